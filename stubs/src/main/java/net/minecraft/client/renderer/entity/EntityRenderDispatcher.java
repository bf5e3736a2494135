package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's EntityRenderDispatcher: decides which entities a frame draws. */
public class EntityRenderDispatcher {
    /** Vanilla's frustum test; the stand-in game places every entity in front of the camera. */
    public boolean shouldRender(Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Always true here, unlike Minecraft, which tests render distance and the frustum.
        return true;
    }
}
