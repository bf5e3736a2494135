/*
 * Hooks the start of Hud.extractChat and passes its graphics extractor and delta tracker to
 * ZoomHudOverlay.extract, so the zoom overlay is extracted on each chat extraction, ahead of the
 * chat's own elements. The hook never cancels, so chat extraction proceeds unchanged.
 */
package dev.pribetor.zoomextended.mixin;

import dev.pribetor.zoomextended.ZoomHudOverlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class HudOverlayMixin {

    /** Extracts the zoom HUD overlay at the start of {@link Hud#extractChat}. */
    @Inject(method = "extractChat",
        at = @At("HEAD"))
    private void zoomExtended$fadeHud(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        ZoomHudOverlay.extract(guiGraphics, deltaTracker);
    }
}
