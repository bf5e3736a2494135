/*
 * Holds the third-person zoom mode and maximum camera distance in a single instance, loaded once
 * when the class initialises, and turns zoom progress into a camera distance. load and save share
 * one properties file, and save re-reads it before writing so keys it does not own are carried
 * over. A flag records whether a one-time sound-volume migration has run and is persisted with the
 * settings. Mode decides whether outward camera movement, FOV zoom or both apply in third person.
 */
package dev.pribetor.zoomextended;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

/**
 * Third-person zoom settings, stored in zoom-extended.properties while keeping the file's other keys.
 */
public final class ThirdPersonZoomConfig {
    private static final Path PATH = Path.of("config", "zoom-extended.properties").toAbsolutePath().normalize();
    private static final ThirdPersonZoomConfig INSTANCE = load();

    public Mode mode = Mode.OUTWARD;
    public double maxDistance = 16.0;

    /**
     * resetDefaults leaves this flag alone, so the migration stays done after a reset.
     */
    private boolean stable011MigrationDone = false;

    private ThirdPersonZoomConfig() {
    }

    public static ThirdPersonZoomConfig get() {
        return INSTANCE;
    }

    public boolean usesOutwardZoom() {
        return mode == Mode.OUTWARD || mode == Mode.OUTWARD_AND_FOV;
    }

    public boolean appliesFovInThirdPerson() {
        return mode == Mode.OUTWARD_AND_FOV || mode == Mode.FOV_ONLY;
    }

    public void cycleMode() {
        mode = mode.next();
    }

    public void resetDefaults() {
        mode = Mode.OUTWARD;
        maxDistance = 16.0;
    }

    /**
     * Interpolates from the vanilla distance towards maxDistance on a log scale of zoom progress.
     * With a peak step of 64 and a current factor of 8, progress is ln 8 / ln 64 = 0.5, so a
     * vanilla distance of 4 and a max of 16 give 4 + 12 × 0.5 = 10. Without outward mode or active
     * zoom, the vanilla distance comes back unchanged.
     */
    public float desiredDistance(float vanillaDistance) {
        if (!usesOutwardZoom() || !ZoomController.isActive()) {
            return vanillaDistance;
        }

        double[] steps = ZoomExtendedClient.CONFIG.zoomSteps;
        // Missing steps fall back to a peak of 64, and the floor of 1.01 keeps the divisor's
        // logarithm above zero.
        double peakFactor = steps == null || steps.length == 0 ? 64.0 : Math.max(1.01, steps[steps.length - 1]);
        double currentFactor = Math.max(1.0, ZoomController.factor());
        double progress = Math.log(currentFactor) / Math.log(peakFactor);
        if (Math.log(peakFactor) <= 1.0E-9) {
            progress = 1.0;
        }
        progress = Math.max(0.0, Math.min(1.0, progress));

        // The target is capped at 64 but is never below the vanilla distance, so zooming can only
        // move the camera outward.
        double target = Math.max(vanillaDistance, Math.min(64.0, maxDistance));
        return (float) (vanillaDistance + (target - vanillaDistance) * progress);
    }

    private static ThirdPersonZoomConfig load() {
        ThirdPersonZoomConfig config = new ThirdPersonZoomConfig();
        Properties properties = readProperties();

        try {
            String mode = properties.getProperty("thirdPersonZoomMode");
            if (mode != null) {
                // Mode names are matched case-insensitively. An unknown name makes valueOf throw,
                // and the mode falls back to OUTWARD.
                config.mode = Mode.valueOf(mode.trim().toUpperCase(Locale.ROOT));
            }
        } catch (Exception ignored) {
            config.mode = Mode.OUTWARD;
        }

        // A missing or unparseable value gives 16, and any other value is clamped to [4, 64].
        config.maxDistance = decimal(properties, "thirdPersonMaxDistance", 16.0, 4.0, 64.0);
        config.stable011MigrationDone = Boolean.parseBoolean(properties.getProperty("stable011MigrationDone", "false"));
        return config;
    }

    /**
     * Synchronized with the migration method, so a save on this instance cannot interleave with
     * the migration's save.
     */
    public synchronized void save() {
        Properties properties = readProperties();
        properties.setProperty("thirdPersonZoomMode", mode.name());
        properties.setProperty("thirdPersonMaxDistance", Double.toString(maxDistance));
        properties.setProperty("stable011MigrationDone", Boolean.toString(stable011MigrationDone));

        try {
            Path parent = PATH.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (BufferedWriter writer = Files.newBufferedWriter(PATH)) {
                properties.store(writer, "Zoom Extended configuration");
            }
        } catch (Exception ignored) {
            // Persistence failure should not interfere with keeping zoom usable in-session.
        }
    }

    /**
     * One-time migration: a sound volume of 0.25 is replaced with 0.1, then both configs are saved.
     */
    public synchronized void applyStable011Migration(ZoomConfig stableConfig) {
        if (stable011MigrationDone || stableConfig == null) {
            return;
        }

        if (Math.abs(stableConfig.soundVolume - 0.25f) < 0.0001f) {
            stableConfig.soundVolume = 0.10f;
        }
        // The flag is set before saving so that the save call below writes it out.
        stable011MigrationDone = true;
        stableConfig.save();
        save();
    }

    private static Properties readProperties() {
        Properties properties = new Properties();
        if (!Files.exists(PATH)) {
            return properties;
        }
        try (BufferedReader reader = Files.newBufferedReader(PATH)) {
            properties.load(reader);
        } catch (Exception ignored) {
            // A broken config should not prevent launch; missing values fall back to defaults.
        }
        return properties;
    }

    /**
     * A missing key yields null, which parseDouble rejects, so the fallback is returned. A value
     * such as "100" is clamped to max, here 64.
     */
    private static double decimal(Properties properties, String key, double fallback, double min, double max) {
        try {
            return Math.max(min, Math.min(max, Double.parseDouble(properties.getProperty(key))));
        } catch (Exception ignored) {
            return fallback;
        }
    }

    public enum Mode {
        OUTWARD,
        OUTWARD_AND_FOV,
        FOV_ONLY;

        /**
         * Cycles OUTWARD, OUTWARD_AND_FOV, FOV_ONLY and back to OUTWARD.
         */
        public Mode next() {
            Mode[] values = values();
            return values[(ordinal() + 1) % values.length];
        }

        /**
         * These labels are for display only; save stores name(), which is the form load parses.
         */
        public String displayName() {
            return switch (this) {
                case OUTWARD -> "OUTWARD";
                case OUTWARD_AND_FOV -> "OUTWARD + FOV";
                case FOV_ONLY -> "FOV ONLY";
            };
        }
    }
}
