package net.minecraft.world.entity;

/** Stand-in for Minecraft's Entity: a position in the world. */
public class Entity {
    /**
     * Position fields are final here, while vanilla entities move.
     */
    private final double x;
    private final double y;
    private final double z;

    public Entity(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
