package standin;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.service.MixinService;

/**
 * The game's class loader: defines every class of the class path through Mixin's transformer, all
 * but the JDK's, the launcher's and those of Mixin and its libraries.
 */
final class GameClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "standin.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.", "org.apache.logging.", "org.slf4j."
    };

    static {
        registerAsParallelCapable();
    }

    GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return super.loadClass(name, resolve);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                standin.MixinService service = (standin.MixinService) MixinService.getService();
                // Null bytes ask Mixin for a class no file holds, which it may generate.
                byte[] bytes = service.transformer().transformClassBytes(name, name, readBytes(name));
                if (bytes == null) {
                    throw new ClassNotFoundException(name);
                }
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(type);
            }
            return type;
        }
    }

    /** The untransformed bytes of a class, or null when no file holds it. */
    byte[] readBytes(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException error) {
            return null;
        }
    }
}
