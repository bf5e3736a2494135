/*
 * Opens the settings screen with the V key and works it by clicks, drags, keys and scrolls at
 * coordinates taken from the layout described below. Results are read from the printed widget,
 * screen and narration lines, from screenshots and from the saved config file. Page buttons sit 33
 * apart: Motion at y 102, Camera 135, Zoom Steps 168, Feedback 201, Performance 234. Rows fill
 * left then right, so (300, 100) is the first row and (700, 100) the second.
 */
package dev.pribetor.zoomextended;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The settings screen, worked through the stand-in game at its default 960 x 540 GUI size: page
 * buttons on the left at x 100 (General at y 69, each next page 33 lower), rows of 363 x 44 in two
 * columns from x 184 and 555 and y 81, 48 apart, Reset page at (240, 517).
 */
class SettingsScreenTest {
    private static final String[] OPEN = { "press V", "tick" };

    private static String[] open(String... commands) {
        return Game.with(OPEN, commands);
    }

    private static List<String> messages(Game game) {
        // A widget line is "widget", the type, four numbers and two flags, then the message. A
        // limit of 9 keeps the spaces inside the message as part of field 8.
        return game.starting("widget ").stream().map(line -> line.split(" ", 9)[8]).toList();
    }

    @Test
    void theSettingsKeyOpensTheScreenWithItsPagesRowsAndFooter() throws Exception {
        Game game = Game.fabric(null, open("dump", "screenshot shot.png"));
        assertTrue(game.lines.contains("screen ZoomSettingsScreen"));
        assertEquals(List.of("General", "Motion", "Camera", "Zoom Steps", "Feedback", "Performance",
                "Activation mode", "Remember last step", "Reset between worlds", "Ignore zoom in menus",
                "Extreme FOV safety", "Minimum field of view", "Reset page", "Done"), messages(game));
        BufferedImage shot = ImageIO.read(game.dir.resolve("shot.png").toFile());
        // The sidebar colour must not be the plain grey at (100, 300), and it must differ from a
        // row's colour and the footer's colour.
        int sidebar = shot.getRGB(100, 300) & 0xFFFFFF;
        int row = shot.getRGB(300, 120) & 0xFFFFFF;
        int footer = shot.getRGB(240, 517) & 0xFFFFFF;
        assertNotEquals(0x808080, sidebar);
        assertNotEquals(sidebar, row);
        assertNotEquals(sidebar, footer);
    }

    @Test
    void aPageButtonSwitchesThePageAndAToggleIsSavedAfterTheDebounce() throws Exception {
        // Performance page, then its first row, Entity optimization. Five ticks pass the save
        // debounce, so true reaches the file.
        Game game = Game.fabric(null, open("click 100 234", "dump", "click 300 100", "tick 5"));
        assertTrue(messages(game).contains("Entity optimization"));
        assertEquals("true", game.config().getProperty("entityOptimizationEnabled"));
        // After only one tick the debounce has not run yet, so the file still holds the default
        // false.
        Game early = Game.fabric(null, open("click 100 234", "click 300 100", "tick"));
        assertEquals("false", early.config().getProperty("entityOptimizationEnabled"));
    }

    @Test
    void aDisabledRowIgnoresClicks() throws Exception {
        // Motion page, then a drag on the right-hand row at y 255, the eighth row of that page.
        String[] drag = open("click 100 102", "tick", "down 848 255", "drag 900 255", "up 900 255", "tick 5");
        // Without quantizeAnimationTicks that row is disabled, so the drag leaves animationTicks
        // at 8. With it on, the same drag changes the value.
        assertEquals("8", Game.fabric(Game.CURRENT, drag).config().getProperty("animationTicks"));
        assertNotEquals("8", Game.fabric(Game.CURRENT + "quantizeAnimationTicks=true\n", drag).config().getProperty("animationTicks"));
    }

    @Test
    void theMaximumZoomSliderIsLogarithmic() throws Exception {
        // Zoom Steps page, dragging its fourth row, the right-hand one at y 150. The last zoom
        // step ends as 93.65, the value the test expects from a logarithmic slider.
        Game game = Game.fabric(null, open("click 100 168", "down 788 150", "drag 848.5 150", "up 848.5 150"));
        String[] steps = game.config().getProperty("zoomSteps").split(",");
        assertEquals("93.65", steps[steps.length - 1]);
    }

