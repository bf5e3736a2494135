package net.minecraft.client.renderer.state.level;

/** Stand-in for Minecraft's PlayerRenderState, handed to the hand pass. */
public class PlayerRenderState {
}
