/*
 * Registers the zoom key mappings with Fabric once the client initializes, passing the first four
 * entries built by ZoomExtendedClient.createKeyMappings to KeyMappingHelper.
 */
package dev.pribetor.zoomextended.loader;

import dev.pribetor.zoomextended.ZoomExtendedClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;

public final class ZoomExtendedFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The array must hold at least four entries; any beyond the fourth stay unregistered.
        KeyMapping[] mappings = ZoomExtendedClient.createKeyMappings();
        KeyMappingHelper.registerKeyMapping(mappings[0]);
        KeyMappingHelper.registerKeyMapping(mappings[1]);
        KeyMappingHelper.registerKeyMapping(mappings[2]);
        KeyMappingHelper.registerKeyMapping(mappings[3]);
    }
}
