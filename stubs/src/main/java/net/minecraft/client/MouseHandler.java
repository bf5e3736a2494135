package net.minecraft.client;

import java.util.Locale;

import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Minecraft's MouseHandler: the wheel, the mouse position and turning the player. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double accumulatedDX;
    private double accumulatedDY;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public void setPosition(double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** With a screen open the wheel goes to it; otherwise it moves the hotbar slot. */
    public void onScroll(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(xpos, ypos, xOffset, yOffset);
        } else if (minecraft.player != null && yOffset != 0.0D) {
            minecraft.player.selectedSlot = Math.floorMod(minecraft.player.selectedSlot - (int) Math.signum(yOffset), 9);
        }
    }

    public void onMove(double dx, double dy) {
        accumulatedDX += dx;
        accumulatedDY += dy;
        turnPlayer(1.0D);
    }

    /** Turns the player by the accumulated deltas and clears them. */
    public void turnPlayer(double movementTime) {
        double dx = accumulatedDX;
        double dy = accumulatedDY;
        accumulatedDX = 0.0D;
        accumulatedDY = 0.0D;
        if (minecraft.player != null) {
            // Prints the deltas instead of turning the player; vanilla scales them by mouse
            // sensitivity and rotates the player.
            System.out.printf(Locale.ROOT, "turn %.2f %.2f%n", dx, dy);
        }
    }
}
