package dev.pribetor.zoomextended;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Mod Menu integration that opens the zoom settings screen.
 */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The second argument 0 is passed unchanged to the settings screen.
        return parent -> new ZoomSettingsScreen(parent, 0);
    }
}
