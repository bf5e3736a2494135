package dev.pribetor.zoomextended;

/**
 * Thread-safe flag telling whether outward third-person zoom is currently in effect.
 */
public final class ThirdPersonRuntimeState {
    private static volatile boolean outwardThirdPerson;

    private ThirdPersonRuntimeState() {
    }

    /**
     * Outward mode counts as active only while third-person rendering is on and the outward zoom
     * mode is selected at the same time.
     */
    public static void update(boolean thirdPersonRendering, boolean outwardZoomMode) {
        outwardThirdPerson = thirdPersonRendering && outwardZoomMode;
    }

    public static boolean isOutwardThirdPerson() {
        return outwardThirdPerson;
    }
}
