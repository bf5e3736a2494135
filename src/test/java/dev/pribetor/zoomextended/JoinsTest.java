/*
 * Each test writes an optional config, runs a fabric script through Game, then reads the printed
 * frame, turn and overlay lines, a saved screenshot or the config. Frames report entities as
 * shown/total.
 */
package dev.pribetor.zoomextended;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** Third-person outward zoom, entity culling, status messages and the mod's assets, through the stand-in game. */
class JoinsTest {
    /**
     * The current revision keeps the old-config migration from resetting settings, and culling is
     * switched on.
     */
    private static final String CULLING = Game.CURRENT + "entityOptimizationEnabled=true\n";
    /**
     * Five entities, one of them a player; preservePlayers decides whether that one can be
     * dropped.
     */
    private static final String[] CROWD = { "entity zombie 150", "entity zombie 170", "entity cow 120", "entity cow 140",
        "entity player 300" };
    /**
     * Zoom in, let the animation settle, then press the zoom-in key four times to go four steps
     * past the first one.
     */
    private static final String[] STEP_FIVE = { "hold C", "tick 5", "press EQUAL", "press EQUAL", "press EQUAL",
        "press EQUAL", "tick 5", "frame" };

    @Test
    void thirdPersonZoomMovesTheCameraOutwardWithNormalSensitivity() throws Exception {
        // In the default third-person mode the camera distance goes from 4 to 6 while the fov
        // stays at 70, and a 100-unit mouse move still turns 100.
        Game game = Game.fabric(null, "perspective third", "hold C", "tick 5", "frame", "mouse 100 0");
        assertEquals("6.00", game.frame(0, "distance"));
        assertEquals("70.00", game.frame(0, "fov"));
        assertEquals(List.of("turn 100.00 0.00"), game.starting("turn "));
    }

    @Test
    void theOtherThirdPersonModesZoomTheFovToo() throws Exception {
        // OUTWARD_AND_FOV moves the camera to 6 and halves the fov at the first 2x step. FOV_ONLY
        // keeps the distance at 4.
        Game both = Game.fabric(Game.CURRENT + "thirdPersonZoomMode=OUTWARD_AND_FOV\n", "perspective third", "hold C", "tick 5", "frame");
        assertEquals("6.00", both.frame(0, "distance"));
        assertEquals("35.00", both.frame(0, "fov"));
        Game fovOnly = Game.fabric(Game.CURRENT + "thirdPersonZoomMode=FOV_ONLY\n", "perspective third", "hold C", "tick 5", "frame");
        assertEquals("4.00", fovOnly.frame(0, "distance"));
        assertEquals("35.00", fovOnly.frame(0, "fov"));
    }

    @Test
    void cullingDropsFarEntitiesWhileZoomedAndKeepsPlayers() throws Exception {
        // Unzoomed, all five entities are drawn; four steps in, two are dropped. Without
        // preservePlayers the player goes too, leaving 2/5.
        Game game = Game.fabric(CULLING, Game.with(Game.with(CROWD, "frame"), STEP_FIVE));
        assertEquals("5/5", game.frame(0, "entities"));
        assertEquals("3/5", game.frame(1, "entities"));
        Game players = Game.fabric(CULLING + "preservePlayers=false\n", Game.with(CROWD, STEP_FIVE));
        assertEquals("2/5", players.frame(0, "entities"));
    }

    @Test
    void cullingWaitsForTheMinimumZoomUnlessItAlwaysApplies() throws Exception {
        // At the first zoom step culling does not apply yet, so all five stay. With
        // entityOptimizationZoomOnly=false it applies unzoomed, and 2 of these 6 entities are
        // left.
        String[] zoomed = Game.with(CROWD, "hold C", "tick 5", "frame");
        assertEquals("5/5", Game.fabric(CULLING, zoomed).frame(0, "entities"));
        assertEquals("2/6", Game.fabric(CULLING + "entityOptimizationZoomOnly=false\n", CROWD[1], CROWD[3],
                "entity item 100", "entity arrow 90", "entity boat 130", "entity boat 120", "frame").frame(0, "entities"));
    }

    @Test
    void adaptiveDistancesStopAtTheirFloor() throws Exception {
        // With only the steps 2 and 64, one press reaches 64x; the distance floor still lets one
        // of the two zombies through.
        Game game = Game.fabric(CULLING + "adaptiveDistanceFloor=0.9\nzoomSteps=2,64\n", "entity zombie 150",
                "entity zombie 140", "hold C", "tick 5", "press EQUAL", "tick 5", "frame");
        assertEquals("1/2", game.frame(0, "entities"));
    }

    @Test
    void stepChangesShowAStatusMessageOnlyWhenAsked() throws Exception {
        String[] step = { "hold C", "tick 5", "press EQUAL", "tick" };
        // One step in from the first step gives 2.40x; the overlay is printed only with
        // showStatusMessages on.
        assertEquals(List.of("overlay [Zoom Extended] 2.40x"),
                Game.fabric("showStatusMessages=true\nconfigRevision=4\n", step).starting("overlay "));
        assertTrue(Game.fabric(null, step).starting("overlay ").isEmpty());
    }

    @Test
    void theSettingsScreenShowsThePlaceholderLogo() throws Exception {
        Game game = Game.fabric(null, "press V", "tick", "screenshot shot.png");
        // The alpha byte is masked off, so only the RGB of the logo pixel at (57, 27) is compared
        // with white.
        int logo = ImageIO.read(game.dir.resolve("shot.png").toFile()).getRGB(57, 27) & 0xFFFFFF;
        assertEquals(0xFFFFFF, logo);
    }
}
