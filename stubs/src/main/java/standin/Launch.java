package standin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for the mod loaders (Fabric Loader, Forge, NeoForge): boots Mixin with its own service
 * and class loader, reads the mod's metadata, adds its mixin configs, starts the mod, then starts
 * the stand-in game. Usage: {@code standin.Launch fabric|forge|neoforge [script]}.
 */
public final class Launch {
    static GameClassLoader loader;
    private static final List<String> MOD_MENU = new ArrayList<>();

    private Launch() {
    }

    /** The classes of the {@code modmenu} entrypoints Fabric found, for the game's modmenu command. */
    public static List<String> modMenuEntrypoints() {
        return Collections.unmodifiableList(MOD_MENU);
    }

    public static void main(String[] args) throws Exception {
        String platform = args.length > 0 ? args[0] : "";
        if (!List.of("fabric", "forge", "neoforge").contains(platform)) {
            System.err.println("usage: standin.Launch fabric|forge|neoforge [script]");
            System.exit(2);
        }
        loader = new GameClassLoader(Launch.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);

        List<String> clientEntrypoints = new ArrayList<>();
        List<String> modClasses = new ArrayList<>();
        if (platform.equals("fabric")) {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                JsonObject mod = new JsonParser().parse(read(url)).getAsJsonObject();
                if (mod.has("mixins")) {
                    // An entry may be a plain name or an object, and only its config is read. An
                    // object's environment key, which Fabric Loader uses to apply a config on one
                    // side only, has no effect here.
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        Mixins.addConfiguration(value(config, "config"));
                    }
                }
                JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                // Only client and modmenu entrypoints are read. Fabric Loader also runs main
                // entrypoints before the client ones, and this launcher never calls them.
                for (String kind : List.of("client", "modmenu")) {
                    if (entrypoints.has(kind)) {
                        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                            (kind.equals("client") ? clientEntrypoints : MOD_MENU).add(value(entry, "value"));
                        }
                    }
                }
            }
        } else {
            boolean forge = platform.equals("forge");
            String annotation = forge ? "Lnet/minecraftforge/fml/common/Mod;" : "Lnet/neoforged/fml/common/Mod;";
            String toml = forge ? "META-INF/mods.toml" : "META-INF/neoforge.mods.toml";
            for (URL url : Collections.list(loader.getResources(toml))) {
                List<String> modIds = new ArrayList<>();
                String table = "";
                // Reads TOML line by line, not with a parser. All double quotes are dropped and
                // text after the value, such as a trailing # comment, stays in it, so only plain
                // key = "value" lines match the loaders.
                for (String line : read(url).split("\n")) {
                    line = line.strip();
                    if (line.startsWith("[")) {
                        table = line;
                    } else if (line.contains("=")) {
                        String key = line.substring(0, line.indexOf('=')).strip();
                        String text = line.substring(line.indexOf('=') + 1).strip().replace("\"", "");
                        if (table.equals("[[mods]]") && key.equals("modId")) {
                            modIds.add(text);
                        } else if (table.equals("[[mixins]]") && key.equals("config")) {
                            Mixins.addConfiguration(text);
                        }
                    }
                }
                for (String modId : modIds) {
                    modClasses.add(findModClass(url, toml, annotation, modId));
                }
            }
        }

        // Without the move to the DEFAULT phase Mixin applies nothing.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        for (String name : clientEntrypoints) {
            Object entrypoint = loader.loadClass(name).getDeclaredConstructor().newInstance();
            // The method is found by name alone. Fabric Loader requires the class to implement
            // ClientModInitializer and honours an entry's adapter key, which is ignored here.
            entrypoint.getClass().getMethod("onInitializeClient").invoke(entrypoint);
        }
        for (String name : modClasses) {
            // Only a no-argument constructor is used, while NeoForge can also pass its mod event
            // bus and container to a constructor that declares them.
            loader.loadClass(name).getDeclaredConstructor().newInstance();
        }
        String[] gameArgs = args.length > 1 ? new String[] { args[1] } : new String[0];
        loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) gameArgs);
    }

    private static String read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String value(JsonElement element, String key) {
        return element.isJsonObject() ? element.getAsJsonObject().get(key).getAsString() : element.getAsString();
    }

    /** As the loaders scan the mod's file: the class annotated with the loader's @Mod whose value is modId. */
    private static String findModClass(URL metadata, String metadataPath, String annotation, String modId) throws Exception {
        URI uri = metadata.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
            }
        }
        Path file = Path.of(uri);
        Path root = file;
        for (int i = 0; i < metadataPath.split("/").length; i++) {
            root = root.getParent();
        }
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                new ClassReader(Files.readAllBytes(path)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String className;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        className = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!descriptor.equals(annotation)) {
                            return null;
                        }
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if (name.equals("value") && modId.equals(value)) {
                                    found.add(className);
                                }
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
        if (found.isEmpty()) {
            throw new IllegalStateException("no class is annotated @Mod(\"" + modId + "\")");
        }
        return found.get(0);
    }
}
