package dev.pribetor.zoomextended.mixin;

import dev.pribetor.zoomextended.ThirdPersonRuntimeState;
import dev.pribetor.zoomextended.ThirdPersonZoomConfig;
import dev.pribetor.zoomextended.ZoomController;
import dev.pribetor.zoomextended.ZoomExtendedClient;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the zoom FOV multiplier to the value returned by {@link Camera#calculateFov} and,
 * optionally, to the hand FOV, and moves the third-person camera outward while zoomed.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void zoomExtended$worldFov(float partialTick, CallbackInfoReturnable<Float> cir) {
        // The mixin only scales a value vanilla already produced; a null return is left untouched
        // rather than replaced.
        Float base = cir.getReturnValue();
        if (base != null) {
            Camera camera = (Camera) (Object) this;
            ThirdPersonZoomConfig thirdPersonConfig = ThirdPersonZoomConfig.get();
            boolean thirdPerson = camera.isDetached();
            boolean outwardZoom = thirdPersonConfig.usesOutwardZoom();
            // Runtime state is refreshed on every FOV calculation so the sensitivity hook sees the
            // current perspective and outward-zoom setting for this frame.
            ThirdPersonRuntimeState.update(thirdPerson, outwardZoom);

            // With outward zoom in third person the FOV stays at vanilla unless the
            // third-person FOV option is enabled.
            if (!thirdPerson || !outwardZoom || thirdPersonConfig.appliesFovInThirdPerson()) {
                cir.setReturnValue(ZoomController.applyToFov(base));
            }
        }
    }

    /**
     * Hand FOV is scaled independently of the third-person rules, so with affectHandFov on it
     * zooms even when the world FOV stays vanilla.
     */
    @Inject(method = "calculateHudFov", at = @At("RETURN"), cancellable = true)
    private void zoomExtended$handFov(float partialTick, CallbackInfoReturnable<Float> cir) {
        if (ZoomExtendedClient.CONFIG.affectHandFov) {
            Float base = cir.getReturnValue();
            if (base != null) {
                cir.setReturnValue(ZoomController.applyToFov(base));
            }
        }
    }

    /** Hands the outward third-person distance to the camera; other modes keep vanilla's. */
    @ModifyVariable(method = "getMaxZoom", at = @At("HEAD"), argsOnly = true)
    private float zoomExtended$outwardDistance(float distance) {
        return ThirdPersonZoomConfig.get().desiredDistance(distance);
    }
}
