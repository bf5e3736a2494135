/*
 * Holds the zoom settings as public mutable fields with built-in defaults, and reads and writes
 * them as a properties file. load() starts from a default instance and writes that out if no file
 * exists. Otherwise it parses every key through clamping helpers that fall back to the default,
 * validates the step list, applies revision-based migrations, and rewrites the file when the
 * stored revision is older. The step helpers reshape zoomSteps in place as a geometric series, and
 * keep defaultStep inside the array. The nested enums cycle through their constants with next(),
 * which suits a button that advances one setting per press.
 */
package dev.pribetor.zoomextended;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

public final class ZoomConfig {
    /**
     * Upper bound for every zoom step and for entityOptimizationMinZoom; load, setZoomRange and
     * scaleSteps all clamp to it.
     */
    public static final double MAX_ZOOM = 4384.0;

    /**
     * With two constants, next() simply flips between them.
     */
    public enum ActivationMode { HOLD, TOGGLE; public ActivationMode next() { return this == HOLD ? TOGGLE : HOLD; } }
    public enum StepLoop { CLAMP, WRAP; public StepLoop next() { return this == CLAMP ? WRAP : CLAMP; } }
    /**
     * next() wraps by ordinal modulo the constant count, so HIDE goes back to NORMAL.
     */
    public enum HudMode { NORMAL, FADE, HIDE; public HudMode next() { return values()[(ordinal() + 1) % values().length]; } }
    /**
     * The cycle includes CUSTOM, which wraps to CONSERVATIVE; advancing alone changes no distances
     * unless applyOptimizationProfile is called with the result.
     */
    public enum OptimizationProfile { CONSERVATIVE, BALANCED, AGGRESSIVE, CUSTOM; public OptimizationProfile next() { return values()[(ordinal() + 1) % values().length]; } }

    public ActivationMode activationMode = ActivationMode.HOLD;
    public boolean rememberPreviousStep = false;
    public boolean resetStepOnWorldChange = true;
    public boolean disableWhileScreenOpen = true;
    public boolean animateStepChanges = true;
    public StepLoop stepLoop = StepLoop.CLAMP;
    /**
     * Index into zoomSteps; load first clamps it to 0..63 and then to the actual step count.
     */
    public int defaultStep = 0;
    public Easing zoomInEasing = Easing.SINE;
    public Easing zoomOutEasing = Easing.SINE;
    public int zoomInDurationMs = 180;
    public int zoomOutDurationMs = 150;
    public double animationSpeed = 1.0;
    public double overshoot = 1.0;
    public boolean quantizeAnimationTicks = false;
    public int animationTicks = 8;
    /**
     * Defaults to 20 geometric steps from 2 to 64. After load it has 2 to 64 entries, each within
     * [1.01, MAX_ZOOM] and never decreasing.
     */
    public double[] zoomSteps = defaultZoomSteps();
    public boolean reverseStepDirection = false;
    public boolean scrollZoomEnabled = true;
    public boolean invertScrollZoom = false;
    public int scrollStepAmount = 1;
    public int scrollZoomDurationMs = 90;
    public boolean affectHandFov = false;
    public boolean hideHandWhileZooming = true;
    public HudMode hudMode = HudMode.HIDE;
    public double hudFadeStrength = 0.45;
    public boolean relativeSensitivityEnabled = true;
    public double relativeSensitivityStrength = 1.0;
    public boolean soundEnabled = true;
    public boolean soundOnEnter = true;
    public boolean soundOnExit = true;
    public boolean soundOnStep = true;
    public float soundVolume = 0.10f;
    public float soundPitch = 1.0f;
    public float stepPitchRange = 0.45f;
    public boolean showStatusMessages = false;
    public boolean clampExtremeFov = true;
    public float minimumFov = 0.10f;
    public boolean entityOptimizationEnabled = false;
    public boolean entityOptimizationZoomOnly = true;
    public OptimizationProfile optimizationProfile = OptimizationProfile.BALANCED;
    public boolean adaptiveEntityDistance = true;
    public double entityOptimizationMinZoom = 4.0;
    public boolean preservePlayers = true;
    public int playerEntityDistance = 256;
    public int hostileEntityDistance = 160;
    public int passiveEntityDistance = 128;
    public int itemProjectileDistance = 96;
    public int miscEntityDistance = 128;
    public double adaptiveDistanceFloor = 0.5;

