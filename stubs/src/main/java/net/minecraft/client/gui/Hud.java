package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

/** Stand-in for Minecraft's HUD: a hotbar with the selected slot, then the (empty) chat. */
public class Hud {
    public void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        int x = graphics.guiWidth() / 2 - 91;
        int y = graphics.guiHeight() - 22;
        // Plain fills stand in for vanilla's hotbar sprites.
        graphics.fill(x, y, x + 182, y + 22, 0xA0000000);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            graphics.outline(x - 1 + minecraft.player.selectedSlot * 20, y - 1, 24, 24, 0xFFFFFFFF);
        }
        extractChat(graphics, deltaTracker);
    }

    /** No chat messages arrive in the stand-in game, so there is nothing to draw. */
    public void extractChat(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }
}
