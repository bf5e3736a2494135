package dev.pribetor.zoomextended.mixin;

import dev.pribetor.zoomextended.ZoomController;
import dev.pribetor.zoomextended.ZoomExtendedClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Shadow private double accumulatedDX;
    @Shadow private double accumulatedDY;

    /** Steps the zoom one level per scroll notch while zoom is active. */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void zoomExtended$scrollZoom(long window, double xOffset, double yOffset, CallbackInfo ci) {
        // A zero vertical offset (pure horizontal scroll) and inactive zoom fall through to
        // vanilla handling.
        if (yOffset == 0.0
            || !ZoomController.isActive()
            || !ZoomExtendedClient.CONFIG.scrollZoomEnabled) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Keep normal wheel behavior while a screen is open.
        if (minecraft == null || minecraft.gui == null || minecraft.gui.screen() != null) {
            return;
        }

        // Scrolling while zoomed adjusts the zoom instead of the hotbar.
        ZoomController.scrollStep(yOffset > 0.0 ? +1 : -1);
        ci.cancel();
    }

    /** Scales the look deltas by the zoom sensitivity scale before vanilla turns the camera. */
    @Inject(method = "turnPlayer", at = @At("HEAD"))
    private void zoomExtended$relativeSensitivity(double speedMultiplier, CallbackInfo ci) {
        double scale = ZoomController.sensitivityScale();
        // A scale at or near 1 means no change; returning early avoids touching the accumulators
        // at all.
        if (scale >= 0.999999) {
            return;
        }
        // Scaling the accumulated deltas before vanilla consumes them slows turning
        // proportionally, e.g. scale 0.25 turns a 40-unit move into 10.
        accumulatedDX *= scale;
        accumulatedDY *= scale;
    }
}
