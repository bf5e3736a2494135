/*
 * Plays UI sound cues for entering, stepping and leaving zoom. Each `Cue` builds its `SoundEvent`
 * once, from a path in the mod's namespace.
 */
package dev.pribetor.zoomextended;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class ZoomSounds {
    public enum Cue {
        ENTER("zoom_trigger"),
        STEP("zoom_steps"),
        EXIT("stop_zoom_trigger");

        private final SoundEvent event;

        Cue(String path) {
            this.event = SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath(ZoomExtendedClient.MOD_ID, path)
            );
        }
    }

    private ZoomSounds() {}

    public static void play(Cue cue, float pitch) {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        // The master switch or a volume of zero or below silences every cue.
        if (!cfg.soundEnabled || cfg.soundVolume <= 0.0F) {
            return;
        }

        var soundManager = Minecraft.getInstance().getSoundManager();
        // Non-positional UI sound, with pitch clamped to 0.5..2 and volume capped at 1.
        soundManager.play(SimpleSoundInstance.forUI(
            cue.event,
            Math.max(0.5F, Math.min(2.0F, pitch)),
            Math.min(1.0F, cfg.soundVolume)
        ));
    }
}
