/*
 * Replaces the settings screen's six-tab row with one sized to the screen width. The width and
 * selected page are read from fields found by walking the class hierarchy. Button width, spacing
 * and caption set are derived from the width, and each tab is added through the screen's private
 * addHelpButton. The selected tab is disabled by comparing the screen's list-held buttons before
 * and after it is added. The original method is cancelled only after all six tabs are added; a
 * reflective failure lets it run.
 */
package dev.pribetor.zoomextremified.mixin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rebuilds the settings tab row with button widths and captions adapted to the screen width.
 * The screen's private helpers and fields are reached reflectively; if that fails, the normal
 * layout is kept.
 */
@Mixin(targets = "dev.pribetor.zoomextremified.ZoomSettingsScreen", remap = false)
public abstract class ZoomSettingsTabsMixin {
	/**
	 * Caption sets indexed by page, from widest to narrowest; each index matches the same index in
	 * HELP.
	 */
	private static final String[] FULL   = {"General", "Animation", "View & Scroll", "Steps", "Sound", "Optimization"};
	private static final String[] MEDIUM = {"General", "Anim.", "View", "Steps", "Sound", "Optimize"};
	private static final String[] COMPACT = {"Gen.", "Anim.", "View", "Steps", "Sound", "Opt."};

	private static final String[] HELP = {
		"General zoom behavior and safety settings.",
		"Zoom-in, zoom-out and transition animation settings.",
		"View, scrolling, HUD, third-person and sensitivity settings.",
		"Zoom step count, range and stepping behavior.",
		"Zoom, scroll and step sound feedback settings.",
		"Entity rendering optimization settings."
	};

	/**
	 * Example at width 320: margin 12, gap 2, available 296, button width 47, total 292, start x
	 * 14, COMPACT captions and a bracketed active label.
	 */
	private void zoomExtended$adaptiveTabs(CallbackInfo ci) {
		try {
			int width = readIntField(this, "width", 320);
			int selected = readIntField(this, "page", 0);
			// Wider screens get more margin and spacing; below 460 the gap drops to 2.
			int margin = width >= 720 ? 24 : 12;
			int gap = width >= 720 ? 6 : width >= 460 ? 4 : 2;
			// Available width never goes below 240, even on very narrow screens.
			int available = Math.max(240, width - margin * 2);
			int buttonWidth = (available - gap * 5) / 6;
			// Clamped to 38–112; at width 800 the raw value 120 becomes 112, giving total 702 and
			// start x 49.
			buttonWidth = Math.max(38, Math.min(112, buttonWidth));
			int totalWidth = buttonWidth * 6 + gap * 5;
			// Centres the row but keeps at least 4 pixels of left edge when the row is wider than
			// the screen.
			int startX = Math.max(4, (width - totalWidth) / 2);
			String[] labels = buttonWidth >= 88 ? FULL : buttonWidth >= 60 ? MEDIUM : COMPACT;
			// Looked up only on the runtime class, not its superclasses; a missing method aborts
			// the whole rebuild.
			Method addHelp = this.getClass().getDeclaredMethod("addHelpButton", int.class, int.class, int.class, int.class, String.class, String.class, Runnable.class);
			addHelp.setAccessible(true);
			for (int page = 0; page < 6; page++) {
				int currentPage = page;
				boolean active = selected == page;
				String text = active ? activeLabel(labels[page], buttonWidth) : labels[page];
				Set<Object> before = collectButtons(this);
				// The selected tab's callback does nothing, so clicking it never re-switches.
				Runnable callback = active ? () -> {
				} : () -> switchTabReflective(currentPage);
				addHelp.invoke(this, startX + page * (buttonWidth + gap), 30, buttonWidth, 20, text, HELP[page], callback);
				if (active) {
					// Disable only the buttons that were just added for the selected tab.
					Set<Object> after = collectButtons(this);
					// Identity sets, so only the exact widget objects created by this call remain.
					after.removeAll(before);
					for (Object widget : after) setActive(widget, false);
				}
			}
			// Skips the rest of the original method so its own tab row is not added as well.
			ci.cancel();
		} catch (ReflectiveOperationException error) {
			System.err.println("[Zoom Extended] Could not build adaptive tabs; using the normal layout: " + error);
		}
	}

	/**
	 * Angle brackets need more room, so they are used only from width 76 upward.
	 */
	private static String activeLabel(String label, int buttonWidth) {
		return buttonWidth >= 76 ? "< " + label + " >" : "[" + label + "]";
	}

	private void switchTabReflective(int page) {
		try {
			Method switchTab = this.getClass().getMethod("switchTab", int.class);
			switchTab.invoke(this, page);
		} catch (ReflectiveOperationException error) {
			System.err.println("[Zoom Extended] Could not switch settings tab: " + error);
		}
	}

	/**
	 * Walks from the runtime class up through its superclasses and returns the first field with
	 * this name that reads as an int; otherwise returns the fallback.
	 */
	private static int readIntField(Object owner, String name, int fallback) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.getInt(owner);
			} catch (ReflectiveOperationException ignored) {
			}
		}
		return fallback;
	}

	/**
	 * Gathers every Button held in any List-typed field of the owner or its superclasses, compared
	 * by identity.
	 */
	private static Set<Object> collectButtons(Object owner) {
		Set<Object> result = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!List.class.isAssignableFrom(field.getType())) continue;
				try {
					field.setAccessible(true);
					Object value = field.get(owner);
					// Skips null lists and values that are not lists at runtime.
					if (!(value instanceof List<?> list)) continue;
					for (Object entry : list) if (entry != null && isButton(entry)) result.add(entry);
				} catch (ReflectiveOperationException ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * Matches by class name so the Button type need not be linked directly; subclasses match too.
	 */
	private static boolean isButton(Object candidate) {
		for (Class<?> type = candidate.getClass(); type != null; type = type.getSuperclass()) {
			if (type.getName().equals("net.minecraft.client.gui.components.Button")) return true;
		}
		return false;
	}

	/**
	 * Sets the first boolean field named active found up the hierarchy; does nothing if none
	 * exists.
	 */
	private static void setActive(Object button, boolean active) {
		for (Class<?> type = button.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField("active");
				if (field.getType() != boolean.class) continue;
				field.setAccessible(true);
				field.setBoolean(button, active);
				return;
			} catch (ReflectiveOperationException ignored) {
			}
		}
	}
}
