package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Stand-in for Minecraft's SoundManager: there is no audio device here, so a played sound is printed. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.printf(Locale.ROOT, "sound %s pitch=%.2f volume=%.2f%n", sound.location(), sound.pitch(), sound.volume());
    }
}
