package dev.pribetor.zoomextended.mixin;

import dev.pribetor.zoomextended.ThirdPersonRuntimeState;
import dev.pribetor.zoomextended.ZoomConfig;
import dev.pribetor.zoomextended.ZoomController;
import dev.pribetor.zoomextended.ZoomExtendedClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Supplies the {@linkplain ZoomController#sensitivityScale relative-sensitivity} calculation.
 */
@Mixin(targets = "dev.pribetor.zoomextended.ZoomController", remap = false)
public abstract class ZoomSensitivityMixin {

    /** Lower bound for the sensitivity scale so mouse input never collapses to zero. */
    private static final double MIN_RELATIVE_SENSITIVITY = 0.00015;

    /** Applies relative-to-zoom mouse sensitivity to the exported sensitivity scale. */
    @Inject(method = "sensitivityScale", at = @At("HEAD"), cancellable = true)
    private static void zoomExtended$precisionSensitivity(CallbackInfoReturnable<Double> cir) {
        ZoomConfig config = ZoomExtendedClient.CONFIG;
        // Outward third-person takes precedence over relative sensitivity, so the scale is 1.0
        // there even while zoom is active.
        if (ThirdPersonRuntimeState.isOutwardThirdPerson()) {
            // Outward third-person zoom keeps normal sensitivity.
            cir.setReturnValue(1.0);
        } else if (ZoomController.isActive() && config.relativeSensitivityEnabled) {
            // Factors below 1 are clamped so zooming out can never raise sensitivity above normal.
            double zoom = Math.max(1.0, ZoomController.factor());
            // Limit the exponent to [0, 2] before pow().
            double exponent = Math.max(0.0, Math.min(
                2.0, config.relativeSensitivityStrength));
            // Scale is (1/zoom)^exponent; e.g. zoom 4 with strength 1 gives 0.25, with strength 2
            // gives 0.0625.
            double scale = Math.pow(1.0 / zoom, exponent);
            // Clamped to [0.00015, 1]; at zoom 100 and strength 2 the raw 0.0001 is raised to
            // 0.00015.
            cir.setReturnValue(Math.max(MIN_RELATIVE_SENSITIVITY, Math.min(1.0, scale)));
        } else {
            cir.setReturnValue(1.0);
        }
    }
}
