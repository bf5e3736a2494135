package net.minecraft.client.renderer.state;

import net.minecraft.client.gui.render.state.GuiRenderState;

/** Stand-in for Minecraft's GameRenderState: the state a frame is extracted into. */
public class GameRenderState {
    public final GuiRenderState guiRenderState = new GuiRenderState();
}
