/*
 * Marks the mod's entry class for NeoForge, which finds and constructs it itself.
 */
package dev.pribetor.zoomextremified.loader;

import net.neoforged.fml.common.Mod;

/**
 * The value must match the mod id in the mod metadata.
 */
@Mod(
        value = "zoom_extremified"
)
@SuppressWarnings("unused")
public final class ZoomExtendedNeoForge {
}