    @Test
    void keysMoveAFocusedSliderAndCycleAFocusedRowWhichIsNarrated() throws Exception {
        // (600, 200) is the General page's sixth row, Minimum field of view. RIGHT moves it from
        // 0.1 to 0.11. Clicking Activation mode cycles Hold to Toggle, and ENTER on the focused
        // row cycles it back.
        Game game = Game.fabric(null, open("click 600 200", "press RIGHT", "click 300 100", "narrate", "press ENTER",
                "narrate", "tick 5"));
        assertEquals("0.11", game.config().getProperty("minimumFov"));
        assertEquals(List.of("narration TITLE Activation mode: Toggle",
                "narration HINT Hold stays active while the key is down; Toggle changes state on each press.",
                "narration TITLE Activation mode: Hold",
                "narration HINT Hold stays active while the key is down; Toggle changes state on each press."),
                game.starting("narration "));
    }

    @Test
    void resetNeedsASecondClickWithinThreeSeconds() throws Exception {
        String config = Game.CURRENT + "scrollZoomEnabled=false\nthirdPersonZoomMode=FOV_ONLY\nthirdPersonMaxDistance=30\n";
        // Camera page. The first Reset page click only relabels the button as Confirm reset; the
        // second, within three seconds, restores the defaults true, OUTWARD and 16.0.
        Game game = Game.fabric(config, open("click 100 135", "click 240 517", "narrate", "click 240 517", "tick 5"));
        assertEquals(List.of("narration TITLE Confirm reset"), game.starting("narration "));
        assertEquals("true", game.config().getProperty("scrollZoomEnabled"));
        assertEquals("OUTWARD", game.config().getProperty("thirdPersonZoomMode"));
        assertEquals("16.0", game.config().getProperty("thirdPersonMaxDistance"));
        // After 3.1 s and a tick the button has reverted to Reset page, so the second click only
        // arms it again and nothing is reset.
        Game late = Game.fabric(config, open("click 100 135", "click 240 517", "wait 3100", "tick", "narrate",
                "click 240 517", "tick 5"));
        assertEquals(List.of("narration TITLE Reset page"), late.starting("narration "));
        assertEquals("false", late.config().getProperty("scrollZoomEnabled"));
    }

    @Test
    void aSmallWindowGetsCompactTabsAndAClampedPageScroll() throws Exception {
        // At 500 x 300 the tabs get short labels. One scroll with the mouse over the rows moves
        // them up 38 pixels; three more scrolls stop at the page's end.
        Game game = Game.fabric(null, open("resize 500 300", "dump", "move 200 150", "scroll -1", "tick 20", "dump",
                "scroll -1", "scroll -1", "scroll -1", "tick 10", "dump"));
        List<String> widgets = game.starting("widget ");
        assertEquals(List.of("Gen.", "Move", "View", "Steps", "Audio", "Perf."),
                messages(game).subList(0, 6));
        // Each dump lists 6 tabs, 6 rows and 2 footer buttons, 14 lines. Index 6 is the first row
        // of dump one, 20 the first row of dump two, and 39 the sixth row of dump three.
        assertEquals("widget CycleSetting 16 101 461 32 true true Activation mode", widgets.get(6));
        assertEquals("widget CycleSetting 16 63 461 32 false true Activation mode", widgets.get(20));
        assertEquals("widget SliderSetting 16 221 461 32 true true Minimum field of view", widgets.get(39));
    }

    @Test
    void escapeSavesAndGoesBackToTheParent() throws Exception {
        // Escape saves the clicked Remember last step and returns to the parent; opened from the
        // game, that parent is no screen.
        Game game = Game.fabric(null, open("click 700 100", "press ESCAPE"));
        assertEquals(List.of("screen ZoomSettingsScreen", "screen none"), game.starting("screen "));
        assertEquals("true", game.config().getProperty("rememberPreviousStep"));
    }

    @Test
    void modMenuOpensTheScreenOverTheOpenOne() throws Exception {
        // The Mod Menu screen opens over the first settings screen. One escape returns to that
        // screen, which prints it again, and a second escape closes it.
        Game game = Game.fabric(null, open("modmenu", "press ESCAPE", "press ESCAPE"));
        assertEquals(List.of("screen ZoomSettingsScreen", "screen ZoomSettingsScreen", "screen ZoomSettingsScreen",
                "screen none"), game.starting("screen "));
    }
}
