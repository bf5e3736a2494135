package net.minecraft.client.renderer.state.level;

/** Stand-in for Minecraft's CameraRenderState, handed to the hand pass. */
public class CameraRenderState {
}
