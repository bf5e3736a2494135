/*
 * Adds two third-person controls to the settings screen, a mode-cycling button and a distance
 * slider, and resets the third-person config along with the View & Scroll page. Both controls read
 * and write the shared ThirdPersonZoomConfig instance from get(). They are added through the
 * screen's private grid and slider methods, looked up by exact parameter types on the runtime
 * class; a failed lookup or call is only logged.
 */
package dev.pribetor.zoomextremified.mixin;

import dev.pribetor.zoomextended.ThirdPersonZoomConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the third-person zoom controls to the settings screen. The screen's private page field and
 * grid/slider helpers are reached reflectively.
 */
@Mixin(targets = "dev.pribetor.zoomextremified.ZoomSettingsScreen", remap = false)
public abstract class ZoomSettingsThirdPersonMixin {
	private void zoomExtended$addThirdPersonOptions(int x, int y, CallbackInfo ci) {
		ThirdPersonZoomConfig config = ThirdPersonZoomConfig.get();
		try {
			Method grid = this.getClass().getDeclaredMethod("grid", int.class, int.class, int.class, String.class, String.class, Runnable.class);
			grid.setAccessible(true);
			// The caption shows the mode at build time; cycleMode is bound to this config
			// instance.
			grid.invoke(this, x, y, 10, "3P Zoom: " + config.mode.displayName(),
				"Choose third-person behavior. OUTWARD moves the camera away from the player instead of zooming the FOV inward; OUTWARD + FOV combines both effects; FOV ONLY keeps the classic first-person-style zoom.",
				(Runnable) config::cycleMode);

			Method slider = this.getClass().getDeclaredMethod("slider", int.class, int.class, int.class, String.class, String.class, double.class, double.class, double.class, DoubleConsumer.class, DoubleFunction.class);
			slider.setAccessible(true);
			// Slider spans 4 to 64 blocks and starts at the current maxDistance.
			slider.invoke(this, x, y, 11, "3P distance",
				"Maximum third-person camera distance at the strongest configured zoom. Camera collision is still respected, so walls can keep the camera closer.",
				4.0D, 64.0D, config.maxDistance,
				(DoubleConsumer) value -> config.maxDistance = Math.max(4.0D, Math.min(64.0D, Math.round(value * 2.0D) / 2.0D)),
				(DoubleFunction<String>) value -> {
					// Same half-block rounding as the setter; 12.0 shows as "12 blocks", 12.26 as
					// "12.5 blocks".
					double rounded = Math.round(value * 2.0D) / 2.0D;
					return (rounded == Math.rint(rounded) ? Integer.toString((int) rounded) : Double.toString(rounded)) + " blocks";
				});
		} catch (ReflectiveOperationException error) {
			// A control added before the failure stays on the screen.
			System.err.println("[Zoom Extended] Could not add third-person settings controls: " + error);
		}
	}

	/**
	 * Also resets the third-person settings when the View & Scroll page (page 2) is the one being reset.
	 */
	private void zoomExtended$resetThirdPersonOptions(CallbackInfo ci) {
		try {
			// Looked up only on the runtime class, unlike the tab mixin's hierarchy walk.
			Field pageField = this.getClass().getDeclaredField("page");
			pageField.setAccessible(true);
			// Only page 2 triggers the reset; other pages leave the third-person config unchanged.
			if (pageField.getInt(this) == 2) ThirdPersonZoomConfig.get().resetDefaults();
		} catch (ReflectiveOperationException error) {
			System.err.println("[Zoom Extended] Could not reset third-person settings: " + error);
		}
	}
}
