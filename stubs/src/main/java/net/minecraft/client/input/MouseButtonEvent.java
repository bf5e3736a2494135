package net.minecraft.client.input;

/** Stand-in for Minecraft's MouseButtonEvent: a mouse button at a GUI position (0 is the left button). */
public record MouseButtonEvent(double x, double y, int button) {
}
