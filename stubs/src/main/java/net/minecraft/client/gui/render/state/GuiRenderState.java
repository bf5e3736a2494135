package net.minecraft.client.gui.render.state;

/** Stand-in for Minecraft's GuiRenderState: whether this frame draws the HUD. */
public class GuiRenderState {
    public boolean isHudHidden;
}
