package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Zombie, a hostile mob. */
public class Zombie extends Entity {
    public Zombie(double x, double y, double z) {
        super(x, y, z);
    }
}