    /**
     * Resolved once, when the class initializes, against the process working directory.
     */
    private static final Path PATH = Path.of("config", "zoom-extended.properties").toAbsolutePath().normalize();
    /**
     * Written by save and compared in load; a file stored with a lower number is migrated and
     * rewritten.
     */
    private static final int CONFIG_REVISION = 4;

    /**
     * Always returns a usable instance: a missing file yields defaults that are also written out,
     * and an unreadable file yields defaults without writing anything.
     */
    public static ZoomConfig load() {
        ZoomConfig config = new ZoomConfig();
        // On first run the defaults are saved so that a file exists to edit.
        if (!Files.exists(PATH)) {
            config.save();
            return config;
        }
        Properties props = new Properties();
        // A read or parse failure returns the untouched defaults and skips both migration and
        // saving.
        try (BufferedReader reader = Files.newBufferedReader(PATH)) {
            props.load(reader);
        } catch (Exception ignored) {
            return config;
        }
        // Each setting keeps its field default when the key is absent or does not parse, and
        // numeric values are clamped rather than rejected; for example, zoomInDurationMs=5000
        // loads as 3000.
        config.activationMode = enumValue(ActivationMode.class, props.getProperty("activationMode"), config.activationMode);
        config.rememberPreviousStep = bool(props, "rememberPreviousStep", config.rememberPreviousStep);
        config.resetStepOnWorldChange = bool(props, "resetStepOnWorldChange", config.resetStepOnWorldChange);
        config.disableWhileScreenOpen = bool(props, "disableWhileScreenOpen", config.disableWhileScreenOpen);
        config.animateStepChanges = bool(props, "animateStepChanges", config.animateStepChanges);
        config.stepLoop = enumValue(StepLoop.class, props.getProperty("stepLoop"), config.stepLoop);
        config.defaultStep = integer(props, "defaultStep", config.defaultStep, 0, 63);
        config.zoomInEasing = enumValue(Easing.class, props.getProperty("zoomInEasing"), config.zoomInEasing);
        config.zoomOutEasing = enumValue(Easing.class, props.getProperty("zoomOutEasing"), config.zoomOutEasing);
        config.zoomInDurationMs = integer(props, "zoomInDurationMs", config.zoomInDurationMs, 0, 3000);
        config.zoomOutDurationMs = integer(props, "zoomOutDurationMs", config.zoomOutDurationMs, 0, 3000);
        config.animationSpeed = decimal(props, "animationSpeed", config.animationSpeed, 0.1, 5.0);
        config.overshoot = decimal(props, "overshoot", config.overshoot, 0.0, 3.0);
        config.quantizeAnimationTicks = bool(props, "quantizeAnimationTicks", config.quantizeAnimationTicks);
        config.animationTicks = integer(props, "animationTicks", config.animationTicks, 1, 40);
        config.reverseStepDirection = bool(props, "reverseStepDirection", config.reverseStepDirection);
        config.scrollZoomEnabled = bool(props, "scrollZoomEnabled", config.scrollZoomEnabled);
        config.invertScrollZoom = bool(props, "invertScrollZoom", config.invertScrollZoom);
        config.scrollStepAmount = integer(props, "scrollStepAmount", config.scrollStepAmount, 1, 4);
        config.scrollZoomDurationMs = integer(props, "scrollZoomDurationMs", config.scrollZoomDurationMs, 0, 750);
        config.affectHandFov = bool(props, "affectHandFov", config.affectHandFov);
        config.hideHandWhileZooming = bool(props, "hideHandWhileZooming", config.hideHandWhileZooming);
        config.hudMode = enumValue(HudMode.class, props.getProperty("hudMode"), config.hudMode);
        config.hudFadeStrength = decimal(props, "hudFadeStrength", config.hudFadeStrength, 0.0, 1.0);
        config.relativeSensitivityEnabled = bool(props, "relativeSensitivityEnabled", config.relativeSensitivityEnabled);
        config.relativeSensitivityStrength = decimal(props, "relativeSensitivityStrength", config.relativeSensitivityStrength, 0.0, 2.0);
        config.soundEnabled = bool(props, "soundEnabled", config.soundEnabled);
        config.soundOnEnter = bool(props, "soundOnEnter", config.soundOnEnter);
        config.soundOnExit = bool(props, "soundOnExit", config.soundOnExit);
        config.soundOnStep = bool(props, "soundOnStep", config.soundOnStep);
        // The float default is widened to double for the helper, and the clamped result is
        // narrowed back.
        config.soundVolume = (float) decimal(props, "soundVolume", config.soundVolume, 0.0, 1.0);
        config.soundPitch = (float) decimal(props, "soundPitch", config.soundPitch, 0.1, 2.0);
        config.stepPitchRange = (float) decimal(props, "stepPitchRange", config.stepPitchRange, 0.0, 1.0);
        config.showStatusMessages = bool(props, "showStatusMessages", config.showStatusMessages);
        config.clampExtremeFov = bool(props, "clampExtremeFov", config.clampExtremeFov);
        config.minimumFov = (float) decimal(props, "minimumFov", config.minimumFov, 0.01, 20.0);
        config.entityOptimizationEnabled = bool(props, "entityOptimizationEnabled", config.entityOptimizationEnabled);
        config.entityOptimizationZoomOnly = bool(props, "entityOptimizationZoomOnly", config.entityOptimizationZoomOnly);
        config.optimizationProfile = enumValue(OptimizationProfile.class, props.getProperty("optimizationProfile"), config.optimizationProfile);
        config.adaptiveEntityDistance = bool(props, "adaptiveEntityDistance", config.adaptiveEntityDistance);
        // A minimum zoom below 1.0 is raised to 1.0, and one above MAX_ZOOM is lowered to it.
        config.entityOptimizationMinZoom = decimal(props, "entityOptimizationMinZoom", config.entityOptimizationMinZoom, 1.0, MAX_ZOOM);
        config.preservePlayers = bool(props, "preservePlayers", config.preservePlayers);
        config.playerEntityDistance = integer(props, "playerEntityDistance", config.playerEntityDistance, 16, 1024);
        config.hostileEntityDistance = integer(props, "hostileEntityDistance", config.hostileEntityDistance, 16, 1024);
        config.passiveEntityDistance = integer(props, "passiveEntityDistance", config.passiveEntityDistance, 16, 1024);
        config.itemProjectileDistance = integer(props, "itemProjectileDistance", config.itemProjectileDistance, 16, 1024);
        config.miscEntityDistance = integer(props, "miscEntityDistance", config.miscEntityDistance, 16, 1024);
        config.adaptiveDistanceFloor = decimal(props, "adaptiveDistanceFloor", config.adaptiveDistanceFloor, 0.05, 1.0);

        // Steps are stored as one comma-separated list, in the format joinSteps writes.
        String rawSteps = props.getProperty("zoomSteps");
        if (rawSteps != null && !rawSteps.isBlank()) {
            try {
                String[] parts = rawSteps.split(",");
                // A list with fewer than 2 or more than 64 entries is ignored, and one unparseable
                // entry throws out of the whole block. Either way the default steps stay in place.
                if (parts.length >= 2 && parts.length <= 64) {
                    double[] parsed = new double[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        double value = Double.parseDouble(parts[i].trim());
                        // Each value is clamped to [1.01, MAX_ZOOM] before ordering is enforced.
                        parsed[i] = Math.max(1.01, Math.min(MAX_ZOOM, value));
                    }
                    // Keep the steps strictly increasing
                    for (int i = 1; i < parsed.length; i++) {
                        // Each out-of-order entry is raised to just above its predecessor: "4, 2,
                        // 2" becomes 4.0, 4.01, 4.02. Once the predecessor is MAX_ZOOM, the entry
                        // is held equal to it.
                        if (parsed[i] <= parsed[i - 1]) parsed[i] = Math.min(MAX_ZOOM, parsed[i - 1] + 0.01);
                    }
                    // zoomSteps is only replaced after the whole list has parsed.
                    config.zoomSteps = parsed;
                }
            } catch (Exception ignored) {}
        }
        // Migrate values written by older config revisions
        int revision = integer(props, "configRevision", 0, 0, 999);
        // A file without configRevision counts as revision 0, so it receives every migration.
        if (revision < 2) {
            // Only the exact legacy list 2, 4, 8, 16, 32 is replaced; defaultStep resets because
            // the old index has no meaning in the 20-step list.
            if (isLegacyFiveStepDefault(config.zoomSteps)) { config.zoomSteps = defaultZoomSteps(); config.defaultStep = 0; }
            // For pre-2 files, the HUD mode is forced to HIDE whatever was stored, and the volume
            // is lowered only if it still holds the old default of 0.55.
            config.hudMode = HudMode.HIDE; if (Math.abs(config.soundVolume - 0.55f) < 0.0001f) config.soundVolume = 0.10f;
            // These four settings are overwritten for pre-2 files regardless of their stored
            // values.
            config.showStatusMessages = false; config.hideHandWhileZooming = true; config.relativeSensitivityEnabled = true; config.relativeSensitivityStrength = 1.0;
        }
        // Only a minimumFov still at the old default of 1.0 is changed; any other stored value is
        // kept.
        if (revision < 3 && Math.abs(config.minimumFov - 1.0f) < 0.0001f) config.minimumFov = 0.10f;
        // Keeps defaultStep a valid index into the final list; for example, 40 with 20 steps
        // becomes 19.
        config.defaultStep = Math.max(0, Math.min(config.defaultStep, config.zoomSteps.length - 1));
        // Saving stamps CONFIG_REVISION into the file, so the migrations above run at most once
        // per file.
        if (revision < CONFIG_REVISION) config.save();
        return config;
    }

