/*
 * Runs whole zoom features through Game scripts, mostly on fabric, and checks the fov, slot, hud,
 * hand and center values in frame lines, along with the turn and sound lines and the rewritten
 * config file. Numbers follow from the 70 base fov divided by the zoom: the first step is 2x,
 * giving 35.00, and the next is 2.4x, giving 29.17.
 */
package dev.pribetor.zoomextended;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The zoom's jobs, each run through the stand-in game as a person runs it. */
class ZoomJobsTest {
    /**
     * Holding the zoom key for five ticks lets the zoom animation reach its target before a frame
     * is taken.
     */
    private static final String[] ZOOM = { "hold C", "tick 5" };

    @ParameterizedTest
    @ValueSource(strings = { "fabric", "forge", "neoforge" })
    void eachLoaderRegistersTheFourKeysOnceAndWritesTheConfig(String platform) throws Exception {
        // The key codes are GLFW's: 67 for C, 61 for EQUAL, 45 for MINUS and 86 for V. Each loader
        // must list each key once, in this order.
        Game game = Game.run(platform, null, "keys");
        List<String> keys = game.starting("key key.zoom_extended.");
        assertEquals(List.of("key key.zoom_extended.zoom 67 zoom_extended:main",
                "key key.zoom_extended.zoom_in 61 zoom_extended:main",
                "key key.zoom_extended.zoom_out 45 zoom_extended:main",
                "key key.zoom_extended.settings 86 zoom_extended:main"), keys);
        assertTrue(Files.exists(game.dir.resolve("config/zoom-extended.properties")));
    }

    @Test
    void holdingTheZoomKeyZoomsAndReleasingItEnds() throws Exception {
        Game game = Game.fabric(null, Game.with(ZOOM, "frame", "release C", "tick 5", "frame"));
        assertEquals("35.00", game.frame(0, "fov"));
        assertEquals("70.00", game.frame(1, "fov"));
    }

    @Test
    void toggleModeZoomsOnOnePressAndEndsOnTheNext() throws Exception {
        Game game = Game.fabric("activationMode=TOGGLE\n", "press C", "tick 5", "frame", "press C", "tick 5", "frame");
        assertEquals("35.00", game.frame(0, "fov"));
        assertEquals("70.00", game.frame(1, "fov"));
    }

    @Test
    void openingTheSettingsScreenReleasesAHeldZoomButNotAToggledOne() throws Exception {
        // Opening a screen lets go of every key, so a held zoom ends and the fov returns to 70. A
        // toggled zoom does not depend on the key being down and stays at 35.
        Game held = Game.fabric(null, Game.with(ZOOM, "press V", "tick 5", "frame"));
        assertTrue(held.lines.contains("screen ZoomSettingsScreen"));
        assertEquals("70.00", held.frame(0, "fov"));
        Game toggled = Game.fabric("activationMode=TOGGLE\n", "press C", "tick 5", "press V", "tick 5", "frame");
        assertEquals("35.00", toggled.frame(0, "fov"));
    }

    @Test
    void stepKeysChangeTheZoomAndANewWorldResetsTheStep() throws Exception {
        // EQUAL steps to 2.4x and MINUS back to 2x. After stepping in again, a new world puts the
        // zoom back at the first step.
        Game game = Game.fabric(null, Game.with(ZOOM, "press EQUAL", "tick 5", "frame", "press MINUS", "tick 5", "frame",
                "press EQUAL", "tick 5", "world", "tick 5", "frame"));
        assertEquals("29.17", game.frame(0, "fov"));
        assertEquals("35.00", game.frame(1, "fov"));
        assertEquals("35.00", game.frame(2, "fov"));
    }

    @Test
    void stepEndsClampOrWrap() throws Exception {
        // MINUS at the first step stays at 35 and plays no step sound. With WRAP it jumps to the
        // last step, fov 1.09, roughly 64x, and EQUAL from there wraps back to 35.
        Game clamp = Game.fabric(null, Game.with(ZOOM, "press MINUS", "tick 5", "frame"));
        assertEquals("35.00", clamp.frame(0, "fov"));
        assertTrue(clamp.starting("sound zoom_extended:zoom_steps").isEmpty());
        Game wrap = Game.fabric("stepLoop=WRAP\n", Game.with(ZOOM, "press MINUS", "tick 5", "frame", "press EQUAL", "tick 5", "frame"));
        assertEquals("1.09", wrap.frame(0, "fov"));
        assertEquals("35.00", wrap.frame(1, "fov"));
    }

