/*
 * Builds a tabbed, scrollable settings screen that edits the shared ZoomConfig and
 * ThirdPersonZoomConfig directly through getter and setter lambdas, so every row reads live values
 * each frame. init computes the panel geometry from the window size, then rebuildPage clears all
 * widgets and recreates the page tabs, one page's setting rows and the footer buttons, and
 * layoutSettings places the rows in a one- or two-column grid shifted by the scroll offset. Each
 * edit calls markChanged, which schedules a save that tick performs after a short delay. Switching
 * tabs, closing, releasing a slider and confirming a reset save at once. tick also eases the
 * scroll toward its target and disarms an expired reset, while rendering draws the chrome first,
 * then the widgets through super, then the scrollbar and save badge on top.
 */
package dev.pribetor.zoomextended;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * A self-contained visual settings interface for Zoom Extended.
 */
public final class ZoomSettingsScreen extends Screen {
    /**
     * Logo texture in the mod's own namespace, drawn in the top-left corner of the header.
     */
    private static final Identifier LOGO_TEXTURE = Identifier.fromNamespaceAndPath(ZoomExtendedClient.MOD_ID, "icon.png");

    /**
     * Upper bounds only; calculateLayout shrinks the panel to the window size minus a 6-pixel
     * margin on each side.
     */
    private static final int PANEL_MAX_WIDTH = 900;
    private static final int PANEL_MAX_HEIGHT = 560;
    private static final int HEADER_HEIGHT = 42;
    private static final int FOOTER_HEIGHT = 34;
    private static final int COMPACT_TABS_HEIGHT = 22;
    private static final int SIDEBAR_WIDTH = 142;
    /**
     * Full rows are tall enough for a label line plus a description line, while compact rows show
     * only the label, vertically centred.
     */
    private static final int ROW_HEIGHT = 44;
    private static final int COMPACT_ROW_HEIGHT = 32;
    private static final int ROW_GAP = 4;

    /**
     * Colors are packed ARGB ints with alpha in the top byte, which is the layout that withAlpha
     * and mixColor take apart and rebuild.
     */
    private static final int BACKGROUND_TOP = 0xFF0A0E16;
    private static final int BACKGROUND_BOTTOM = 0xFF111A24;
    private static final int PANEL = 0xF7141B25;
    private static final int PANEL_EDGE = 0xFF2B3949;
    private static final int PANEL_SHADOW = 0x65000000;
    private static final int SURFACE = 0xFF192330;
    private static final int SURFACE_HOVER = 0xFF223142;
    private static final int SURFACE_DISABLED = 0xFF151B23;
    private static final int TEXT = 0xFFF2F7FA;
    private static final int TEXT_MUTED = 0xFF93A3B5;
    private static final int TEXT_DISABLED = 0xFF5C6876;
    private static final int SUCCESS = 0xFF65D89B;
    private static final int WARNING = 0xFFFFC66D;
    private static final int DANGER = 0xFFFF7185;

    /**
     * The array index is the page number used by both rebuildPage's switch and resetCurrentPage's
     * switch, so the order here must match both; any index past 4 falls to the Performance branch.
     */
    private static final Page[] PAGES = {
            new Page("General", "Gen.", "Core behavior, input rules and FOV safety", 0xFF63D9C6),
            new Page("Motion", "Move", "Timing, easing and transition character", 0xFF7FB4FF),
            new Page("Camera", "View", "Scrolling, presentation and third-person behavior", 0xFFB795FF),
            new Page("Zoom Steps", "Steps", "Magnification range and step navigation", 0xFFFFB866),
            new Page("Feedback", "Audio", "Sound cues and their response", 0xFFFF7EAA),
            new Page("Performance", "Perf.", "Optional entity-distance optimization", 0xFF84D879)
    };

    private final Screen parent;
    /**
     * Holds only the setting rows, in the order they were added, which layoutSettings turns into
     * grid positions; tabs and footer buttons are registered as widgets but never placed here.
     */
    private final List<SettingWidget> settings = new ArrayList<>();
    /**
     * Remembered scroll target per page, written by switchTab and read back by rebuildPage; it
     * lives only as long as this screen instance.
     */
    private final double[] pageScroll = new double[PAGES.length];

    /**
     * Only ever assigned through Math.floorMod, so it stays within 0 to PAGES.length - 1 and can
     * index PAGES and pageScroll directly.
     */
    private int currentPage;
    /**
     * Geometry fields written by calculateLayout and read by layout, input and drawing code; they
     * are stale until init has run.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentRight;
    private int contentY;
    private int settingsTop;
    private int settingsBottom;
    private int footerY;
    /**
     * compact is true when the panel is narrower than 620 pixels, which swaps the sidebar for a
     * row of tabs; columns becomes 2 only when the content area itself is at least 620 wide.
     */
    private boolean compact;
    private int columns;

    /**
     * scrollOffset is the displayed offset in pixels and eases toward scrollTarget in tick;
     * maxScroll is recomputed by each layoutSettings call and bounds both.
     */
    private double scrollOffset;
    private double scrollTarget;
    private double maxScroll;

    /**
     * Save debounce state: dirty marks unsaved edits, saveDueAt is the wall-clock deadline for the
     * deferred save, and lastSavedAt stays 0 until this screen has saved once.
     */
    private boolean dirty;
    private long saveDueAt;
    private long lastSavedAt;
    /**
     * Wall-clock deadline in milliseconds while the Reset button is armed; 0 means not armed.
     */
    private long resetArmedUntil;

    /**
     * The requested page is wrapped rather than rejected, so -1 opens page 5 (Performance) and 7
     * opens page 1 (Motion).
     */
    public ZoomSettingsScreen(Screen parent, int page) {
        super(MinecraftCompat.literal("Zoom Extended settings"));
        this.parent = parent;
        this.currentPage = Math.floorMod(page, PAGES.length);
    }

    /**
     * Runs when the screen opens and again when the window is resized; recomputing the layout
     * before rebuilding means every widget is recreated at the new size, and the scroll restored
     * comes from pageScroll as last stored by switchTab.
     */
    @Override
    protected void init() {
        calculateLayout();
        rebuildPage();
    }

    /**
     * For an 854×480 window: panel 842×468 at (6, 6), not compact, content spans x 160 to 836 (676
     * wide, so two columns), contentY 54, settings viewport y 81 to 433, footer at y 440.
     */
    private void calculateLayout() {
        // Math.max(1, …) keeps the panel size positive even when the window is smaller than the
        // 12-pixel margin.
        panelWidth = Math.max(1, Math.min(PANEL_MAX_WIDTH, width - 12));
        panelHeight = Math.max(1, Math.min(PANEL_MAX_HEIGHT, height - 12));
        panelX = (width - panelWidth) / 2;
        panelY = (height - panelHeight) / 2;
        compact = panelWidth < 620;
        footerY = panelY + panelHeight - FOOTER_HEIGHT;

        if (compact) {
            contentX = panelX + 10;
            contentRight = panelX + panelWidth - 10;
            contentY = panelY + HEADER_HEIGHT + COMPACT_TABS_HEIGHT + 4;
        } else {
            contentX = panelX + SIDEBAR_WIDTH + 12;
            contentRight = panelX + panelWidth - 12;
            contentY = panelY + HEADER_HEIGHT + 6;
        }

        // The 27 pixels below contentY leave room for the page number, page title and help line
        // drawn by drawPageHeading.
        settingsTop = contentY + 27;
        // Keeps the viewport at least one pixel tall so scroll and scrollbar math never divides by
        // a zero height.
        settingsBottom = Math.max(settingsTop + 1, footerY - 7);
        columns = contentRight - contentX >= 620 ? 2 : 1;
    }

    /**
     * Clearing both the widget list and settings before rebuilding avoids duplicate rows, and
     * disarming the reset means a confirmation never carries over to another page or a resized
     * screen.
     */
    private void rebuildPage() {
        clearWidgets();
        settings.clear();
        resetArmedUntil = 0L;

        // Widgets are registered in tab, setting-row, footer-button order; the branch chosen here
        // must agree with the PAGES index and with resetCurrentPage.
        addNavigation();
        switch (currentPage) {
            case 0 -> buildGeneralPage();
            case 1 -> buildMotionPage();
            case 2 -> buildCameraPage();
            case 3 -> buildStepsPage();
            case 4 -> buildFeedbackPage();
            default -> buildPerformancePage();
        }

        int footerButtonY = footerY + 6;
        // The label supplier is re-read on every frame, so the button shows "Confirm reset" only
        // while now is before resetArmedUntil and flips back on its own when the window lapses.
        addRenderableWidget(new ActionButton(contentX, footerButtonY, 112, 22,
                () -> System.currentTimeMillis() < resetArmedUntil ? "Confirm reset" : "Reset page",
                this::requestReset, ButtonStyle.SECONDARY));
        addRenderableWidget(new ActionButton(contentRight - 88, footerButtonY, 88, 22,
                () -> "Done", this::onClose, ButtonStyle.PRIMARY));

        // The restored value may exceed the new page's maxScroll; layoutSettings clamps both
        // offset and target before placing rows.
        scrollOffset = pageScroll[currentPage];
        scrollTarget = scrollOffset;
        layoutSettings();
    }

