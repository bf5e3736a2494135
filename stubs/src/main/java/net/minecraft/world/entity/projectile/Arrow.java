package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Arrow, a projectile. */
public class Arrow extends Entity {
    public Arrow(double x, double y, double z) {
        super(x, y, z);
    }
}
