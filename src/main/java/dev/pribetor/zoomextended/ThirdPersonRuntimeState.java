package dev.pribetor.zoomextended;

/**
 * Thread-safe flag telling whether outward third-person zoom is currently in effect.
 */
public final class ThirdPersonRuntimeState {
    private static volatile boolean outwardThirdPerson;

    private ThirdPersonRuntimeState() {
    }

    /**
     * Outward mode counts as active only while zoom is in use and third-person rendering is on at
     * the same time.
     */
    public static void update(boolean userZoomActive, boolean thirdPersonRendering) {
        outwardThirdPerson = userZoomActive && thirdPersonRendering;
    }

    public static boolean isOutwardThirdPerson() {
        return outwardThirdPerson;
    }
}
