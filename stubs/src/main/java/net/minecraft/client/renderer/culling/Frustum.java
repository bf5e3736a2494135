package net.minecraft.client.renderer.culling;

/** Stand-in for Minecraft's Frustum: every entity of the stand-in game stands in front of the camera. */
public class Frustum {
}
