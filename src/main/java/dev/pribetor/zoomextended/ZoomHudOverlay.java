/*
 * Darkens the screen with a translucent black fill that grows with how far the zoom has progressed
 * toward its target, when fade mode is selected. The screen size is found reflectively by trying
 * several accessor names.
 */
package dev.pribetor.zoomextended;

import java.lang.reflect.Method;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class ZoomHudOverlay {
    private ZoomHudOverlay() {}

    /** Darkens the whole screen in proportion to the current zoom amount when the fade HUD mode is on. */
    public static void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        if (cfg.hudMode != ZoomConfig.HudMode.FADE) {
            return;
        }

        double amount = ZoomController.normalizedZoomAmount();
        if (amount <= 0.001 || cfg.hudFadeStrength <= 0.001) {
            return;
        }

        int width = reflectedDimension(graphics, true);
        int height = reflectedDimension(graphics, false);
        // If no accessor gave a size, nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Strength 0.5 at full zoom gives 128, and the cap of 220 keeps the screen from going
        // fully black.
        int alpha = Math.max(0, Math.min(220, (int) Math.round(255.0 * cfg.hudFadeStrength * amount)));
        // Shifting into the top byte makes an ARGB black with that alpha.
        graphics.fill(0, 0, width, height, alpha << 24);
    }

    /** Tries each candidate accessor by name and returns the first numeric result, or 0. */
    private static int reflectedDimension(Object graphics, boolean width) {
        String[] names = width
            ? new String[] { "guiWidth", "width", "screenWidth" }
            : new String[] { "guiHeight", "height", "screenHeight" };
        for (String name : names) {
            try {
                Method method = graphics.getClass().getMethod(name);
                // Any numeric return type is accepted and truncated to int.
                if (method.getParameterCount() == 0 && method.invoke(graphics) instanceof Number number) {
                    return number.intValue();
                }
            } catch (Throwable ignored) {
            }
        }
        return 0;
    }
}
