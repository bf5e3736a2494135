/*
 * Registers the mod's key mappings and drives `ZoomController` from them on each client tick.
 * `createKeyMappings` also initialises the controller and must run first, since `tick` returns
 * early while `zoomKey` is null. Each tick checks for a changed player object, drains queued
 * clicks for the settings and step keys, then applies the zoom key in toggle or hold mode.
 */
package dev.pribetor.zoomextended;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public final class ZoomExtendedClient {
    public static final String MOD_ID = "zoom_extended";

    /**
     * Other classes read this field at each call, so assigning a new config here takes effect
     * everywhere.
     */
    public static ZoomConfig CONFIG = ZoomConfig.load();

    private static KeyMapping zoomKey;
    private static KeyMapping zoomInKey;
    private static KeyMapping zoomOutKey;
    private static KeyMapping settingsKey;
    /**
     * Compared by identity, so any different player object, including null, counts as a change.
     */
    private static Object lastPlayer;

    public static KeyMapping[] createKeyMappings() {
        ZoomController.init();
        KeyMapping.Category category = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath(MOD_ID, "main")
        );
        zoomKey = KeyMappingCompat.create("key.zoom_extended.zoom", null, GLFW.GLFW_KEY_C, category);
        zoomInKey = KeyMappingCompat.create("key.zoom_extended.zoom_in", null, GLFW.GLFW_KEY_EQUAL, category);
        zoomOutKey = KeyMappingCompat.create("key.zoom_extended.zoom_out", null, GLFW.GLFW_KEY_MINUS, category);
        settingsKey = KeyMappingCompat.create("key.zoom_extended.settings", null, GLFW.GLFW_KEY_V, category);
        return new KeyMapping[] { zoomKey, zoomInKey, zoomOutKey, settingsKey };
    }

    public static void tick(Minecraft client) {
        if (zoomKey == null) {
            return;
        }
        if (client.gui == null) {
            return;
        }

        Object player = client.player;
        if (lastPlayer != player) {
            lastPlayer = player;
            if (CONFIG.resetStepOnWorldChange) {
                // Deactivating first means `resetStepToDefault` sees an inactive state and does
                // not start a new zoom-in.
                ZoomController.setActive(false);
                ZoomController.resetStepToDefault();
            }
        }

        // Each while loop drains every click queued since the last tick.
        while (settingsKey.consumeClick()) {
            client.gui.setScreen(new ZoomSettingsScreen(client.gui.screen(), 0));
        }

        while (zoomInKey.consumeClick()) {
            ZoomController.changeStep(1);
        }
        while (zoomOutKey.consumeClick()) {
            ZoomController.changeStep(-1);
        }

        // Step keys are handled above this check, so they still work with a screen open. Hold mode
        // releases the zoom here, while toggle mode keeps it.
        if (CONFIG.disableWhileScreenOpen && client.gui.screen() != null) {
            if (ZoomController.isActive() && CONFIG.activationMode == ZoomConfig.ActivationMode.HOLD) {
                ZoomController.setActive(false);
            }
            return;
        }

        if (CONFIG.activationMode == ZoomConfig.ActivationMode.TOGGLE) {
            while (zoomKey.consumeClick()) {
                ZoomController.toggle();
            }
        } else {
            // Called every tick; `setActive` ignores calls that don't change the state.
            ZoomController.setActive(zoomKey.isDown());
        }
    }
}
