package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.KeyMapping;

/**
 * Stand-in for Fabric API's KeyMappingHelper: registered mappings are appended to the game's
 * options when they are built.
 */
public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        // Unlike Fabric API, a repeated name is accepted here.
        REGISTERED.add(mapping);
        return mapping;
    }

    /** Fabric API's part of building {@code Options.keyMappings}: vanilla's first, then the registered ones. */
    public static KeyMapping[] process(KeyMapping[] vanilla) {
        KeyMapping[] all = Arrays.copyOf(vanilla, vanilla.length + REGISTERED.size());
        for (int i = 0; i < REGISTERED.size(); i++) {
            all[vanilla.length + i] = REGISTERED.get(i);
        }
        return all;
    }
}
