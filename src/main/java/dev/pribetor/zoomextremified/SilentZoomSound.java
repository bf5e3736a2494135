/*
 * Builds a sound event object for the identifier zoom_extremified:zoom_tick through reflection,
 * returning the first non-null result from several strategies or null if all fail. resolveEvent
 * first builds the identifier with createIdentifier, then tries the factories
 * createVariableRangeEvent and createFixedRangeEvent by name through trySoundFactory, then any
 * public static method returning the event type, then public constructors. invokeSoundFactory and
 * the constructor loop accept the same two shapes, the identifier alone or the identifier plus a
 * float range given as 16.0f. Nothing is cached, so each call repeats the whole lookup.
 */
package dev.pribetor.zoomextremified;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class SilentZoomSound {
    private SilentZoomSound() {}

    public static Object resolveEvent() {
        try {
            Class<?> identifierClass = Class.forName("net.minecraft.resources.Identifier");
            Object id = createIdentifier(identifierClass, "zoom_extremified", "zoom_tick");
            // Every later strategy needs the identifier, so without one there is nothing to try.
            if (id == null) return null;

            Class<?> soundEventClass = Class.forName("net.minecraft.sounds.SoundEvent");
            for (String methodName : new String[]{"createVariableRangeEvent", "createFixedRangeEvent"}) {
                Object result = trySoundFactory(soundEventClass, id, methodName);
                if (result != null) return result;
            }

            // Any other static factory returning a SoundEvent.
            for (Method method : soundEventClass.getMethods()) {
                // This broad scan can reach the two named factories again; they just return the
                // same kind of result or null.
                if (!Modifier.isStatic(method.getModifiers()) || !soundEventClass.isAssignableFrom(method.getReturnType())) continue;
                Object result = invokeSoundFactory(method, id);
                if (result != null) return result;
            }

            // Last resort, mirroring invokeSoundFactory's shapes: one identifier parameter, or
            // identifier plus float, which gets 16.0f.
            for (Constructor<?> constructor : soundEventClass.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                try {
                    if (params.length == 1 && params[0].isInstance(id)) {
                        return constructor.newInstance(id);
                    }
                    if (params.length == 2 && params[0].isInstance(id) && params[1] == float.class) {
                        return constructor.newInstance(id, 16.0f);
                    }
                } catch (ReflectiveOperationException ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Overloads sharing the name are tried in getMethods order until one returns non-null.
     */
    private static Object trySoundFactory(Class<?> soundEventClass, Object id, String methodName) {
        for (Method method : soundEventClass.getMethods()) {
            if (!method.getName().equals(methodName)) continue;
            if (!Modifier.isStatic(method.getModifiers())) continue;
            if (!soundEventClass.isAssignableFrom(method.getReturnType())) continue;
            Object result = invokeSoundFactory(method, id);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Any other parameter shape returns null without invoking, and a factory that throws a
     * reflective exception also yields null.
     */
    private static Object invokeSoundFactory(Method method, Object id) {
        Class<?>[] params = method.getParameterTypes();
        try {
            if (params.length == 1 && params[0].isInstance(id)) {
                return method.invoke(null, id);
            }
            if (params.length == 2 && params[0].isInstance(id) && params[1] == float.class) {
                return method.invoke(null, id, 16.0f);
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return null;
    }

    /**
     * Tries four forms in order: static two-string factories, static one-string parsers given
     * "zoom_extremified:zoom_tick", a two-string constructor, and a one-string constructor.
     */
    private static Object createIdentifier(Class<?> identifierClass, String namespace, String path) {
        for (String methodName : new String[]{"fromNamespaceAndPath", "tryBuild", "of"}) {
            try {
                Method method = identifierClass.getMethod(methodName, String.class, String.class);
                // getMethod can return an instance method, and invoking it with a null receiver
                // would throw, so those are skipped.
                if (!Modifier.isStatic(method.getModifiers())) continue;
                Object result = method.invoke(null, namespace, path);
                if (result != null) return result;
            } catch (ReflectiveOperationException ignored) {
            }
        }

        for (String methodName : new String[]{"parse", "tryParse"}) {
            try {
                Method method = identifierClass.getMethod(methodName, String.class);
                if (!Modifier.isStatic(method.getModifiers())) continue;
                Object result = method.invoke(null, namespace + ":" + path);
                if (result != null) return result;
            } catch (ReflectiveOperationException ignored) {
            }
        }

        try {
            Constructor<?> constructor = identifierClass.getConstructor(String.class, String.class);
            return constructor.newInstance(namespace, path);
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Constructor<?> constructor = identifierClass.getConstructor(String.class);
            return constructor.newInstance(namespace + ":" + path);
        } catch (ReflectiveOperationException ignored) {
            // Reaching here means every form failed, so the caller receives null.
            return null;
        }
    }
}
