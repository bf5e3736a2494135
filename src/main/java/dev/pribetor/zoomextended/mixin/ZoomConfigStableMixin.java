package dev.pribetor.zoomextended.mixin;

import dev.pribetor.zoomextended.ThirdPersonZoomConfig;
import dev.pribetor.zoomextended.ZoomConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Couples the third-person settings to the ZoomExtended config lifecycle: they are saved with the
 * main config, read before its first write, and the stable migration runs on each loaded config.
 */
@Mixin(value = ZoomConfig.class, remap = false)
public abstract class ZoomConfigStableMixin {

    @Inject(method = "save", at = @At("HEAD"))
    private void zoomExtended$readStableOptions(CallbackInfo ci) {
        // The main config rewrites the shared file without the keys it does not own, so the
        // third-person settings are read before its first write.
        ThirdPersonZoomConfig.get();
    }

    @Inject(method = "save", at = @At("RETURN"))
    private void zoomExtended$saveStableOptions(CallbackInfo ci) {
        // Runs after the main config has written, so the third-person settings are saved every
        // time and only when the main config is.
        ThirdPersonZoomConfig.get().save();
    }

    @Inject(method = "load", at = @At("RETURN"))
    private static void zoomExtended$migrateStableDefaults(CallbackInfoReturnable<ZoomConfig> cir) {
        // Static because load is static; the migration receives the freshly loaded config so it
        // can adjust it before callers use it.
        ThirdPersonZoomConfig.get().applyStable011Migration(cir.getReturnValue());
    }
}
