package dev.pribetor.zoomextremified;

import dev.pribetor.zoomextended.ZoomSettingsScreen;

/**
 * Helpers for the zoom settings tabs.
 */
public final class ZoomTabSupport {
	private ZoomTabSupport() {
	}

	/**
	 * Brackets the short label when its index is the selected tab, for example "[Gen.]".
	 */
	public static String label(int selectedTab, int index, String shortLabel) {
		return selectedTab == index ? "[" + shortLabel + "]" : shortLabel;
	}

	/** Switches the settings screen to a fixed tab when run. */
	public static final class Action implements Runnable {
		private final ZoomSettingsScreen screen;
		private final int page;
		public Action(ZoomSettingsScreen screen, int page) {
			this.screen = screen;
			this.page = page;
		}
		@Override
		public void run() {
			screen.switchTab(page);
		}
	}
}