    /**
     * Writes every field, plus the current revision, to PATH. Any I/O failure is swallowed, so a
     * failed save leaves the old file or none.
     */
    public void save() {
        Properties props = new Properties();
        // Stamping the current revision makes the next load skip all migrations.
        props.setProperty("configRevision", Integer.toString(CONFIG_REVISION));
        props.setProperty("activationMode", activationMode.name());
        props.setProperty("rememberPreviousStep", Boolean.toString(rememberPreviousStep));
        props.setProperty("resetStepOnWorldChange", Boolean.toString(resetStepOnWorldChange));
        props.setProperty("disableWhileScreenOpen", Boolean.toString(disableWhileScreenOpen));
        props.setProperty("animateStepChanges", Boolean.toString(animateStepChanges));
        props.setProperty("stepLoop", stepLoop.name());
        props.setProperty("defaultStep", Integer.toString(defaultStep));
        props.setProperty("zoomInEasing", zoomInEasing.name());
        props.setProperty("zoomOutEasing", zoomOutEasing.name());
        props.setProperty("zoomInDurationMs", Integer.toString(zoomInDurationMs));
        props.setProperty("zoomOutDurationMs", Integer.toString(zoomOutDurationMs));
        props.setProperty("animationSpeed", Double.toString(animationSpeed));
        props.setProperty("overshoot", Double.toString(overshoot));
        props.setProperty("quantizeAnimationTicks", Boolean.toString(quantizeAnimationTicks));
        props.setProperty("animationTicks", Integer.toString(animationTicks));
        // Uses joinSteps so that the list round-trips through load's comma-split parser.
        props.setProperty("zoomSteps", joinSteps());
        props.setProperty("reverseStepDirection", Boolean.toString(reverseStepDirection));
        props.setProperty("scrollZoomEnabled", Boolean.toString(scrollZoomEnabled));
        props.setProperty("invertScrollZoom", Boolean.toString(invertScrollZoom));
        props.setProperty("scrollStepAmount", Integer.toString(scrollStepAmount));
        props.setProperty("scrollZoomDurationMs", Integer.toString(scrollZoomDurationMs));
        props.setProperty("affectHandFov", Boolean.toString(affectHandFov));
        props.setProperty("hideHandWhileZooming", Boolean.toString(hideHandWhileZooming));
        props.setProperty("hudMode", hudMode.name());
        props.setProperty("hudFadeStrength", Double.toString(hudFadeStrength));
        props.setProperty("relativeSensitivityEnabled", Boolean.toString(relativeSensitivityEnabled));
        props.setProperty("relativeSensitivityStrength", Double.toString(relativeSensitivityStrength));
        props.setProperty("soundEnabled", Boolean.toString(soundEnabled));
        props.setProperty("soundOnEnter", Boolean.toString(soundOnEnter));
        props.setProperty("soundOnExit", Boolean.toString(soundOnExit));
        props.setProperty("soundOnStep", Boolean.toString(soundOnStep));
        props.setProperty("soundVolume", Float.toString(soundVolume));
        props.setProperty("soundPitch", Float.toString(soundPitch));
        props.setProperty("stepPitchRange", Float.toString(stepPitchRange));
        props.setProperty("showStatusMessages", Boolean.toString(showStatusMessages));
        props.setProperty("clampExtremeFov", Boolean.toString(clampExtremeFov));
        props.setProperty("minimumFov", Float.toString(minimumFov));
        props.setProperty("entityOptimizationEnabled", Boolean.toString(entityOptimizationEnabled));
        props.setProperty("entityOptimizationZoomOnly", Boolean.toString(entityOptimizationZoomOnly));
        props.setProperty("optimizationProfile", optimizationProfile.name());
        props.setProperty("adaptiveEntityDistance", Boolean.toString(adaptiveEntityDistance));
        props.setProperty("entityOptimizationMinZoom", Double.toString(entityOptimizationMinZoom));
        props.setProperty("preservePlayers", Boolean.toString(preservePlayers));
        props.setProperty("playerEntityDistance", Integer.toString(playerEntityDistance));
        props.setProperty("hostileEntityDistance", Integer.toString(hostileEntityDistance));
        props.setProperty("passiveEntityDistance", Integer.toString(passiveEntityDistance));
        props.setProperty("itemProjectileDistance", Integer.toString(itemProjectileDistance));
        props.setProperty("miscEntityDistance", Integer.toString(miscEntityDistance));
        props.setProperty("adaptiveDistanceFloor", Double.toString(adaptiveDistanceFloor));
        try {
            // Creates the config directory on first save; if this fails, the catch below drops the
            // whole write.
            Files.createDirectories(PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(PATH)) {
                props.store(writer, "Zoom Extended - Owner: Jane Doe");
            }
        } catch (Exception ignored) {}
    }

