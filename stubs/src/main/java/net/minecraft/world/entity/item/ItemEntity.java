package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's ItemEntity, a dropped item. */
public class ItemEntity extends Entity {
    public ItemEntity(double x, double y, double z) {
        super(x, y, z);
    }
}
