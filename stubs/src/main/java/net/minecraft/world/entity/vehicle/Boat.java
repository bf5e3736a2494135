package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Boat, a vehicle. */
public class Boat extends Entity {
    public Boat(double x, double y, double z) {
        super(x, y, z);
    }
}
