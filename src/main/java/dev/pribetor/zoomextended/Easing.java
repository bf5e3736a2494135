/*
 * Maps an animation progress value to an eased progress value for the zoom animation, with one
 * curve per constant chosen by the switch in apply. next steps through the constants in
 * declaration order and wraps round, so a settings control can cycle through them. apply is pure
 * and keeps no state.
 */
package dev.pribetor.zoomextended;

/**
 * Easing functions used by the zoom animation.
 *
 * The input is clamped to [0,1]; every curve starts at 0 and ends at 1.
 * Back and Elastic can overshoot the range in between.
 */
public enum Easing {
    LINEAR("Linear"),
    EASE_IN("Ease In"),
    EASE_OUT("Ease Out"),
    EASE_IN_OUT("Ease In/Out"),
    SINE("Sine"),
    CUBIC("Cubic"),
    QUARTIC("Quartic"),
    QUINTIC("Quintic"),
    EXPO("Exponential"),
    BACK("Back"),
    ELASTIC("Elastic"),
    BOUNCE("Bounce");

    public final String label;

    Easing(String label) {
        this.label = label;
    }

    /**
     * Clamping first lets callers pass raw elapsed/duration ratios. For example, EASE_IN_OUT at
     * 0.75 takes the second branch and gives 1 - 0.5²/2 = 0.875.
     */
    public double apply(double t, double overshoot) {
        t = Math.max(0.0, Math.min(1.0, t));

        return switch (this) {
            case LINEAR -> t;
            case EASE_IN -> t * t;
            case EASE_OUT -> 1.0 - (1.0 - t) * (1.0 - t);
            case EASE_IN_OUT -> t < 0.5
                    ? 2.0 * t * t
                    : 1.0 - Math.pow(-2.0 * t + 2.0, 2.0) / 2.0;
            case SINE -> -(Math.cos(Math.PI * t) - 1.0) / 2.0;
            case CUBIC -> 1.0 - Math.pow(1.0 - t, 3.0);
            case QUARTIC -> 1.0 - Math.pow(1.0 - t, 4.0);
            case QUINTIC -> 1.0 - Math.pow(1.0 - t, 5.0);
            case EXPO -> {
                // The formula alone gives 2^-10 at t = 0 rather than 0, so both ends are pinned
                // exactly.
                if (t == 0.0) yield 0.0;
                if (t == 1.0) yield 1.0;
                yield Math.pow(2.0, 10.0 * t - 10.0);
            }
            case BACK -> {
                // A negative overshoot is treated as 0, which reduces the curve to 1 + (t-1)³, a
                // plain cubic ease-out. An overshoot of 1 gives the usual 1.70158.
                double s = 1.70158 * Math.max(0.0, overshoot);
                double c3 = s + 1.0;
                yield 1.0 + c3 * Math.pow(t - 1.0, 3.0) + s * Math.pow(t - 1.0, 2.0);
            }
            case ELASTIC -> {
                // At t = 1 the formula would give about 1.0005, so both ends return t itself.
                if (t == 0.0 || t == 1.0) yield t;
                double c4 = (2.0 * Math.PI) / 3.0;
                yield Math.pow(2.0, -10.0 * t) * Math.sin((t * 10.0 - 0.75) * c4) + 1.0;
            }
            case BOUNCE -> bounceOut(t);
        };
    }

    /**
     * Four parabolic arcs split at 1/2.75, 2/2.75 and 2.5/2.75. Each shifts t to its arc's centre
     * and adds the arc's base height, so the last arc reaches exactly 1 at t = 1 (7.5625 × 0.0455²
     * + 0.984375).
     */
    private static double bounceOut(double t) {
        double n1 = 7.5625;
        double d1 = 2.75;

        if (t < 1.0 / d1) {
            return n1 * t * t;
        }
        if (t < 2.0 / d1) {
            t -= 1.5 / d1;
            return n1 * t * t + 0.75;
        }
        if (t < 2.5 / d1) {
            t -= 2.25 / d1;
            return n1 * t * t + 0.9375;
        }
        t -= 2.625 / d1;
        return n1 * t * t + 0.984375;
    }

    public Easing next() {
        Easing[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
