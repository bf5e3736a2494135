package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's Player entity. */
public class Player extends Entity {
    public Player(double x, double y, double z) {
        super(x, y, z);
    }
}
