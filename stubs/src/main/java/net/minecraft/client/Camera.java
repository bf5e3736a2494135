package net.minecraft.client;

/** Stand-in for Minecraft's Camera: perspective, third-person distance and the FOV from the options. */
public class Camera {
    private boolean detached;
    private float distance;

    /** In third person the camera moves back by getMaxZoom(4); there are no blocks to collide with here. */
    public void setup(boolean thirdPerson) {
        detached = thirdPerson;
        distance = detached ? getMaxZoom(4.0F) : 0.0F;
    }

    public boolean isDetached() {
        return detached;
    }

    public float getDistance() {
        return distance;
    }

    public float calculateFov(float partialTick) {
        return Minecraft.getInstance().options.fov;
    }

    public float calculateHudFov(float partialTick) {
        return Minecraft.getInstance().options.fov;
    }

    private float getMaxZoom(float maxZoom) {
        return maxZoom;
    }
}
