package com.mojang.blaze3d.pipeline;

/** Stand-in for Minecraft's RenderPipeline: only named here, as the stand-in draws with Java2D. */
public record RenderPipeline(String name) {
}
