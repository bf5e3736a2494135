/*
 * Decides for each rendered entity whether it is far enough away to skip, reading settings from
 * ZoomExtendedClient.CONFIG and zoom state from ZoomController on every call. shouldCull first
 * filters out the disabled and non-zoom cases. classify then picks a group from the entity's class
 * chain, and the group selects a distance. In adaptive mode that distance can shrink further as
 * zoom deepens. Nothing is cached between calls.
 */
package dev.pribetor.zoomextended;

/**
 * Optional distance-based entity culling.
 *
 * Entities are grouped by their Minecraft package and culled beyond a per-group distance,
 * optionally only while zoomed. Players can be preserved through the config.
 */
public final class EntityViewOptimizer {
    private EntityViewOptimizer() {
    }

    /**
     * distanceSq is a squared distance, so it is compared against the squared threshold instead of
     * taking a root. A negative value or a null entity never culls.
     */
    public static boolean shouldCull(Object renderedEntity, double distanceSq) {
        ZoomConfig config = ZoomExtendedClient.CONFIG;
        if (!config.entityOptimizationEnabled || renderedEntity == null || distanceSq < 0.0) {
            return false;
        }

        boolean active = ZoomController.isActive();
        if (config.entityOptimizationZoomOnly && !active) {
            return false;
        }

        double factor = active ? currentZoomFactor(config) : 1.0;
        if (config.entityOptimizationZoomOnly && factor < config.entityOptimizationMinZoom) {
            return false;
        }

        EntityGroup group = classify(renderedEntity.getClass());
        if (group == EntityGroup.PLAYER && config.preservePlayers) {
            return false;
        }

        double threshold = switch (group) {
            case PLAYER -> config.playerEntityDistance;
            case HOSTILE -> config.hostileEntityDistance;
            case PASSIVE -> config.passiveEntityDistance;
            case ITEM_OR_PROJECTILE -> config.itemProjectileDistance;
            case MISC -> config.miscEntityDistance;
        };

        // Deeper zoom scales the distance by the square root of minZoom/factor, clamped to
        // [adaptiveDistanceFloor, 1]. For example, min 4 and factor 16 give 0.5, so a threshold of
        // 64 becomes 32 and culling starts above a squared distance of 1024.
        if (config.adaptiveEntityDistance && active && factor > config.entityOptimizationMinZoom) {
            double ratio = Math.sqrt(config.entityOptimizationMinZoom / factor);
            ratio = Math.max(config.adaptiveDistanceFloor, Math.min(1.0, ratio));
            threshold *= ratio;
        }

        return distanceSq > threshold * threshold;
    }

    private static double currentZoomFactor(ZoomConfig config) {
        // The controller's step is clamped into the bounds of the zoomSteps array before indexing.
        int index = Math.max(0, Math.min(ZoomController.step(), config.zoomSteps.length - 1));
        return config.zoomSteps[index];
    }

    private static EntityGroup classify(Class<?> type) {
        // Walks from the concrete class up through its superclasses and returns the first package
        // match, so a subclass in a listed package wins over its parents. Classes with no matching
        // ancestor fall into MISC.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            String name = current.getName();
            if (name.startsWith("net.minecraft.world.entity.player.")) {
                return EntityGroup.PLAYER;
            }
            if (name.startsWith("net.minecraft.world.entity.monster.")) {
                return EntityGroup.HOSTILE;
            }
            if (name.startsWith("net.minecraft.world.entity.animal.")
                    || name.startsWith("net.minecraft.world.entity.ambient.")
                    || name.startsWith("net.minecraft.world.entity.npc.")) {
                return EntityGroup.PASSIVE;
            }
            if (name.startsWith("net.minecraft.world.entity.item.")
                    || name.startsWith("net.minecraft.world.entity.projectile.")) {
                return EntityGroup.ITEM_OR_PROJECTILE;
            }
        }
        return EntityGroup.MISC;
    }

    private enum EntityGroup {
        PLAYER,
        HOSTILE,
        PASSIVE,
        ITEM_OR_PROJECTILE,
        MISC
    }
}
