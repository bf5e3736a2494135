package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's ModMenuApi: the {@code modmenu} entrypoint. */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