    /**
     * Keeps the current first and last step and spreads the requested count between them
     * geometrically; counts outside 2..64 are clamped.
     */
    public void setStepCount(int count) {
        count = Math.max(2, Math.min(64, count));
        redistributeSteps(count, zoomSteps[0], zoomSteps[zoomSteps.length - 1]);
    }

    /**
     * The minimum is clamped to [1.05, 32], and the maximum is kept at least 0.05 above it. For
     * example, (0.5, 1.0) becomes 1.05 to 1.10. The current step count is kept.
     */
    public void setZoomRange(double minZoom, double maxZoom) {
        minZoom = Math.max(1.05, Math.min(32.0, minZoom));
        maxZoom = Math.max(minZoom + 0.05, Math.min(MAX_ZOOM, maxZoom));
        redistributeSteps(zoomSteps.length, minZoom, maxZoom);
    }

    /**
     * Rebuilds zoomSteps as a geometric series rounded to hundredths, with exact endpoints, and
     * clamps defaultStep to the new length.
     */
    private void redistributeSteps(int count, double first, double last) {
        // A count of one or less would make the ratio below divide by zero, so it yields a
        // single-step list.
        if (count <= 1) { zoomSteps = new double[] { first }; defaultStep = 0; return; }
        // The ratio is chosen so that first times ratio^(count-1) equals last; for 2 to 64 over 20
        // steps it is 32^(1/19), about 1.2001.
        double ratio = Math.pow(last / first, 1.0 / (count - 1));
        double[] steps = new double[count];
        for (int i = 0; i < count; i++) steps[i] = Math.round(first * Math.pow(ratio, i) * 100.0) / 100.0;
        // The endpoints are assigned unrounded so that the requested range is kept exactly, even
        // where rounding to hundredths would shift it.
        steps[0] = first; steps[count - 1] = last; zoomSteps = steps; defaultStep = Math.max(0, Math.min(defaultStep, count - 1));
    }

