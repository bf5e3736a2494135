/*
 * Lets EntityViewOptimizer veto the dispatcher's shouldRender check before vanilla's own checks
 * run. The optimizer gets the entity and its squared distance from the camera position passed to
 * shouldRender.
 */
package dev.pribetor.zoomextended.mixin;

import dev.pribetor.zoomextended.EntityViewOptimizer;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityCullingMixin {

    /** Skips entities beyond the optional per-group distance before vanilla's own checks. */
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void zoomExtended$cullDistantEntities(Entity entity, Frustum frustum, double camX, double camY,
        double camZ, CallbackInfoReturnable<Boolean> cir) {
        // The camera coordinates come from shouldRender's own arguments, so the distance matches
        // the camera the dispatcher is testing against.
        if (EntityViewOptimizer.shouldCull(entity, entity.distanceToSqr(camX, camY, camZ))) {
            // On a cancellable HEAD inject, setting the return value ends shouldRender at once
            // with false. When shouldCull is false, vanilla's checks run unchanged.
            cir.setReturnValue(false);
        }
    }
}
