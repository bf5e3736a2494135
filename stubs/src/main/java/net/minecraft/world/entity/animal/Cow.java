package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Cow, a passive mob. */
public class Cow extends Entity {
    public Cow(double x, double y, double z) {
        super(x, y, z);
    }
}