    /**
     * Uses the same geometric formula as redistributeSteps with fixed values: 20 steps from 2 to
     * 64, giving 2.0, 2.4, 2.88 and so on up to 64.0.
     */
    private static double[] defaultZoomSteps() {
        int count = 20;
        double first = 2.0;
        double last = 64.0;
        double ratio = Math.pow(last / first, 1.0 / (count - 1));
        double[] steps = new double[count];
        for (int i = 0; i < count; i++) {
            steps[i] = Math.round(first * Math.pow(ratio, i) * 100.0) / 100.0;
        }
        steps[0] = first;
        steps[count - 1] = last;
        return steps;
    }

    /**
     * Matches the old five-step default within 0.0001 per entry, so that load's migration replaces
     * only untouched lists.
     */
    private static boolean isLegacyFiveStepDefault(double[] steps) {
        double[] legacy = { 2.0, 4.0, 8.0, 16.0, 32.0 };
        if (steps == null || steps.length != legacy.length) return false;
        for (int i = 0; i < legacy.length; i++) {
            if (Math.abs(steps[i] - legacy[i]) > 0.0001) return false;
        }
        return true;
    }

    /**
     * Sets the profile and overwrites all five distance limits, the adaptive floor and the minimum
     * zoom. CUSTOM only records the profile and leaves the values as they are.
     */
    public void applyOptimizationProfile(OptimizationProfile profile) {
        optimizationProfile = profile;
        switch (profile) {
            case CONSERVATIVE -> { playerEntityDistance = 384; hostileEntityDistance = 224; passiveEntityDistance = 192; itemProjectileDistance = 128; miscEntityDistance = 176; adaptiveDistanceFloor = 0.65; entityOptimizationMinZoom = 8.0; }
            // These values equal the field defaults, so a fresh config already matches BALANCED.
            case BALANCED -> { playerEntityDistance = 256; hostileEntityDistance = 160; passiveEntityDistance = 128; itemProjectileDistance = 96; miscEntityDistance = 128; adaptiveDistanceFloor = 0.50; entityOptimizationMinZoom = 4.0; }
            case AGGRESSIVE -> { playerEntityDistance = 160; hostileEntityDistance = 112; passiveEntityDistance = 96; itemProjectileDistance = 64; miscEntityDistance = 80; adaptiveDistanceFloor = 0.30; entityOptimizationMinZoom = 2.0; }
            default -> {}
        }
    }

