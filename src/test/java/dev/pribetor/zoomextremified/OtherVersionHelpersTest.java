package dev.pribetor.zoomextremified;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import dev.pribetor.zoomextended.ZoomSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;

import org.junit.jupiter.api.Test;

/** The other version's helpers, called in this process as a caller would, on the stand-in game's classes. */
class OtherVersionHelpersTest {
    @Test
    void tabSupportLabelsTheSelectedTabAndItsActionSwitchesThePage() {
        assertEquals("[Gen.]", ZoomTabSupport.label(0, 0, "Gen."));
        assertEquals("Gen.", ZoomTabSupport.label(1, 0, "Gen."));
        Minecraft minecraft = new Minecraft();
        ZoomSettingsScreen screen = new ZoomSettingsScreen(null, 0);
        minecraft.gui.setScreen(screen);
        // Tab 5 is the sixth page, Performance, whose first row is Entity optimization.
        new ZoomTabSupport.Action(screen, 5).run();
        assertTrue(screen.children().stream().anyMatch(w -> w.getMessage().getString().equals("Entity optimization")));
    }

    @Test
    void reliableZoomSoundPlaysTheUiClickThroughTheSoundManager() {
        new Minecraft();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            ReliableZoomSound.play(3.0f);
        } finally {
            System.setOut(out);
        }
        // A pitch of 3.0 is asked for, but the printed click plays at 2.00.
        assertEquals("sound minecraft:ui.button.click pitch=2.00 volume=0.10", printed.toString(StandardCharsets.UTF_8).strip());
    }

    @Test
    void silentZoomSoundBuildsItsEvent() {
        SoundEvent event = (SoundEvent) SilentZoomSound.resolveEvent();
        assertEquals("zoom_extremified:zoom_tick", event.location().toString());
    }
}
