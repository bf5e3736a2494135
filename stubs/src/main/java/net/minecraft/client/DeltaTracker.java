package net.minecraft.client;

/** Stand-in for Minecraft's DeltaTracker: the frame's partial tick, handed on to the HUD. */
public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