    /**
     * Compact mode spreads equal tabs across the panel width; for a 600-wide panel, available =
     * 600 - 20 - 15 = 565, each tab is 94 wide, used = 579 and the row starts 10 pixels in.
     * Otherwise tabs stack in the sidebar at a fixed width of 122.
     */
    private void addNavigation() {
        if (compact) {
            int gap = 3;
            int available = panelWidth - 20 - gap * (PAGES.length - 1);
            int width = Math.max(26, available / PAGES.length);
            int used = width * PAGES.length + gap * (PAGES.length - 1);
            int x = panelX + (panelWidth - used) / 2;
            int y = panelY + HEADER_HEIGHT;
            for (int i = 0; i < PAGES.length; i++) {
                // A per-iteration copy of the index is needed because the lambda can only capture
                // an effectively final variable.
                int page = i;
                addRenderableWidget(new NavButton(x + i * (width + gap), y, width, 20,
                        i, PAGES[i].compactLabel, true, () -> switchTab(page)));
            }
        } else {
            int top = panelY + HEADER_HEIGHT + 7;
            int bottom = footerY - 8;
            int gap = 4;
            // Tab height is the free sidebar height shared between six tabs and clamped to 18–29;
            // with top 55 and bottom 432 that gives (377 - 20) / 6 = 59, clamped to 29.
            int height = Math.max(18, Math.min(29, (bottom - top - gap * (PAGES.length - 1)) / PAGES.length));
            for (int i = 0; i < PAGES.length; i++) {
                int page = i;
                addRenderableWidget(new NavButton(panelX + 10, top + i * (height + gap), 122, height,
                        i, PAGES[i].label, false, () -> switchTab(page)));
            }
        }
    }

    /**
     * Every row binds a getter and a setter to a live config field, so rows show current values
     * and edits take effect before they are saved.
     */
    private void buildGeneralPage() {
        ZoomConfig config = ZoomExtendedClient.CONFIG;

        addCycle("Activation mode", "Hold stays active while the key is down; Toggle changes state on each press.",
                () -> pretty(config.activationMode.name()), () -> config.activationMode = config.activationMode.next());
        addToggle("Remember last step", "Resume at the most recently used magnification when zoom starts again.",
                () -> config.rememberPreviousStep, value -> config.rememberPreviousStep = value);
        addToggle("Reset between worlds", "Return to the default zoom step when joining or changing worlds.",
                () -> config.resetStepOnWorldChange, value -> config.resetStepOnWorldChange = value);
        addToggle("Ignore zoom in menus", "Prevent zoom input while inventories, chat and other screens are open.",
                () -> config.disableWhileScreenOpen, value -> config.disableWhileScreenOpen = value);
        addToggle("Extreme FOV safety", "Keep very strong zoom levels above a configurable minimum field of view.",
                () -> config.clampExtremeFov, value -> config.clampExtremeFov = value);
        // The slider is logarithmic from 0.01 to 20 in 0.01 steps, which spreads the small FOV
        // values across more of the track; it is enabled only while the FOV clamp toggle is on.
        addSlider("Minimum field of view", "Lowest FOV allowed by the safety clamp. Lower values permit stronger zoom.",
                () -> 0.01D, () -> 20.0D, () -> config.minimumFov,
                value -> config.minimumFov = (float) round(value, 2), value -> format(value, 2) + "°",
                0.01D, true, () -> config.clampExtremeFov);
    }

    /**
     * Durations snap to 5 ms, and the speed multiplier is rounded to two decimals by its setter
     * after apply has already snapped it to 0.05.
     */
    private void buildMotionPage() {
        ZoomConfig config = ZoomExtendedClient.CONFIG;

        addCycle("Zoom-in easing", "The motion curve used while approaching the selected zoom level.",
                () -> config.zoomInEasing.label, () -> config.zoomInEasing = config.zoomInEasing.next());
        addCycle("Zoom-out easing", "The independent motion curve used while returning to normal FOV.",
                () -> config.zoomOutEasing.label, () -> config.zoomOutEasing = config.zoomOutEasing.next());
        addSlider("Zoom-in duration", "Time taken to reach the target zoom before the global speed multiplier.",
                () -> 0.0D, () -> 1000.0D, () -> config.zoomInDurationMs,
                value -> config.zoomInDurationMs = (int) Math.round(value), value -> Math.round(value) + " ms",
                5.0D, false, ALWAYS);
        addSlider("Zoom-out duration", "Time taken to settle back to the normal camera view.",
                () -> 0.0D, () -> 1000.0D, () -> config.zoomOutDurationMs,
                value -> config.zoomOutDurationMs = (int) Math.round(value), value -> Math.round(value) + " ms",
                5.0D, false, ALWAYS);
        addSlider("Animation speed", "A global multiplier for all transition timing.",
                () -> 0.10D, () -> 5.0D, () -> config.animationSpeed,
                value -> config.animationSpeed = round(value, 2), value -> format(value, 2) + "×",
                0.05D, false, ALWAYS);
        addToggle("Smooth step changes", "Animate movement between zoom steps instead of snapping instantly.",
                () -> config.animateStepChanges, value -> config.animateStepChanges = value);
        addToggle("Tick-styled motion", "Quantize smooth motion into deliberate visible increments.",
                () -> config.quantizeAnimationTicks, value -> config.quantizeAnimationTicks = value);
        // The tick count and the overshoot row depend on other rows: ticks enable only with
        // tick-styled motion, and overshoot enables when either easing is BACK.
        addSlider("Animation ticks", "Number of increments used by tick-styled motion.",
                () -> 1.0D, () -> 40.0D, () -> config.animationTicks,
                value -> config.animationTicks = (int) Math.round(value), value -> Integer.toString((int) Math.round(value)),
                1.0D, false, () -> config.quantizeAnimationTicks);
        addSlider("Back easing overshoot", "How far Back easing moves beyond its target before settling.",
                () -> 0.0D, () -> 3.0D, () -> config.overshoot,
                value -> config.overshoot = round(value, 2), value -> format(value, 2),
                0.05D, false, () -> config.zoomInEasing == Easing.BACK || config.zoomOutEasing == Easing.BACK);
    }

    /**
     * The third-person config is fetched when the page is built; after a reset, rebuildPage runs
     * this method again and fetches it anew.
     */
    private void buildCameraPage() {
        ZoomConfig config = ZoomExtendedClient.CONFIG;
        ThirdPersonZoomConfig thirdPerson = ThirdPersonZoomConfig.get();

        addToggle("Mouse-wheel zoom", "Use the wheel to move through zoom steps while zoom is active.",
                () -> config.scrollZoomEnabled, value -> config.scrollZoomEnabled = value);
        addToggle("Invert wheel direction", "Reverse the direction used to move closer or farther through the range.",
                () -> config.invertScrollZoom, value -> config.invertScrollZoom = value, () -> config.scrollZoomEnabled);
        addSlider("Steps per wheel notch", "How many configured zoom levels one wheel notch traverses.",
                () -> 1.0D, () -> 4.0D, () -> config.scrollStepAmount,
                value -> config.scrollStepAmount = (int) Math.round(value), value -> Integer.toString((int) Math.round(value)),
                1.0D, false, () -> config.scrollZoomEnabled);
        addSlider("Wheel transition", "Smoothing duration used specifically for mouse-wheel changes.",
                () -> 0.0D, () -> 500.0D, () -> config.scrollZoomDurationMs,
                value -> config.scrollZoomDurationMs = (int) Math.round(value), value -> Math.round(value) + " ms",
                5.0D, false, () -> config.scrollZoomEnabled);
        addToggle("Hide hand while zooming", "Remove the first-person hand and item for an unobstructed view.",
                () -> config.hideHandWhileZooming, value -> config.hideHandWhileZooming = value);
        // Hand FOV scaling is enabled only while the hand is shown, since a hidden hand has
        // nothing to scale.
        addToggle("Hand follows zoom FOV", "Apply the camera magnification to the visible first-person hand.",
                () -> config.affectHandFov, value -> config.affectHandFov = value,
                () -> !config.hideHandWhileZooming);
        addCycle("HUD treatment", "Keep the HUD normal, add a cinematic veil, or hide it while zooming.",
                () -> pretty(config.hudMode.name()), () -> config.hudMode = config.hudMode.next());
        // Percent rows format the fraction times 100, so 0.45 shows as "45%"; the veil slider is
        // enabled only when the HUD mode is FADE.
        addSlider("HUD veil strength", "Opacity of the cinematic veil when the HUD treatment is Fade.",
            () -> 0.0D, () -> 0.9D, () -> config.hudFadeStrength,
            value -> config.hudFadeStrength = round(value, 2), value -> Math.round(value * 100) + "%",
            0.01D, false, () -> config.hudMode == ZoomConfig.HudMode.FADE);
        addToggle("Relative sensitivity", "Reduce mouse sensitivity with magnification for steadier precision.",
                () -> config.relativeSensitivityEnabled, value -> config.relativeSensitivityEnabled = value);
        addSlider("Sensitivity reduction", "Strength of the relative 1/zoom mouse-sensitivity relationship.",
                () -> 0.0D, () -> 1.0D, () -> config.relativeSensitivityStrength,
                value -> config.relativeSensitivityStrength = round(value, 2), value -> Math.round(value * 100) + "%",
                0.01D, false, () -> config.relativeSensitivityEnabled);
        addCycle("Third-person behavior", "Move the camera outward, zoom FOV, or combine both effects.",
                () -> thirdPerson.mode.displayName(), thirdPerson::cycleMode);
        // The setter rounds to half blocks: 12.3 doubles to 24.6, rounds to 25 and halves to 12.5.
        // Enablement follows usesOutwardZoom, so it follows the selected third-person mode.
        addSlider("Third-person distance", "Maximum camera distance at the strongest zoom; collision is still respected.",
                () -> 4.0D, () -> 64.0D, () -> thirdPerson.maxDistance,
                value -> thirdPerson.maxDistance = round(value * 2.0D, 0) / 2.0D, ZoomSettingsScreen::formatBlocks,
                0.5D, false, thirdPerson::usesOutwardZoom);
    }

