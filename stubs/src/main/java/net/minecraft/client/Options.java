package net.minecraft.client;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's Options: the key mappings and the few options the stand-in game has. */
public class Options {
    public final KeyMapping[] keyMappings;
    public int fov = 70;
    public boolean hideGui;
    public boolean thirdPerson;

    public Options() {
        KeyMapping.Category movement = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "movement"));
        KeyMapping.Category inventory = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "inventory"));
        // Only two mappings exist here, where vanilla registers one for every control.
        keyMappings = KeyMappingHelper.process(new KeyMapping[] {
                new KeyMapping("key.forward", 87, movement),
                new KeyMapping("key.inventory", 69, inventory)
        });
        load();
    }

    /** Vanilla reads options.txt here; the stand-in game has none, so every option keeps its default. */
    public void load() {
    }
}
