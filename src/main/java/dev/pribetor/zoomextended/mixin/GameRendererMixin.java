/*
 * Suppresses HUD and held-item rendering while the zoom factor is above 1.0001, reading
 * ZoomExtendedClient.CONFIG on every call. One hook runs after extractOptions has filled the
 * frame's options and sets the shadowed render state's isHudHidden flag; the other cancels
 * renderItemInHand before it draws anything.
 */
package dev.pribetor.zoomextended.mixin;

import com.mojang.blaze3d.textures.GpuTextureView;

import dev.pribetor.zoomextended.ZoomConfig;
import dev.pribetor.zoomextended.ZoomController;
import dev.pribetor.zoomextended.ZoomExtendedClient;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Shadow @Final private GameRenderState gameRenderState;

    /**
     * Hides the HUD through {@code GuiRenderState.isHudHidden} while zoomed in when the HUD mode
     * is HIDE.
     */
    @Inject(method = "extractOptions", at = @At("RETURN"))
    private void zoomExtended$applyHudMode(CallbackInfo ci) {
        ZoomConfig config = ZoomExtendedClient.CONFIG;
        // Running at RETURN means vanilla has already written isHudHidden, so this assignment
        // wins; the 1.0001 threshold treats factors within rounding of 1.0 as not zoomed, and the
        // flag is only ever set here, never cleared.
        if (config.hudMode == ZoomConfig.HudMode.HIDE && ZoomController.factor() > 1.0001) {
            this.gameRenderState.guiRenderState.isHudHidden = true;
        }
    }

    /** Skips rendering the hand while zoomed in when hand hiding is enabled. */
    @Inject(method = "renderItemInHand", at = @At("HEAD"), cancellable = true)
    private void zoomExtended$hideHand(CameraRenderState cameraRenderState, PlayerRenderState state,
        GpuTextureView colorTexture, CallbackInfo ci) {
        ZoomConfig config = ZoomExtendedClient.CONFIG;
        if (config.hideHandWhileZooming && ZoomController.factor() > 1.0001) {
            // Cancelling at HEAD skips the whole hand pass for this frame, and the same threshold
            // as the HUD hook keeps both in step.
            ci.cancel();
        }
    }
}
