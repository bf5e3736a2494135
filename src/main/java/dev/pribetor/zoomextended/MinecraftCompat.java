/*
 * Builds chat components and shows short HUD messages by looking up game classes, fields and
 * methods reflectively at call time. overlayMessage gets the client instance, reads its player
 * field, wraps the text through literal and calls the first fitting message method it finds on the
 * player. literal throws on failure, while overlayMessage swallows every error and then shows
 * nothing.
 */
package dev.pribetor.zoomextended;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.network.chat.Component;

/**
 * Reflection-based helpers for creating text components and showing HUD messages.
 */
public final class MinecraftCompat {
    private MinecraftCompat() {
    }

    /**
     * Calls the static Component.literal(String) reflectively. Any failure is rethrown as an
     * IllegalStateException with the cause attached.
     */
    public static Component literal(String text) {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            Method literal = componentClass.getMethod("literal", String.class);
            return (Component) literal.invoke(null, text);
        } catch (Throwable error) {
            throw new IllegalStateException("Zoom Extended could not create a Minecraft text component", error);
        }
    }

    public static void overlayMessage(String message) {
        try {
            Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
            Object minecraft = minecraftClass.getMethod("getInstance").invoke(null);
            if (minecraft == null) {
                return;
            }

            Object player = null;
            // The search stops at the first class that declares a field named player, even if its
            // value is null. A null player ends the call silently.
            for (Class<?> current = minecraft.getClass(); current != null; current = current.getSuperclass()) {
                try {
                    Field field = current.getDeclaredField("player");
                    field.setAccessible(true);
                    player = field.get(minecraft);
                    break;
                } catch (NoSuchFieldException ignored) {
                    // The field may be declared on a superclass.
                }
            }
            if (player == null) {
                return;
            }

            Component component = literal("[Zoom Extended] " + message);

            // getMethods returns public methods in no fixed order, so when several match, that
            // order decides which one runs. A one-argument method that accepts the component is
            // called as is, and the two-argument displayClientMessage form gets true as its flag.
            // If no method matches, nothing is shown.
            for (Method method : player.getClass().getMethods()) {
                String name = method.getName();

                if (name.equals("sendOverlayMessage") || name.equals("displayClientMessage")) {
                    Class<?>[] parameters = method.getParameterTypes();

                    if (parameters.length == 1 && parameters[0].isInstance(component)) {
                        method.invoke(player, component);
                        return;
                    }

                    if (name.equals("displayClientMessage") && parameters.length == 2
                            && parameters[0].isInstance(component)
                            && (parameters[1] == boolean.class || parameters[1] == Boolean.class)) {
                        method.invoke(player, component, true);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
            // A failed HUD message should never take down the game.
        }
    }
}