    /**
     * The step rows depend on one another: the Default step maximum is read from the current step
     * count on every frame, and the range rows rebuild the steps through setZoomRange.
     */
    private void buildStepsPage() {
        ZoomConfig config = ZoomExtendedClient.CONFIG;

        addSlider("Step count", "Number of magnification levels available to the wheel and step keys.",
                () -> 2.0D, () -> 64.0D, () -> config.zoomSteps.length,
                value -> config.setStepCount((int) Math.round(value)), value -> Integer.toString((int) Math.round(value)),
                1.0D, false, ALWAYS);
        // Shown 1-based and stored 0-based: with 10 steps, a slider value of 10 stores defaultStep
        // 9, and the clamp keeps it inside the array if the count shrinks.
        addSlider("Default step", "Starting level used when remembering the last step is disabled.",
                () -> 1.0D, () -> Math.max(2, config.zoomSteps.length), () -> config.defaultStep + 1.0D,
                value -> config.defaultStep = clamp((int) Math.round(value) - 1, 0, config.zoomSteps.length - 1),
                value -> (int) Math.round(value) + " / " + config.zoomSteps.length,
                1.0D, false, ALWAYS);
        // Changing the minimum passes the current last step as the maximum, and the maximum row
        // does the reverse, so each slider moves only its own end of the range.
        addSlider("Minimum zoom", "Weakest magnification in the generated logarithmic range.",
                () -> 1.05D, () -> 16.0D, () -> config.zoomSteps[0],
                value -> config.setZoomRange(round(value, 2), config.zoomSteps[config.zoomSteps.length - 1]),
                value -> format(value, 2) + "×", 0.01D, false, ALWAYS);
        addSlider("Maximum zoom", "Strongest magnification; the full range extends to 4384×.",
                () -> 2.0D, () -> ZoomConfig.MAX_ZOOM, () -> config.zoomSteps[config.zoomSteps.length - 1],
                value -> config.setZoomRange(config.zoomSteps[0], round(value, 2)),
                value -> format(value, 2) + "×", 0.05D, true, ALWAYS);
        addCycle("At range edges", "Clamp at the strongest step or wrap around to the opposite edge.",
                () -> pretty(config.stepLoop.name()), () -> config.stepLoop = config.stepLoop.next());
        addToggle("Reverse step direction", "Swap the direction used by step keys and mouse-wheel zoom.",
                () -> config.reverseStepDirection, value -> config.reverseStepDirection = value);
        // A read-only row whose text is rebuilt from the current steps on every frame.
        addInfo("Generated range", "A live summary of the logarithmically distributed magnification levels.",
                () -> stepsPreview(config));
    }

    /**
     * The master sound toggle gates every other row here, and the pitch span also needs the step
     * tick enabled.
     */
    private void buildFeedbackPage() {
        ZoomConfig config = ZoomExtendedClient.CONFIG;

        addToggle("Sound feedback", "Master switch for all Zoom Extended sound cues.",
                () -> config.soundEnabled, value -> config.soundEnabled = value);
        addToggle("Zoom-in cue", "Play a cue when zoom begins.",
                () -> config.soundOnEnter, value -> config.soundOnEnter = value, () -> config.soundEnabled);
        addToggle("Zoom-out cue", "Play a cue when the camera returns to normal.",
                () -> config.soundOnExit, value -> config.soundOnExit = value, () -> config.soundEnabled);
        addToggle("Step tick", "Play a short tick whenever the magnification step changes.",
                () -> config.soundOnStep, value -> config.soundOnStep = value, () -> config.soundEnabled);
        addSlider("Volume", "Zoom sound volume, independent from pitch.",
                () -> 0.0D, () -> 1.0D, () -> config.soundVolume,
                value -> config.soundVolume = (float) round(value, 2), value -> Math.round(value * 100) + "%",
                0.01D, false, () -> config.soundEnabled);
        addSlider("Base pitch", "Lower values sound deeper; higher values sound sharper.",
                () -> 0.50D, () -> 2.0D, () -> config.soundPitch,
                value -> config.soundPitch = (float) round(value, 2), value -> format(value, 2),
                0.01D, false, () -> config.soundEnabled);
        addSlider("Step pitch span", "How much pitch changes across the zoom range.",
                () -> 0.0D, () -> 1.0D, () -> config.stepPitchRange,
                value -> config.stepPitchRange = (float) round(value, 2), value -> Math.round(value * 100) + "%",
                0.01D, false, () -> config.soundEnabled && config.soundOnStep);
    }

    /**
     * Cycling the profile goes through applyOptimizationProfile, while manual edits of distances,
     * start zoom and adaptive floor call markOptimizationCustom, which is what lets the profile
     * label change to Custom.
     */
    private void buildPerformancePage() {
        ZoomConfig config = ZoomExtendedClient.CONFIG;

        addToggle("Entity optimization", "Opt-in distance culling designed for narrow, magnified views.",
                () -> config.entityOptimizationEnabled, value -> config.entityOptimizationEnabled = value);
        addCycle("Optimization scope", "Apply only while zooming or keep the configured limits active at all times.",
                () -> config.entityOptimizationZoomOnly ? "Zoom only" : "Always",
                () -> config.entityOptimizationZoomOnly = !config.entityOptimizationZoomOnly,
                () -> config.entityOptimizationEnabled);
        addCycle("Distance profile", "Choose a preset; manual distance changes automatically become Custom.",
                () -> pretty(config.optimizationProfile.name()),
                () -> config.applyOptimizationProfile(config.optimizationProfile.next()),
                () -> config.entityOptimizationEnabled);
        addToggle("Adaptive distances", "Reduce entity distances further as magnification becomes stronger.",
                () -> config.adaptiveEntityDistance, value -> config.adaptiveEntityDistance = value,
                () -> config.entityOptimizationEnabled);
        // Start zoom is logarithmic from 1× to 32× and enabled only when optimization is on and
        // limited to zooming.
        addSlider("Optimization starts", "Minimum magnification before Zoom-only optimization engages.",
                () -> 1.0D, () -> 32.0D, () -> config.entityOptimizationMinZoom,
                value -> { config.entityOptimizationMinZoom = round(value, 2); config.markOptimizationCustom(); },
                value -> format(value, 2) + "×", 0.05D, true,
                () -> config.entityOptimizationEnabled && config.entityOptimizationZoomOnly);

        addToggle("Always preserve players", "Keep vanilla player visibility instead of applying the player distance cap.",
                () -> config.preservePlayers, value -> config.preservePlayers = value,
                () -> config.entityOptimizationEnabled);
        // Player distance is enabled only when players are not preserved, since preservation
        // ignores the player cap.
        addDistanceSlider("Player distance", "Maximum player distance when preservation is disabled.",
                () -> config.playerEntityDistance, value -> config.playerEntityDistance = value,
                () -> config.entityOptimizationEnabled && !config.preservePlayers);
        addDistanceSlider("Hostile distance", "Maximum extra-culling distance for hostile mobs.",
                () -> config.hostileEntityDistance, value -> config.hostileEntityDistance = value,
                () -> config.entityOptimizationEnabled);
        addDistanceSlider("Passive distance", "Maximum extra-culling distance for passive mobs and animals.",
                () -> config.passiveEntityDistance, value -> config.passiveEntityDistance = value,
                () -> config.entityOptimizationEnabled);
        addDistanceSlider("Item / projectile distance", "Maximum distance for dropped items and projectiles.",
                () -> config.itemProjectileDistance, value -> config.itemProjectileDistance = value,
                () -> config.entityOptimizationEnabled);
        addDistanceSlider("Other entity distance", "Maximum distance for entities outside the dedicated groups.",
                () -> config.miscEntityDistance, value -> config.miscEntityDistance = value,
                () -> config.entityOptimizationEnabled);
        addSlider("Adaptive minimum scale", "Lowest fraction of each configured distance used at extreme zoom.",
                () -> 0.10D, () -> 1.0D, () -> config.adaptiveDistanceFloor,
                value -> { config.adaptiveDistanceFloor = round(value, 2); config.markOptimizationCustom(); },
                value -> Math.round(value * 100) + "%", 0.01D, false,
                () -> config.entityOptimizationEnabled && config.adaptiveEntityDistance);
    }

