package com.mojang.blaze3d.textures;

/** Stand-in for Minecraft's GpuTextureView: the colour target handed to the hand pass; no GPU here. */
public abstract class GpuTextureView {
}
