/*
 * Holds the zoom state in static fields and turns it into an animated divisor for the field of
 * view. `setActive`, `toggle`, `changeStep` and `scrollStep` change the active flag or the step
 * index, then start a transition from the factor now on screen to the new target, so an
 * interrupted animation carries on from its partial value. `animatedFactor` evaluates the easing
 * against `System.nanoTime` and clears the duration once progress reaches 1. `applyToFov`,
 * `sensitivityScale` and `normalizedZoomAmount` all derive from that same animated factor, and
 * configuration is read from `ZoomExtendedClient.CONFIG` at each call rather than cached.
 */
package dev.pribetor.zoomextended;

import java.util.Locale;

public final class ZoomController {
    private static boolean active;
    private static int step;
    private static double fromFactor = 1.0;
    private static double toFactor = 1.0;
    /**
     * Start time of the running transition, taken from `System.nanoTime`.
     */
    private static long transitionStartNs;
    /**
     * Zero means no transition is running, and `animatedFactor` then returns `toFactor` directly.
     */
    private static int transitionDurationMs;
    private static Easing transitionEasing = Easing.SINE;
    /**
     * Lets `setActive` run `init` lazily if it is called before the key mappings are created.
     */
    private static boolean initialized;

    private ZoomController() {}

    public static void init() {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        // Clamps the configured default into the step table, so a default of 9 with 4 steps gives
        // step 3; an empty table gives step 0.
        step = Math.max(0, Math.min(cfg.defaultStep, cfg.zoomSteps.length - 1));
        toFactor = 1.0;
        fromFactor = 1.0;
        transitionDurationMs = 0;
        initialized = true;
    }

    public static boolean isActive() {
        return active;
    }

    public static int step() {
        return step;
    }

    public static double factor() {
        return animatedFactor();
    }

    /**
     * The factor being animated toward, ignoring progress; it is 1.0 while inactive.
     */
    public static double targetFactor() {
        return active ? currentTargetFactor() : 1.0;
    }

    /**
     * Stays true until a read of the factor sees progress reach 1, or a step change snaps without
     * animation.
     */
    public static boolean isAnimating() {
        return transitionDurationMs > 0;
    }

    public static void resetStepToDefault() {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        step = Math.max(0, Math.min(cfg.defaultStep, cfg.zoomSteps.length - 1));
        if (active) {
            // Only animates while zoomed; when inactive, the new step is picked up by the next
            // activation.
            startTransition(currentTargetFactor(), cfg.zoomInDurationMs, cfg.zoomInEasing);
        }
    }

    public static void setActive(boolean newActive) {
        if (!initialized) {
            init();
        }
        if (active == newActive) {
            return;
        }

        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        // The factor is captured before flipping the flag, so releasing at 2.5x on the way to 4x
        // animates from 2.5 down to 1.0.
        double from = animatedFactor();
        active = newActive;
        startTransitionFrom(
            from,
            active ? currentTargetFactor() : 1.0,
            active ? cfg.zoomInDurationMs : cfg.zoomOutDurationMs,
            active ? cfg.zoomInEasing : cfg.zoomOutEasing
        );

        if (active && cfg.soundOnEnter) {
            ZoomSounds.play(ZoomSounds.Cue.ENTER, cfg.soundPitch);
        }
        if (!active && cfg.soundOnExit) {
            ZoomSounds.play(ZoomSounds.Cue.EXIT, cfg.soundPitch);
        }

        // Forgetting the step here makes the next activation start from the default step.
        if (!active && !cfg.rememberPreviousStep) {
            step = Math.max(0, Math.min(cfg.defaultStep, cfg.zoomSteps.length - 1));
        }
    }

    public static void toggle() {
        setActive(!active);
    }

    public static void changeStep(int delta) {
        changeStep(delta, ZoomExtendedClient.CONFIG.zoomInDurationMs, false);
    }

    public static void scrollStep(int delta) {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        if (!active || !cfg.scrollZoomEnabled || delta == 0) {
            return;
        }

        // The repeat count is clamped to 1..4, so an amount of 0 gives 1 and 10 gives 4. The loop
        // stops at the first step that cannot move.
        int direction = cfg.invertScrollZoom ? -delta : delta;
        int repeats = Math.max(1, Math.min(4, cfg.scrollStepAmount));
        for (int i = 0; i < repeats; i++) {
            if (!changeStep(direction, cfg.scrollZoomDurationMs, true)) {
                break;
            }
        }
    }