    /**
     * Distances run from 16 to 512 in 16-block steps; the setter snaps again to a multiple of 16
     * (100 → 6.25 → 6 → 96) and marks the profile Custom, and the formatter shows the same snapped
     * figure.
     */
    private void addDistanceSlider(String label, String description, DoubleSupplier value,
                                   Consumer<Integer> setter, BooleanSupplier enabled) {
        addSlider(label, description, () -> 16.0D, () -> 512.0D, value, next -> {
            setter.accept((int) Math.round(next / 16.0D) * 16);
            ZoomExtendedClient.CONFIG.markOptimizationCustom();
        }, next -> ((int) Math.round(next / 16.0D) * 16) + " blocks", 16.0D, false, enabled);
    }

    /**
     * Overload for toggles that are never disabled.
     */
    private void addToggle(String label, String description, BooleanSupplier value, Consumer<Boolean> setter) {
        addToggle(label, description, value, setter, ALWAYS);
    }

    private void addToggle(String label, String description, BooleanSupplier value, Consumer<Boolean> setter,
                           BooleanSupplier enabled) {
        // The action negates the value read at click time rather than tracking state in the
        // widget, so the row always flips whatever the config currently holds, then schedules a
        // save.
        addSetting(new ToggleSetting(label, description, value, () -> {
            setter.accept(!value.getAsBoolean());
            markChanged();
        }, enabled));
    }

    /**
     * Overload for cycle rows that are never disabled.
     */
    private void addCycle(String label, String description, Supplier<String> value, Runnable cycle) {
        addCycle(label, description, value, cycle, ALWAYS);
    }

    private void addCycle(String label, String description, Supplier<String> value, Runnable cycle,
                          BooleanSupplier enabled) {
        // The wrapped action runs the cycle and then marks the change, so every cycle click
        // schedules a save.
        addSetting(new CycleSetting(label, description, value, () -> {
            cycle.run();
            markChanged();
        }, enabled, false));
    }

    /**
     * Info rows reuse CycleSetting with a no-op action and readOnly set, which hides the arrows
     * and makes clicks and keys do nothing.
     */
    private void addInfo(String label, String description, Supplier<String> value) {
        addSetting(new CycleSetting(label, description, value, () -> {}, ALWAYS, true));
    }

    private void addSlider(String label, String description, DoubleSupplier min, DoubleSupplier max,
                           DoubleSupplier value, DoubleConsumer setter, DoubleFunction<String> formatter,
                           double step, boolean logarithmic, BooleanSupplier enabled) {
        addSetting(new SliderSetting(label, description, min, max, value, setter, formatter,
                step, logarithmic, enabled));
    }

    /**
     * Registering in both places is required: settings drives grid placement and help text, while
     * the widget list drives rendering and input.
     */
    private void addSetting(SettingWidget widget) {
        settings.add(widget);
        addRenderableWidget(widget);
    }

