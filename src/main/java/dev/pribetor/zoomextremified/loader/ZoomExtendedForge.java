package dev.pribetor.zoomextremified.loader;

import net.minecraftforge.fml.common.Mod;

/// Minimal Forge entrypoint.
///
/// Key registration is performed by ForgeOptionsMixin, which injects into Options.load (a vanilla
/// method) at HEAD.
///
/// This placeholder exists to satisfy Forge's @Mod scanner.
@Mod("zoom_extremified")
public final class ZoomExtendedForge { }