    private static boolean changeStep(int delta, int durationMs, boolean fromScroll) {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        int effectiveDelta = cfg.reverseStepDirection ? -delta : delta;
        // The step index moves even while inactive, but the transition, sound and message below
        // happen only while zoomed.
        int next = step + effectiveDelta;
        if (cfg.stepLoop == ZoomConfig.StepLoop.WRAP) {
            // `floorMod` keeps the result non-negative, so step 0 with delta -1 and 5 steps wraps
            // to 4.
            next = Math.floorMod(next, cfg.zoomSteps.length);
        } else {
            next = Math.max(0, Math.min(cfg.zoomSteps.length - 1, next));
        }

        // Returning false at a clamped end lets `scrollStep` stop early and skips the sound and
        // message.
        if (next == step) {
            return false;
        }

        double from = animatedFactor();
        step = next;
        if (active) {
            if (cfg.animateStepChanges) {
                startTransitionFrom(from, currentTargetFactor(), durationMs, cfg.zoomInEasing);
            } else {
                // Without animation, both ends snap to the target and the duration is cleared.
                fromFactor = toFactor = currentTargetFactor();
                transitionDurationMs = 0;
            }
            if (cfg.soundOnStep) {
                ZoomSounds.play(ZoomSounds.Cue.STEP, stepPitch());
            }
            if (cfg.showStatusMessages) {
                MinecraftCompat.overlayMessage(fmt(currentTargetFactor()) + "x");
            }
        }
        return true;
    }

    public static float applyToFov(float currentFov) {
        double currentFactor = animatedFactor();
        // Factors at or barely above 1 leave the FOV untouched.
        if (currentFactor <= 1.000001) {
            return currentFov;
        }
        // The FOV is divided by the factor, so 70 at 4x gives 17.5, optionally floored at
        // `minimumFov`.
        float zoomed = (float) (currentFov / currentFactor);
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        return cfg.clampExtremeFov ? Math.max(cfg.minimumFov, zoomed) : zoomed;
    }

    private static double currentTargetFactor() {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        // The index is clamped into the table before lookup.
        return cfg.zoomSteps[Math.max(0, Math.min(step, cfg.zoomSteps.length - 1))];
    }

    private static void startTransition(double to, int baseDuration, Easing easing) {
        startTransitionFrom(animatedFactor(), to, baseDuration, easing);
    }

    private static void startTransitionFrom(double from, double to, int baseDuration, Easing easing) {
        fromFactor = from;
        toFactor = to;
        transitionStartNs = System.nanoTime();
        transitionEasing = easing;
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        // Speed divides the duration: 300 ms at speed 2 gives 150 ms. Speeds below 0.1 count as
        // 0.1, which turns 300 ms into 3000 ms.
        transitionDurationMs = (int) Math.max(0L, Math.round(baseDuration / Math.max(0.1, cfg.animationSpeed)));
        // A zero duration makes the change instant.
        if (transitionDurationMs == 0) {
            fromFactor = toFactor;
        }
    }

    private static double animatedFactor() {
        if (transitionDurationMs <= 0) {
            return toFactor;
        }

        // Elapsed fraction of the transition, 0 at start and 1 at the end.
        double progress = (System.nanoTime() - transitionStartNs) / (transitionDurationMs * 1_000_000.0);
        if (progress >= 1.0) {
            fromFactor = toFactor;
            transitionDurationMs = 0;
            return toFactor;
        }
        if (progress <= 0.0) {
            return fromFactor;
        }

        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        if (cfg.quantizeAnimationTicks) {
            int ticks = Math.max(1, cfg.animationTicks);
            // Stepped motion: with 4 ticks, progress 0.6 becomes 0.5.
            progress = Math.floor(progress * ticks) / ticks;
        }

        double eased = transitionEasing.apply(progress, cfg.overshoot);
        // Interpolation is linear between the endpoints, so eased values above 1 carry the factor
        // past the target.
        return fromFactor + (toFactor - fromFactor) * eased;
    }

    public static double normalizedZoomAmount() {
        // Gives the fraction of the way from 1x to the target: at target 4 and current 2.5 it is
        // 0.5. The target is floored just above 1 so a 1x step does not divide by zero.
        double target = Math.max(1.000001, currentTargetFactor());
        double current = Math.max(1.0, animatedFactor());
        double normalized = (current - 1.0) / (target - 1.0);
        return Math.max(0.0, Math.min(1.0, normalized));
    }

    public static double sensitivityScale() {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        if (!active || !cfg.relativeSensitivityEnabled) {
            return 1.0;
        }

        double factor = Math.max(1.0, animatedFactor());
        double strength = Math.max(0.0, Math.min(1.0, cfg.relativeSensitivityStrength));
        // Computes `(1/factor)^strength`: factor 4 at strength 0.5 gives 0.5, kept within
        // 0.015..1.
        return Math.max(0.015, Math.min(1.0, Math.pow(1.0 / factor, strength)));
    }

    private static float stepPitch() {
        ZoomConfig cfg = ZoomExtendedClient.CONFIG;
        // Gives the step's position as 0..1 and shifts pitch by up to half the range either way.
        // With 5 steps at step 4, pitch 1.0 and range 0.4, the pitch is 1.2.
        float percent = cfg.zoomSteps.length <= 1 ? 0.0F : step / (float) (cfg.zoomSteps.length - 1);
        return clampPitch(cfg.soundPitch + (percent - 0.5F) * cfg.stepPitchRange);
    }

    private static float clampPitch(float value) {
        return Math.max(0.5F, Math.min(2.0F, value));
    }

    private static String fmt(double value) {
        // Whole values print bare ("4"); others get two decimals with a dot from `Locale.ROOT`
        // ("2.50").
        return value == (long) value ? Long.toString((long) value) : String.format(Locale.ROOT, "%.2f", value);
    }
}