    @Test
    void reversedStepDirectionSwapsTheStepKeys() throws Exception {
        // With reversal on, the zoom-out key steps in, to 2.4x.
        Game game = Game.fabric("reverseStepDirection=true\n", Game.with(ZOOM, "press MINUS", "tick 5", "frame"));
        assertEquals("29.17", game.frame(0, "fov"));
    }

    @Test
    void theStepIsRememberedOnlyWhenAsked() throws Exception {
        // Zoom in, step up, release and zoom again: without rememberPreviousStep the zoom restarts
        // at the first step.
        String[] again = Game.with(ZOOM, "press EQUAL", "tick 5", "release C", "tick 5", "hold C", "tick 5", "frame");
        assertEquals("35.00", Game.fabric(null, again).frame(0, "fov"));
        assertEquals("29.17", Game.fabric("rememberPreviousStep=true\n", again).frame(0, "fov"));
    }

    @Test
    void theMinimumFovClampHoldsOnlyWhileOn() throws Exception {
        String[] deep = Game.with(ZOOM, "press EQUAL", "tick 5", "frame");
        // The steps 2 and 4 take the fov to 70 / 4 = 17.5. A minimumFov of 20 raises that to 20
        // unless clampExtremeFov is off.
        assertEquals("20.00", Game.fabric("zoomSteps=2,4\nminimumFov=20\n", deep).frame(0, "fov"));
        assertEquals("17.50", Game.fabric("zoomSteps=2,4\nminimumFov=20\nclampExtremeFov=false\n", deep).frame(0, "fov"));
    }

    @Test
    void theWheelStepsTheZoomWhileZoomedAndTheHotbarOtherwise() throws Exception {
        // Zoomed, the wheel steps to 29.17 and the hotbar stays on slot 0. Unzoomed, the same
        // scroll moves the hotbar from slot 0 to 8.
        Game game = Game.fabric(null, Game.with(ZOOM, "scroll 1", "tick 5", "frame", "release C", "tick 5", "scroll 1", "frame"));
        assertEquals("29.17", game.frame(0, "fov"));
        assertEquals("0", game.frame(0, "slot"));
        assertEquals("8", game.frame(1, "slot"));
    }

    @Test
    void zoomLowersMouseSensitivity() throws Exception {
        // At the 2x step a 100-unit mouse move turns 50; after release it turns 100 again.
        Game game = Game.fabric(null, Game.with(ZOOM, "mouse 100 0", "release C", "tick 5", "mouse 100 0"));
        assertEquals(List.of("turn 50.00 0.00", "turn 100.00 0.00"), game.starting("turn "));
    }

    @Test
    void zoomHidesTheHudAndHandOrFadesTheHud() throws Exception {
        Game hidden = Game.fabric(null, Game.with(ZOOM, "frame"));
        assertEquals("hidden", hidden.frame(0, "hud"));
        assertEquals("hidden", hidden.frame(0, "hand"));
        // In FADE mode the HUD is still drawn, and the screen's center pixel is the faded colour
        // #464646.
        Game faded = Game.fabric(Game.CURRENT + "hudMode=FADE\n", Game.with(ZOOM, "frame"));
        assertEquals("shown", faded.frame(0, "hud"));
        assertEquals("#464646", faded.frame(0, "center"));
    }

    @Test
    void theHandFollowsTheZoomOnlyWhenAsked() throws Exception {
        // With the hand shown, its fov stays 70 unless affectHandFov makes it follow the zoom to
        // 35.
        Game shown = Game.fabric(Game.CURRENT + "hideHandWhileZooming=false\n", Game.with(ZOOM, "frame"));
        assertEquals("shown", shown.frame(0, "hand"));
        assertEquals("70.00", shown.frame(0, "handFov"));
        Game zoomed = Game.fabric(Game.CURRENT + "hideHandWhileZooming=false\naffectHandFov=true\n", Game.with(ZOOM, "frame"));
        assertEquals("35.00", zoomed.frame(0, "handFov"));
    }