    /**
     * Records that the values no longer follow a preset, without changing any of them.
     */
    public void markOptimizationCustom() { this.optimizationProfile = OptimizationProfile.CUSTOM; }

    /**
     * Multiplies every step in place and clamps it to [1.01, MAX_ZOOM]; for example, factor 0.5
     * turns 2.0 into 1.01.
     */
    public void scaleSteps(double factor) {
        for (int i = 0; i < zoomSteps.length; i++) {
            zoomSteps[i] = Math.max(1.01, Math.min(MAX_ZOOM, zoomSteps[i] * factor));
        }
    }

    /**
     * Formats each step with Double.toString and separates the steps with commas, matching what
     * load splits and parses.
     */
    public String joinSteps() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < zoomSteps.length; i++) {
            if (i > 0) builder.append(',');
            builder.append(zoomSteps[i]);
        }
        return builder.toString();
    }

    /**
     * An absent key gives the fallback, but a present value other than "true" (in any case) gives
     * false, not the fallback.
     */
    private static boolean bool(Properties props, String key, boolean fallback) {
        return Boolean.parseBoolean(props.getProperty(key, Boolean.toString(fallback)));
    }

    /**
     * A missing key passes null to parseInt, which throws, so the fallback is returned. Values
     * that parse are clamped to [min, max] instead of being rejected.
     */
    private static int integer(Properties props, String key, int fallback, int min, int max) {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(props.getProperty(key))));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * A missing key makes parseDouble throw, so the fallback is returned. A parsed value is
     * clamped to [min, max].
     */
    private static double decimal(Properties props, String key, double fallback, double min, double max) {
        try {
            return Math.max(min, Math.min(max, Double.parseDouble(props.getProperty(key))));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Trims the value and upper-cases it with the ROOT locale, so "toggle" matches TOGGLE. Unknown
     * names give the fallback.
     */
    private static <T extends Enum<T>> T enumValue(Class<T> type, String value, T fallback) {
        if (value == null) return fallback;
        try {
            return Enum.valueOf(type, value.trim().toUpperCase(Locale.ROOT));
        } catch (Exception ignored) {
            return fallback;
        }
    }
}
