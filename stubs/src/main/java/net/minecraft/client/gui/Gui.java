package net.minecraft.client.gui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for the game's GUI holder: the open screen and the HUD. */
public class Gui {
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** As vanilla: the old screen is removed, keys are let go, and the new one is initialised at the GUI size. */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null) {
            old.removed();
        }
        screen = next;
        if (next != null) {
            KeyMapping.releaseAll();
            next.init(minecraft, minecraft.guiWidth, minecraft.guiHeight);
        }
        if (old != next) {
            // This printed line exists only in the stub; vanilla prints nothing on a screen
            // change.
            System.out.println("screen " + (next == null ? "none" : next.getClass().getSimpleName()));
        }
    }
}
