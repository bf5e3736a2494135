/*
 * Creates a key binding through the three-argument KeyMapping constructor from a translation key,
 * key code and category.
 */
package dev.pribetor.zoomextended;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

public final class KeyMappingCompat {
    private KeyMappingCompat() {
    }

    public static KeyMapping create(String translationKey, InputConstants.Type type, int key, KeyMapping.Category category) {
        return new KeyMapping(translationKey, key, category);
    }
}