    @Test
    void zoomPlaysItsSoundsUnlessTheyAreOff() throws Exception {
        String[] script = Game.with(ZOOM, "press EQUAL", "tick", "release C", "tick");
        // Zooming in, stepping and zooming out each play their own sound once at volume 0.10; the
        // step sound plays at pitch 0.80.
        assertEquals(List.of("sound zoom_extended:zoom_trigger pitch=1.00 volume=0.10",
                "sound zoom_extended:zoom_steps pitch=0.80 volume=0.10",
                "sound zoom_extended:stop_zoom_trigger pitch=1.00 volume=0.10"),
                Game.fabric(null, script).starting("sound "));
        assertTrue(Game.fabric("soundEnabled=false\n", script).starting("sound ").isEmpty());
    }

    @Test
    void theStableMigrationLowersTheOldVolumeAndKeepsTheThirdPersonMode() throws Exception {
        // A revision-4 config still gets the stable migration: a volume of 0.25 drops to 0.1, the
        // done flag is written, and the third-person mode is kept.
        Properties config = Game.fabric("configRevision=4\nsoundVolume=0.25\nthirdPersonZoomMode=FOV_ONLY\n").config();
        assertEquals("0.1", config.getProperty("soundVolume"));
        assertEquals("true", config.getProperty("stable011MigrationDone"));
        assertEquals("FOV_ONLY", config.getProperty("thirdPersonZoomMode"));
    }

    @Test
    void aConfigWithoutRevisionGetsTheNewDefaults() throws Exception {
        // Without configRevision the whole migration runs. Steps become the 20 defaults, the
        // volume becomes 0.1, the HUD mode becomes HIDE and minimumFov becomes 0.1. Only the
        // third-person mode survives.
        Properties config = Game.fabric("zoomSteps=2,4,8,16,32\nsoundVolume=0.55\nhudMode=FADE\nminimumFov=1.0\n"
                + "thirdPersonZoomMode=FOV_ONLY\n").config();
        assertEquals(20, config.getProperty("zoomSteps").split(",").length);
        assertEquals("4", config.getProperty("configRevision"));
        assertEquals("0.1", config.getProperty("soundVolume"));
        assertEquals("HIDE", config.getProperty("hudMode"));
        assertEquals("0.1", config.getProperty("minimumFov"));
        assertEquals("FOV_ONLY", config.getProperty("thirdPersonZoomMode"));
    }

    @Test
    void laterRevisionsKeepTheUsersStepsAndHudMode() throws Exception {
        // Revision 2 keeps the user's steps, rewritten as doubles, and keeps FADE, while
        // minimumFov is still lowered to 0.1.
        Properties config = Game.fabric("configRevision=2\nzoomSteps=2,4,8,16,32\nhudMode=FADE\nminimumFov=1.0\n").config();
        assertEquals("2.0,4.0,8.0,16.0,32.0", config.getProperty("zoomSteps"));
        assertEquals("FADE", config.getProperty("hudMode"));
        assertEquals("0.1", config.getProperty("minimumFov"));
    }

    @Test
    void badValuesFallBackOrAreClampedAndUnknownKeysAreDropped() throws Exception {
        // Each bad value fails alone. An unknown enum gives HOLD, a non-number gives 180, 99 is
        // clamped to 4, and 3 after 4 is raised to 4.01 so the steps keep rising. A defaultStep of
        // 9, past the three steps, ends as 2, and the unknown key is not written back.
        Properties config = Game.fabric("configRevision=3\nactivationMode=SIDEWAYS\nzoomInDurationMs=abc\n"
                + "scrollStepAmount=99\nzoomSteps=4,3,8\ndefaultStep=9\nfavouriteColour=blue\n").config();
        assertEquals("HOLD", config.getProperty("activationMode"));
        assertEquals("180", config.getProperty("zoomInDurationMs"));
        assertEquals("4", config.getProperty("scrollStepAmount"));
        assertEquals("4.0,4.01,8.0", config.getProperty("zoomSteps"));
        assertEquals("2", config.getProperty("defaultStep"));
        assertFalse(config.containsKey("favouriteColour"));
        // A list of a single step is replaced by the 20 default steps.
        Properties shortList = Game.fabric("configRevision=3\nzoomSteps=3\n").config();
        assertEquals(20, shortList.getProperty("zoomSteps").split(",").length);
    }
}