    /**
     * Row positions come from list order: index i sits in row i / columns and column i % columns.
     * Twelve full rows in two columns make 6 rows and 6 × 44 + 5 × 4 = 284 pixels, so a 352-pixel
     * viewport needs no scrolling.
     */
    private void layoutSettings() {
        int count = settings.size();
        int rowCount = (count + columns - 1) / columns;
        int rowHeight = rowHeight();
        int rowGap = compact ? 3 : ROW_GAP;
        int totalHeight = Math.max(0, rowCount * rowHeight + Math.max(0, rowCount - 1) * rowGap);
        int viewportHeight = Math.max(1, settingsBottom - settingsTop);
        maxScroll = Math.max(0.0D, totalHeight - viewportHeight);
        // Clamping both values here handles a page that became shorter or a restored offset larger
        // than this page allows.
        scrollTarget = clamp(scrollTarget, 0.0D, maxScroll);
        scrollOffset = clamp(scrollOffset, 0.0D, maxScroll);

        int columnGap = columns == 2 ? 8 : 0;
        // Seven pixels are reserved for the scrollbar only when scrolling is possible, so
        // non-scrolling pages use the full width.
        int availableWidth = contentRight - contentX - (maxScroll > 0.0D ? 7 : 0);
        int columnWidth = (availableWidth - columnGap * (columns - 1)) / columns;
        // The fractional offset is rounded once so every row shifts by the same whole pixel count.
        int yOffset = (int) Math.round(scrollOffset);

        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int column = i % columns;
            int x = contentX + column * (columnWidth + columnGap);
            int y = settingsTop + row * (rowHeight + rowGap) - yOffset;
            SettingWidget widget = settings.get(i);
            widget.setRectangle(columnWidth, rowHeight, x, y);
            widget.setViewport(settingsTop, settingsBottom);
            // Rows that only partly overlap the viewport stay visible; their drawing is cut by the
            // scissor in extractWidgetRenderState and their clicks by isMouseOver.
            widget.visible = y < settingsBottom && y + rowHeight > settingsTop;
        }
    }

    private int rowHeight() {
        return compact ? COMPACT_ROW_HEIGHT : ROW_HEIGHT;
    }

    /**
     * Selecting the current page does nothing, not even a save. Otherwise the edits are saved
     * first and scrollTarget is stored instead of the offset, so a scroll still easing is
     * remembered at its destination.
     */
    public void switchTab(int page) {
        if (page == currentPage) {
            return;
        }
        saveNow();
        pageScroll[currentPage] = scrollTarget;
        currentPage = Math.floorMod(page, PAGES.length);
        rebuildPage();
    }

    /**
     * Each change pushes the deadline 180 ms ahead, so a run of rapid edits produces one save
     * about 180 ms after the last one, performed by tick.
     */
    private void markChanged() {
        dirty = true;
        saveDueAt = System.currentTimeMillis() + 180L;
    }

    /**
     * Skips the write only when nothing changed and a save has already happened here; the first
     * call on this screen always writes both configs even when clean.
     */
    private void saveNow() {
        if (!dirty && lastSavedAt != 0L) {
            return;
        }
        ZoomExtendedClient.CONFIG.save();
        ThirdPersonZoomConfig.get().save();
        dirty = false;
        lastSavedAt = System.currentTimeMillis();
    }

    /**
     * A press while unarmed or after expiry (now at or past resetArmedUntil, which includes the
     * value 0) only arms; a press inside the window resets.
     */
    private void requestReset() {
        long now = System.currentTimeMillis();
        // The first press only arms the reset; a second press within three seconds performs it.
        if (now >= resetArmedUntil) {
            resetArmedUntil = now + 3_000L;
            return;
        }
        // Values are reset before marking and saving so the defaults are what gets written, and
        // rebuildPage then recreates the rows with the new values and disarms the button.
        resetCurrentPage();
        markChanged();
        saveNow();
        rebuildPage();
    }

    /**
     * A fresh ZoomConfig serves as the source of defaults, and only the fields shown on the
     * current page are copied, so other pages keep their edits.
     */
    private void resetCurrentPage() {
        ZoomConfig defaults = new ZoomConfig();
        ZoomConfig config = ZoomExtendedClient.CONFIG;
        switch (currentPage) {
            case 0 -> {
                config.activationMode = defaults.activationMode;
                config.rememberPreviousStep = defaults.rememberPreviousStep;
                config.resetStepOnWorldChange = defaults.resetStepOnWorldChange;
                config.disableWhileScreenOpen = defaults.disableWhileScreenOpen;
                config.clampExtremeFov = defaults.clampExtremeFov;
                config.minimumFov = defaults.minimumFov;
            }
            case 1 -> {
                config.zoomInEasing = defaults.zoomInEasing;
                config.zoomOutEasing = defaults.zoomOutEasing;
                config.zoomInDurationMs = defaults.zoomInDurationMs;
                config.zoomOutDurationMs = defaults.zoomOutDurationMs;
                config.animationSpeed = defaults.animationSpeed;
                config.animateStepChanges = defaults.animateStepChanges;
                config.quantizeAnimationTicks = defaults.quantizeAnimationTicks;
                config.animationTicks = defaults.animationTicks;
                config.overshoot = defaults.overshoot;
            }
            case 2 -> {
                config.scrollZoomEnabled = defaults.scrollZoomEnabled;
                config.invertScrollZoom = defaults.invertScrollZoom;
                config.scrollStepAmount = defaults.scrollStepAmount;
                config.scrollZoomDurationMs = defaults.scrollZoomDurationMs;
                config.affectHandFov = defaults.affectHandFov;
                config.hideHandWhileZooming = defaults.hideHandWhileZooming;
                config.hudMode = defaults.hudMode;
                config.hudFadeStrength = defaults.hudFadeStrength;
                config.relativeSensitivityEnabled = defaults.relativeSensitivityEnabled;
                config.relativeSensitivityStrength = defaults.relativeSensitivityStrength;
                // The third-person settings have their own defaults method and are reset along
                // with the Camera page.
                ThirdPersonZoomConfig.get().resetDefaults();
            }
            case 3 -> {
                // The step array is cloned so the live config does not share an array with the
                // throwaway defaults instance; the controller's current step is then reset so it
                // matches the restored steps.
                config.zoomSteps = defaults.zoomSteps.clone();
                config.defaultStep = defaults.defaultStep;
                config.stepLoop = defaults.stepLoop;
                config.reverseStepDirection = defaults.reverseStepDirection;
                ZoomController.resetStepToDefault();
            }
            case 4 -> {
                config.soundEnabled = defaults.soundEnabled;
                config.soundOnEnter = defaults.soundOnEnter;
                config.soundOnExit = defaults.soundOnExit;
                config.soundOnStep = defaults.soundOnStep;
                config.soundVolume = defaults.soundVolume;
                config.soundPitch = defaults.soundPitch;
                config.stepPitchRange = defaults.stepPitchRange;
            }
            default -> {
                config.entityOptimizationEnabled = defaults.entityOptimizationEnabled;
                config.entityOptimizationZoomOnly = defaults.entityOptimizationZoomOnly;
                config.optimizationProfile = defaults.optimizationProfile;
                config.adaptiveEntityDistance = defaults.adaptiveEntityDistance;
                config.entityOptimizationMinZoom = defaults.entityOptimizationMinZoom;
                config.preservePlayers = defaults.preservePlayers;
                config.playerEntityDistance = defaults.playerEntityDistance;
                config.hostileEntityDistance = defaults.hostileEntityDistance;
                config.passiveEntityDistance = defaults.passiveEntityDistance;
                config.itemProjectileDistance = defaults.itemProjectileDistance;
                config.miscEntityDistance = defaults.miscEntityDistance;
                config.adaptiveDistanceFloor = defaults.adaptiveDistanceFloor;
            }
        }
    }

    /**
     * Performs the debounced save once its deadline passes, clears an expired reset arm, then
     * eases the scroll: each tick closes 38% of the gap, so a 100-pixel gap becomes 62, then 38.4,
     * and so on until it is within 0.1 and snaps exactly.
     */
    @Override
    public void tick() {
        super.tick();
        long now = System.currentTimeMillis();
        if (dirty && now >= saveDueAt) {
            saveNow();
        }
        if (resetArmedUntil != 0L && now >= resetArmedUntil) {
            resetArmedUntil = 0L;
        }

        double delta = scrollTarget - scrollOffset;
        if (Math.abs(delta) > 0.1D) {
            scrollOffset += delta * 0.38D;
            // Layout is recomputed on every eased step because row positions are absolute and
            // depend on scrollOffset.
            layoutSettings();
        } else if (scrollOffset != scrollTarget) {
            scrollOffset = scrollTarget;
            layoutSettings();
        }
    }

    /**
     * The wheel scrolls only when the pointer is over the settings viewport and the page can
     * scroll; anything else goes to the default handling.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (mouseX >= contentX && mouseX < contentRight && mouseY >= settingsTop && mouseY < settingsBottom
                && maxScroll > 0.0D) {
            // Each notch moves the target 38 pixels, with positive vertical input scrolling up,
            // and the offset jumps 45% of the way at once so the wheel feels immediate while tick
            // finishes the motion.
            scrollTarget = clamp(scrollTarget - vertical * 38.0D, 0.0D, maxScroll);
            scrollOffset += (scrollTarget - scrollOffset) * 0.45D;
            layoutSettings();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    /**
     * Pending edits are written before returning to the screen that opened this one.
     */
    @Override
    public void onClose() {
        saveNow();
        minecraft.gui.setScreen(parent);
    }

    /**
     * Drawing order matters: background and panel chrome first, widgets through super next, and
     * the scrollbar and save badge last so nothing covers them.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, width, height, BACKGROUND_TOP, BACKGROUND_BOTTOM);
        drawAmbientBackground(graphics);
        drawPanel(graphics);
        drawHeader(graphics);
        drawPageHeading(graphics);
        drawFooter(graphics);
        if (!compact) {
            drawSidebarSummary(graphics);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        drawScrollbar(graphics);
        drawSaveState(graphics);
    }

    /**
     * Background decoration: a faint accent line across the upper third and two thin vertical
     * lines at one and four fifths of the width.
     */
    private void drawAmbientBackground(GuiGraphicsExtractor graphics) {
        int accent = PAGES[currentPage].accent;
        graphics.fill(0, height / 3, width, height / 3 + 1, withAlpha(accent, 36));
        graphics.fill(width / 5, 0, width / 5 + 1, height, 0x161B8795);
        graphics.fill(width * 4 / 5, 0, width * 4 / 5 + 1, height, 0x101B8795);
    }

    /**
     * Drop shadow offset 4 and 5 pixels, the panel body and edge, an accent rule under the header,
     * a divider above the footer and, outside compact mode, the sidebar divider.
     */
    private void drawPanel(GuiGraphicsExtractor graphics) {
        int right = panelX + panelWidth;
        int bottom = panelY + panelHeight;
        graphics.fill(panelX + 4, panelY + 5, right + 4, bottom + 5, PANEL_SHADOW);
        graphics.fill(panelX, panelY, right, bottom, PANEL);
        graphics.outline(panelX, panelY, panelWidth, panelHeight, PANEL_EDGE);
        graphics.fill(panelX, panelY + HEADER_HEIGHT - 1, right, panelY + HEADER_HEIGHT,
                withAlpha(PAGES[currentPage].accent, 95));
        graphics.fill(panelX, footerY, right, footerY + 1, 0xFF273443);
        if (!compact) {
            graphics.fill(panelX + SIDEBAR_WIDTH, panelY + HEADER_HEIGHT, panelX + SIDEBAR_WIDTH + 1,
                    footerY, 0xFF273443);
        }
    }

    private void drawHeader(GuiGraphicsExtractor graphics) {
        int accent = PAGES[currentPage].accent;
        int iconX = panelX + 13;
        int iconY = panelY + 7;
        // The logo is drawn at 28×28 and outlined in the current page's accent.
        graphics.blit(RenderPipelines.GUI_TEXTURED, LOGO_TEXTURE, iconX, iconY, 0.0F, 0.0F,
                28, 28, 777, 777, 777, 777, 0xFFFFFFFF);
        graphics.outline(iconX, iconY, 28, 28, withAlpha(accent, 170));
        graphics.text(font, "ZOOM EXTENDED", iconX + 38, panelY + 7, TEXT, true);
        graphics.text(font, "1.3  •  precision camera controls", iconX + 38, panelY + 22,
                TEXT_MUTED, false);
    }

    /**
     * The page number is printed with two digits (page 0 shows "01"), and the help line below is
     * trimmed to the content width.
     */
    private void drawPageHeading(GuiGraphicsExtractor graphics) {
        Page page = PAGES[currentPage];
        graphics.text(font, String.format(Locale.ROOT, "%02d", currentPage + 1), contentX,
                contentY + 1, page.accent, true);
        graphics.text(font, page.label.toUpperCase(Locale.ROOT), contentX + 22, contentY + 1,
                TEXT, true);
        graphics.text(font, ellipsize(contextualHelp(), Math.max(20, contentRight - contentX)),
                contentX, contentY + 14, TEXT_MUTED, false);
    }

    /**
     * The first visible row that is hovered or focused supplies its description; with none, the
     * page subtitle is shown.
     */
    private String contextualHelp() {
        for (SettingWidget setting : settings) {
            if (setting.visible && setting.isHoveredOrFocused()) {
                return setting.description;
            }
        }
        return PAGES[currentPage].subtitle;
    }

    /**
     * The footer text starts 122 pixels into the content area, just past the 112-wide Reset
     * button, and is drawn only when the content is wider than 390 pixels.
     */
    private void drawFooter(GuiGraphicsExtractor graphics) {
        if (contentRight - contentX > 390) {
            graphics.text(font, "Owner & Developer: Example Dev", contentX + 122, footerY + 13,
                    TEXT_DISABLED, false);
        }
    }

    /**
     * The range summary at the bottom of the sidebar needs at least 255 pixels between header and
     * footer so it does not overlap the tabs; values print with one decimal, trimmed, so 2.0 shows
     * as "2".
     */
    private void drawSidebarSummary(GuiGraphicsExtractor graphics) {
        int available = footerY - (panelY + HEADER_HEIGHT);
        if (available < 255) {
            return;
        }
        ZoomConfig config = ZoomExtendedClient.CONFIG;
        int x = panelX + 14;
        int y = footerY - 58;
        int width = SIDEBAR_WIDTH - 28;
        int accent = PAGES[currentPage].accent;
        graphics.fill(x, y, x + width, y + 45, 0xFF111923);
        graphics.outline(x, y, width, 45, 0xFF2A3948);
        graphics.text(font, "ZOOM RANGE", x + 8, y + 7, TEXT_DISABLED, false);
        graphics.text(font, format(config.zoomSteps[0], 1) + "×  —  "
                        + format(config.zoomSteps[config.zoomSteps.length - 1], 1) + "×", x + 8, y + 20,
                accent, true);
        graphics.text(font, config.zoomSteps.length + " precision steps", x + 8, y + 32,
                TEXT_MUTED, false);
    }

    /**
     * Track height and total row height use the same formula as layoutSettings and must stay in
     * step with it. With a 352-pixel track and 704 pixels of rows the thumb is 176 tall, and at
     * half the maximum scroll it sits 88 pixels down.
     */
    private void drawScrollbar(GuiGraphicsExtractor graphics) {
        if (maxScroll <= 0.0D) {
            return;
        }
        int trackX = contentRight - 3;
        int trackHeight = settingsBottom - settingsTop;
        int rows = (settings.size() + columns - 1) / columns;
        int rowGap = compact ? 3 : ROW_GAP;
        int totalHeight = rows * rowHeight() + Math.max(0, rows - 1) * rowGap;
        int thumbHeight = Math.max(18, (int) Math.round(trackHeight * ((double) trackHeight
                / Math.max(trackHeight, totalHeight))));
        int travel = Math.max(1, trackHeight - thumbHeight);
        int thumbY = settingsTop + (int) Math.round(travel * (scrollOffset / maxScroll));
        graphics.fill(trackX, settingsTop, trackX + 2, settingsBottom, 0xFF24303D);
        graphics.fill(trackX, thumbY, trackX + 2, thumbY + thumbHeight, PAGES[currentPage].accent);
    }

    /**
     * Hidden on panels narrower than 430 pixels. Shows a saving state while edits are pending, a
     * saved state for 1.8 seconds after a write, and a neutral state otherwise.
     */
    private void drawSaveState(GuiGraphicsExtractor graphics) {
        if (panelWidth < 430) {
            return;
        }
        String text;
        int color;
        if (dirty) {
            text = "SAVING…";
            color = WARNING;
        } else if (lastSavedAt != 0L && System.currentTimeMillis() - lastSavedAt < 1_800L) {
            text = "SAVED";
            color = SUCCESS;
        } else {
            text = "AUTO-SAVE ON";
            color = TEXT_DISABLED;
        }
        int width = font.width(text) + 16;
        int x = panelX + panelWidth - width - 13;
        int y = panelY + 18;
        graphics.fill(x, y - 4, x + width, y + 13, 0xFF101821);
        graphics.outline(x, y - 4, width, 17, withAlpha(color, 110));
        graphics.fill(x + 6, y + 2, x + 9, y + 5, color);
        graphics.text(font, text, x + 12, y, color, false);
    }

    /**
     * Base for setting rows: it holds label, description and an enabled supplier, draws the row
     * background, text and clipping, and narrates; subclasses draw the control at the right and
     * handle input. The width of 1 given at construction is replaced by layoutSettings.
     */
    private abstract class SettingWidget extends AbstractWidget {
        protected final String label;
        protected final String description;
        protected final BooleanSupplier enabled;
        protected int viewportTop;
        protected int viewportBottom;
        /**
         * Hover highlight level from 0 to 1, eased toward its target on every frame.
         */
        private float hover;

        private SettingWidget(String label, String description, BooleanSupplier enabled) {
            super(0, 0, 1, rowHeight(), MinecraftCompat.literal(label));
            this.label = label;
            this.description = description;
            this.enabled = enabled;
        }

        /**
         * Records the settings viewport so drawing can be clipped and hit tests limited to it.
         */
        void setViewport(int top, int bottom) {
            viewportTop = top;
            viewportBottom = bottom;
        }

        /**
         * The control takes a third of the row width, clamped to 98–178 pixels, so a 334-wide row
         * gets 111; controlLeft then leaves a 9-pixel right margin.
         */
        protected int controlWidth() {
            return Math.min(178, Math.max(98, getWidth() / 3));
        }

        protected int controlLeft() {
            return getRight() - controlWidth() - 9;
        }

        /**
         * Adds the viewport bounds to the usual bounds check so a row partly scrolled under the
         * header or footer cannot be clicked outside its visible part.
         */
        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return visible && mouseY >= viewportTop && mouseY < viewportBottom
                    && mouseX >= getX() && mouseX < getRight() && mouseY >= getY() && mouseY < getBottom();
        }

        @Override
        protected final void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX,
                                                      int mouseY, float partialTick) {
            // active is recomputed from the enabled supplier on every frame, so a dependent row
            // disables as soon as its controlling toggle changes, and the input handlers check
            // active.
            active = enabled.getAsBoolean();
            float target = active && isHoveredOrFocused() ? 1.0F : 0.0F;
            // Moves the hover level 28% of the way to its target each frame, so the fade speed
            // follows the frame rate.
            hover += (target - hover) * 0.28F;

            int accent = PAGES[currentPage].accent;
            int surface = active ? mixColor(SURFACE, SURFACE_HOVER, hover) : SURFACE_DISABLED;
            // The scissor keeps drawing inside both the content columns and the viewport; it is
            // opened here and closed after drawControl, so every draw in between is clipped.
            int clipLeft = Math.max(contentX, getX());
            int clipTop = Math.max(viewportTop, getY());
            int clipRight = Math.min(contentRight, getRight());
            int clipBottom = Math.min(viewportBottom, getBottom());
            graphics.enableScissor(clipLeft, clipTop, clipRight, clipBottom);
            graphics.fill(getX(), getY(), getRight(), getBottom(), surface);
            graphics.fill(getX(), getY(), getX() + 2, getBottom(),
                    active ? withAlpha(accent, 130 + (int) (80.0F * hover)) : 0xFF303943);
            graphics.outline(getX(), getY(), getWidth(), getHeight(),
                    isFocused() ? accent : mixColor(0xFF263443, 0xFF3A536A, hover));

            int textColor = active ? TEXT : TEXT_DISABLED;
            int descriptionColor = active ? TEXT_MUTED : TEXT_DISABLED;
            // Label and description widths stop 20 pixels short of the control so text never runs
            // under it, and never drop below 20 pixels.
            int available = Math.max(20, controlLeft() - getX() - 20);
            if (compact) {
                graphics.text(font, ellipsize(label, available), getX() + 10,
                        getY() + (getHeight() - font.lineHeight) / 2, textColor, true);
            } else {
                graphics.text(font, ellipsize(label, available), getX() + 10, getY() + 7, textColor, true);
                graphics.text(font, ellipsize(description, available), getX() + 10, getY() + 25,
                        descriptionColor, false);
            }
            drawControl(graphics, accent, active);
            graphics.disableScissor();
        }

        protected abstract void drawControl(GuiGraphicsExtractor graphics, int accent, boolean enabled);
        protected abstract String valueText();

        /**
         * Narrates the label and current value as the title, for example "Volume: 80%", and the
         * description as a hint.
         */
        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            output.add(NarratedElementType.TITLE, MinecraftCompat.literal(label + ": " + valueText()));
            output.add(NarratedElementType.HINT, MinecraftCompat.literal(description));
        }
    }

    /**
     * Switch-style row: the knob sits at the right when on, and a click or confirmation key runs
     * the action while the row is active.
     */
    private final class ToggleSetting extends SettingWidget {
        private final BooleanSupplier value;
        private final Runnable action;

        private ToggleSetting(String label, String description, BooleanSupplier value, Runnable action,
                              BooleanSupplier enabled) {
            super(label, description, enabled);
            this.value = value;
            this.action = action;
        }

        @Override
        protected void drawControl(GuiGraphicsExtractor graphics, int accent, boolean enabled) {
            boolean on = value.getAsBoolean();
            // On a 44-tall row: track 20 tall and 46 wide, knob 14 square, inset 3 pixels. Compact
            // rows of 32 still give min(20, 22) = 20.
            int height = Math.min(20, getHeight() - 10);
            int width = height * 2 + 6;
            int x = getRight() - width - 12;
            int y = getY() + (getHeight() - height) / 2;
            // A disabled row uses one dark track whatever the value; an enabled one uses the
            // accent when on.
            int track = enabled ? on ? withAlpha(accent, 185) : 0xFF303C49 : 0xFF222A33;
            graphics.fill(x, y, x + width, y + height, track);
            graphics.outline(x, y, width, height, enabled && on ? accent : 0xFF46515D);
            int knobSize = height - 6;
            int knobX = on ? x + width - knobSize - 3 : x + 3;
            graphics.fill(knobX, y + 3, knobX + knobSize, y + 3 + knobSize,
                    enabled ? (on ? TEXT : 0xFF9CA8B3) : 0xFF56616B);
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            if (active) action.run();
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            if (active && event.isConfirmation()) {
                action.run();
                return true;
            }
            return false;
        }

        @Override
        protected String valueText() {
            return value.getAsBoolean() ? "On" : "Off";
        }
    }

    /**
     * Button-style row whose text comes from a supplier; it also serves the read-only info row,
     * which ignores input and draws no arrows.
     */
    private final class CycleSetting extends SettingWidget {
        private final Supplier<String> value;
        private final Runnable action;
        private final boolean readOnly;

        private CycleSetting(String label, String description, Supplier<String> value, Runnable action,
                             BooleanSupplier enabled, boolean readOnly) {
            super(label, description, enabled);
            this.value = value;
            this.action = action;
            this.readOnly = readOnly;
        }

        @Override
        protected void drawControl(GuiGraphicsExtractor graphics, int accent, boolean enabled) {
            int x = controlLeft();
            int width = controlWidth();
            // The control height is at most 26 and leaves at least 4 pixels above and below inside
            // the row.
            int height = Math.min(26, getHeight() - 8);
            int y = getY() + (getHeight() - height) / 2;
            graphics.fill(x, y, x + width, y + height, enabled ? 0xFF101821 : 0xFF11161C);
            graphics.outline(x, y, width, height, enabled ? withAlpha(accent, readOnly ? 70 : 125) : 0xFF303943);
            int textY = y + (height - font.lineHeight) / 2;
            // Arrows appear only on editable controls at least 112 wide, and the value text gets
            // 30 pixels less than the control width when arrows may show, or 10 less when
            // read-only.
            if (!readOnly && width >= 112) {
                graphics.text(font, "‹", x + 7, textY, enabled ? accent : TEXT_DISABLED, false);
                graphics.text(font, "›", x + width - 11, textY, enabled ? accent : TEXT_DISABLED, false);
            }
            graphics.centeredText(font, ellipsize(value.get(), width - (readOnly ? 10 : 30)),
                    x + width / 2, textY, enabled ? TEXT : TEXT_DISABLED);
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            if (active && !readOnly) action.run();
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            if (active && !readOnly && event.isConfirmation()) {
                action.run();
                return true;
            }
            return false;
        }

        @Override
        protected String valueText() {
            return value.get();
        }
    }

    /**
     * Slider row with bounds read from suppliers on each use, so a range like Default step's can
     * follow another setting. A positive step snaps values, and logarithmic maps track position
     * exponentially between positive bounds.
     */
    private final class SliderSetting extends SettingWidget {
        private final DoubleSupplier min;
        private final DoubleSupplier max;
        private final DoubleSupplier value;
        private final DoubleConsumer setter;
        private final DoubleFunction<String> formatter;
        private final double step;
        private final boolean logarithmic;
        private boolean dragging;

        private SliderSetting(String label, String description, DoubleSupplier min, DoubleSupplier max,
                              DoubleSupplier value, DoubleConsumer setter, DoubleFunction<String> formatter,
                              double step, boolean logarithmic, BooleanSupplier enabled) {
            super(label, description, enabled);
            this.min = min;
            this.max = max;
            this.value = value;
            this.setter = setter;
            this.formatter = formatter;
            this.step = step;
            this.logarithmic = logarithmic;
        }

        @Override
        protected void drawControl(GuiGraphicsExtractor graphics, int accent, boolean enabled) {
            int x = controlLeft();
            int width = controlWidth();
            String text = formatter.apply(value.getAsDouble());
            int valueY = getY() + (compact ? 4 : 6);
            graphics.text(font, ellipsize(text, width), x, valueY, enabled ? TEXT : TEXT_DISABLED, false);

            int barY = getBottom() - (compact ? 10 : 9);
            int trackHeight = compact ? 3 : 4;
            graphics.fill(x, barY, x + width, barY + trackHeight, enabled ? 0xFF32404E : 0xFF242B33);
            double normalized = normalized(value.getAsDouble());
            int filled = (int) Math.round(normalized * width);
            if (filled > 0) {
                graphics.fill(x, barY, x + filled, barY + trackHeight, enabled ? accent : 0xFF46515D);
            }
            int thumbX = clamp(x + filled - 2, x, x + width - 4);
            graphics.fill(thumbX, barY - 2, thumbX + 4, barY + trackHeight + 2,
                    enabled ? TEXT : 0xFF59636D);
        }

        /**
         * A press starts a drag only within 3 pixels left of the control or anywhere to its right,
         * so clicking the label focuses the row without changing its value.
         */
        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            if (active && event.x() >= controlLeft() - 3) {
                dragging = true;
                setFromMouse(event.x());
            }
        }

        @Override
        protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
            if (active && dragging) {
                setFromMouse(event.x());
            }
        }

        /**
         * Releasing after a drag saves at once instead of waiting for the debounce.
         */
        @Override
        public void onRelease(MouseButtonEvent event) {
            if (dragging) {
                dragging = false;
                saveNow();
            }
        }

        /**
         * Left and right arrows move by one step; with no positive step they would move by 1% of
         * the range.
         */
        @Override
        public boolean keyPressed(KeyEvent event) {
            if (active && (event.isLeft() || event.isRight())) {
                double direction = event.isLeft() ? -1.0D : 1.0D;
                double increment = step > 0.0D ? step : (max.getAsDouble() - min.getAsDouble()) / 100.0D;
                apply(value.getAsDouble() + direction * increment);
                return true;
            }
            return false;
        }

        /**
         * Maps the pointer to a 0–1 position on the control. Logarithmically, min 0.01, max 20 and
         * position 0.5 give 0.01 × √2000 ≈ 0.447, which apply then snaps to 0.45; linear mode
         * interpolates.
         */
        private void setFromMouse(double mouseX) {
            int x = controlLeft();
            int width = Math.max(1, controlWidth());
            double position = clamp((mouseX - x) / width, 0.0D, 1.0D);
            double minimum = min.getAsDouble();
            double maximum = max.getAsDouble();
            double next;
            // Logarithmic mapping needs a positive minimum and an increasing range, since it
            // divides by the minimum and takes a power of the ratio; otherwise the linear formula
            // is used.
            if (logarithmic && minimum > 0.0D && maximum > minimum) {
                next = minimum * Math.pow(maximum / minimum, position);
            } else {
                next = minimum + (maximum - minimum) * position;
            }
            apply(next);
        }

        /**
         * Snaps to the nearest multiple of step, clamps to the bounds and hands the result to the
         * setter, then schedules a save; with step 0.05, 1.23 becomes 25 × 0.05 = 1.25. Clamping
         * after snapping keeps a snapped value inside the range.
         */
        private void apply(double next) {
            double minimum = min.getAsDouble();
            double maximum = max.getAsDouble();
            if (step > 0.0D) {
                next = Math.round(next / step) * step;
            }
            setter.accept(clamp(next, minimum, maximum));
            markChanged();
        }

        /**
         * The inverse of setFromMouse, used to draw the filled track; the value is clamped first,
         * a range with no width gives 0, and 0.447 on the 0.01–20 logarithmic range returns about
         * 0.5.
         */
        private double normalized(double current) {
            double minimum = min.getAsDouble();
            double maximum = max.getAsDouble();
            current = clamp(current, minimum, maximum);
            if (maximum <= minimum) return 0.0D;
            if (logarithmic && minimum > 0.0D) {
                return Math.log(current / minimum) / Math.log(maximum / minimum);
            }
            return (current - minimum) / (maximum - minimum);
        }

        @Override
        protected String valueText() {
            return formatter.apply(value.getAsDouble());
        }
    }

    /**
     * Page tab: the selected tab is tinted with its own page's accent and marked by a bottom bar
     * in compact mode or a left bar in the sidebar, where it also shows its two-digit page number.
     */
    private final class NavButton extends AbstractWidget {
        private final int page;
        private final String label;
        private final boolean compactStyle;
        private final Runnable action;
        private float hover;

        private NavButton(int x, int y, int width, int height, int page, String label, boolean compactStyle,
                          Runnable action) {
            super(x, y, width, height, MinecraftCompat.literal(label));
            this.page = page;
            this.label = label;
            this.compactStyle = compactStyle;
            this.action = action;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                                 float partialTick) {
            boolean selected = page == currentPage;
            float target = isHoveredOrFocused() ? 1.0F : 0.0F;
            hover += (target - hover) * 0.30F;
            int accent = PAGES[page].accent;
            // The selected tab is tinted with its accent; unselected tabs blend from a fully
            // transparent color toward a solid one as hover rises.
            int base = selected ? withAlpha(accent, 54) : mixColor(0x00141B25, 0xFF1C2835, hover);
            graphics.fill(getX(), getY(), getRight(), getBottom(), base);
            if (selected) {
                if (compactStyle) {
                    graphics.fill(getX(), getBottom() - 2, getRight(), getBottom(), accent);
                } else {
                    graphics.fill(getX(), getY(), getX() + 3, getBottom(), accent);
                }
            }
            if (isFocused()) {
                graphics.outline(getX(), getY(), getWidth(), getHeight(), accent);
            }
            String display = ellipsize(label, getWidth() - 8);
            if (compactStyle) {
                graphics.centeredText(font, display, getX() + getWidth() / 2,
                        getY() + (getHeight() - font.lineHeight) / 2, selected ? TEXT : TEXT_MUTED);
            } else {
                graphics.text(font, String.format(Locale.ROOT, "%02d", page + 1), getX() + 9,
                        getY() + (getHeight() - font.lineHeight) / 2, selected ? accent : TEXT_DISABLED, false);
                graphics.text(font, display, getX() + 31, getY() + (getHeight() - font.lineHeight) / 2,
                        selected ? TEXT : TEXT_MUTED, selected);
            }
        }

        /**
         * Tabs are not disabled, so a click or confirmation key always calls switchTab, which
         * ignores the page already shown.
         */
        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            action.run();
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            if (event.isConfirmation()) {
                action.run();
                return true;
            }
            return false;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            output.add(NarratedElementType.TITLE, MinecraftCompat.literal(label + " settings"));
            if (page == currentPage) {
                output.add(NarratedElementType.HINT, MinecraftCompat.literal("Selected page"));
            }
        }
    }

    /**
     * Footer button whose label supplier is read on every frame; the secondary style switches to
     * danger colors while a reset is armed.
     */
    private final class ActionButton extends AbstractWidget {
        private final Supplier<String> label;
        private final Runnable action;
        private final ButtonStyle style;
        private float hover;

        private ActionButton(int x, int y, int width, int height, Supplier<String> label, Runnable action,
                             ButtonStyle style) {
            // The widget message is set once from the label at construction; the text drawn and
            // narrated later comes from the supplier.
            super(x, y, width, height, MinecraftCompat.literal(label.get()));
            this.label = label;
            this.action = action;
            this.style = style;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
                                                 float partialTick) {
            float target = isHoveredOrFocused() ? 1.0F : 0.0F;
            hover += (target - hover) * 0.30F;
            int accent = PAGES[currentPage].accent;
            // Primary buttons blend from a translucent accent to the solid accent on hover;
            // secondary buttons blend between two dark surfaces.
            int base = switch (style) {
                case PRIMARY -> mixColor(withAlpha(accent, 155), accent, hover);
                case SECONDARY -> mixColor(0xFF1B2632, 0xFF293A4A, hover);
            };
            if (style == ButtonStyle.SECONDARY && System.currentTimeMillis() < resetArmedUntil) {
                base = mixColor(0xFF51303A, 0xFF70404C, hover);
                accent = DANGER;
            }
            graphics.fill(getX(), getY(), getRight(), getBottom(), base);
            graphics.outline(getX(), getY(), getWidth(), getHeight(),
                    isFocused() ? TEXT : withAlpha(accent, 150));
            graphics.centeredText(font, ellipsize(label.get(), getWidth() - 10), getX() + getWidth() / 2,
                    getY() + (getHeight() - font.lineHeight) / 2, TEXT);
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            action.run();
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            if (event.isConfirmation()) {
                action.run();
                return true;
            }
            return false;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            output.add(NarratedElementType.TITLE, MinecraftCompat.literal(label.get()));
        }
    }

    /**
     * Returns the text unchanged when it fits, otherwise the widest prefix that leaves room for a
     * trailing ellipsis; null, empty text or a non-positive width give an empty string.
     */
    private String ellipsize(String value, int maxWidth) {
        if (value == null || value.isEmpty() || maxWidth <= 0) {
            return "";
        }
        if (font.width(value) <= maxWidth) {
            return value;
        }

        String suffix = "…";
        int available = Math.max(0, maxWidth - font.width(suffix));
        return font.plainSubstrByWidth(value, available) + suffix;
    }

    /**
     * Up to five steps are listed in full; longer ranges show the first three, an ellipsis and the
     * last, so 8 steps print as "s0×  s1×  s2×  …  s7×".
     */
    private static String stepsPreview(ZoomConfig config) {
        double[] steps = config.zoomSteps;
        if (steps.length <= 5) {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < steps.length; i++) {
                if (i > 0) {
                    all.append("  ");
                }
                all.append(format(steps[i], 1)).append('×');
            }
            return all.toString();
        }
        return format(steps[0], 1) + "×  "
                + format(steps[1], 1) + "×  "
                + format(steps[2], 1) + "×  …  "
                + format(steps[steps.length - 1], 1) + "×";
    }

    /**
     * Turns an enum constant name into a label, so ZOOM_ONLY becomes "Zoom only".
     */
    private static String pretty(String value) {
        String lower = value.toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Rounds to the nearest half block before formatting, so 12.3 shows "12.5 blocks" and 12.0
     * shows "12 blocks".
     */
    private static String formatBlocks(double value) {
        double rounded = Math.round(value * 2.0D) / 2.0D;
        return format(rounded, 1) + " blocks";
    }

    /**
     * Whole numbers print with no decimals; other values print to the given decimals with trailing
     * zeros and a bare point removed. 2.50 shows "2.5", and 1.999 at two decimals becomes "2.00",
     * then "2.", then "2".
     */
    private static String format(double value, int decimals) {
        if (Math.abs(value - Math.rint(value)) < 0.000_001D) {
            return Long.toString(Math.round(value));
        }
        String formatted = String.format(Locale.ROOT, "%." + decimals + "f", value);
        while (formatted.contains(".") && formatted.endsWith("0")) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        return formatted.endsWith(".") ? formatted.substring(0, formatted.length() - 1) : formatted;
    }

    /**
     * Rounds half up at the given decimals: round(1.234, 2) scales to 123.4, rounds to 123 and
     * returns 1.23.
     */
    private static double round(double value, int decimals) {
        double scale = Math.pow(10.0D, decimals);
        return Math.round(value * scale) / scale;
    }

    /**
     * Interpolates each of the four ARGB channels on its own, alpha included, with amount clamped
     * to 0–1; 0 returns from and 1 returns to.
     */
    private static int mixColor(int from, int to, float amount) {
        amount = (float) clamp(amount, 0.0D, 1.0D);
        int a = Math.round(((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF)
                - ((from >>> 24) & 0xFF)) * amount);
        int r = Math.round(((from >>> 16) & 0xFF) + (((to >>> 16) & 0xFF)
                - ((from >>> 16) & 0xFF)) * amount);
        int g = Math.round(((from >>> 8) & 0xFF) + (((to >>> 8) & 0xFF)
                - ((from >>> 8) & 0xFF)) * amount);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Replaces only the alpha byte and clamps it to 0–255, so an accent's RGB stays unchanged.
     */
    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (clamp(alpha, 0, 255) << 24);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Shared enabled supplier for rows that never disable; as a static final it is initialized
     * before any instance is built, despite being declared last.
     */
    private static final BooleanSupplier ALWAYS = () -> true;

    /**
     * label appears in the sidebar and page heading, compactLabel on compact tabs, subtitle as the
     * default help line, and accent colors the page's highlights.
     */
    private record Page(String label, String compactLabel, String subtitle, int accent) {}

    /**
     * Selects the base colors for an ActionButton; only SECONDARY reacts to an armed reset.
     */
    private enum ButtonStyle {
        PRIMARY,
        SECONDARY
    }
}
