/*
 * Plays a UI click sound at a pitch scaled from the shared config, reaching every game class only
 * by name through reflection at runtime. play checks ZoomExtendedClient.CONFIG, clamps the pitch,
 * then takes the click event from resolveCaptionlessUiEvent, wraps it with createUiInstance, finds
 * the sound manager with resolveSoundManager, and hands the instance to a matching play method.
 * Each step that yields null ends the call quietly, and no exception reaches the caller.
 */
package dev.pribetor.zoomextremified;

import dev.pribetor.zoomextended.ZoomConfig;
import dev.pribetor.zoomextended.ZoomExtendedClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReliableZoomSound {
    private ReliableZoomSound() {}

    public static void play(float pitchScale) {
        ZoomConfig config = ZoomExtendedClient.CONFIG;
        // Returns before any reflection when there is no config, sound is off, or the volume is
        // zero or negative.
        if (config == null || !config.soundEnabled || config.soundVolume <= 0.0f) return;

        // The Throwable catch below swallows linkage and invocation errors alike, so a missing
        // class or method just means no sound.
        try {
            // The product is clamped to 0.5..2.0, e.g. soundPitch 1.5 with pitchScale 2 gives 3.0,
            // which becomes 2.0, while 0.2 with 1 gives 0.5.
            float pitch = Math.max(0.5f, Math.min(2.0f, config.soundPitch * pitchScale));

            Object event = resolveCaptionlessUiEvent();
            if (event == null) return;

            Class<?> simpleInstanceClass = Class.forName("net.minecraft.client.resources.sounds.SimpleSoundInstance");
            Object instance = createUiInstance(simpleInstanceClass, event, pitch, config.soundVolume);
            if (instance == null) return;

            Class<?> minecraftClass = Class.forName("net.minecraft.client.Minecraft");
            Object minecraft = minecraftClass.getMethod("getInstance").invoke(null);

            Object soundManager = resolveSoundManager(minecraft);
            if (soundManager == null) return;

            // Call the first single-argument play(...) that accepts the built instance.
            for (Method method : soundManager.getClass().getMethods()) {
                if (!method.getName().equals("play") || method.getParameterCount() != 1) continue;
                // isInstance picks an overload whose parameter type the built instance satisfies,
                // and the break stops after one play so the sound is not queued twice.
                if (method.getParameterTypes()[0].isInstance(instance)) {
                    method.invoke(soundManager, instance);
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static Object resolveCaptionlessUiEvent() {
        try {
            Class<?> soundEventsClass = Class.forName("net.minecraft.sounds.SoundEvents");
            // getField sees only public fields; if it is absent the catch returns null and play
            // stops.
            Field field = soundEventsClass.getField("UI_BUTTON_CLICK");
            return field.get(null);
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * A static three-argument forUI is invoked as soon as it is seen; a two-argument match is only
     * remembered, so the last one seen is used when no three-argument form exists, and then the
     * volume is dropped.
     */
    private static Object createUiInstance(Class<?> simpleInstanceClass, Object event, float pitch, float volume) {
        // Prefer forUI(event, pitch, volume); keep forUI(event, pitch) as a fallback.
        Method fallback = null;
        for (Method method : simpleInstanceClass.getMethods()) {
            if (!method.getName().equals("forUI") || !Modifier.isStatic(method.getModifiers())) continue;

            Class<?>[] params = method.getParameterTypes();
            try {
                if (params.length == 3
                        && params[0].isInstance(event)
                        && params[1] == float.class
                        && params[2] == float.class) {
                    return method.invoke(null, event, pitch, volume);
                }
                if (params.length == 2
                        && params[0].isInstance(event)
                        && params[1] == float.class) {
                    fallback = method;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }

        if (fallback != null) {
            try {
                return fallback.invoke(null, event, pitch);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return null;
    }

    /**
     * Prefers getSoundManager and otherwise falls back to matching the return type's simple name.
     */
    private static Object resolveSoundManager(Object minecraft) {
        Class<?> owner = minecraft.getClass();
        try {
            Method method = owner.getMethod("getSoundManager");
            return method.invoke(minecraft);
        } catch (Throwable ignored) {
        }

        // Fallback: any public no-arg method returning a type named SoundManager.
        for (Method method : owner.getMethods()) {
            if (method.getParameterCount() != 0 || !method.getReturnType().getSimpleName().equals("SoundManager")) continue;
            try {
                // The result is returned even if it is null, so a null from the first matching
                // method ends the search.
                return method.invoke(minecraft);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
