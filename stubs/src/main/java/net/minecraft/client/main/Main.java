/*
 * Each input line has any text after # dropped and is split on whitespace, then handed to run. One
 * frame is rendered after every command, so a later frame or screenshot shows its effect. A
 * command that throws a runtime error prints an error line, and the loop carries on with the next
 * line.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

import standin.Launch;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.vehicle.Boat;

/**
 * Stand-in for Minecraft's client main: runs the game from typed commands, one a line, read from
 * the script file given, else standard input, until {@code quit} or the end of input. A frame is
 * rendered after every command, as the real game renders continuously.
 */
public final class Main {
    private static final Map<String, Integer> KEYS = new HashMap<>();

    private final Minecraft minecraft = new Minecraft();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        readKeyCodes();
        Main game = new Main();
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = in.readLine()) != null) {
                int comment = line.indexOf('#');
                String[] words = (comment >= 0 ? line.substring(0, comment) : line).trim().split("\\s+");
                if (words[0].isEmpty()) {
                    continue;
                }
                if (words[0].equals("quit")) {
                    break;
                }
                try {
                    game.run(words);
                } catch (RuntimeException error) {
                    System.out.println("error " + error.getMessage());
                }
                game.render();
            }
        }
    }

    /** GLFW's key codes by name (GLFW_KEY_C is C), read from the GLFW class without loading it. */
    private static void readKeyCodes() throws Exception {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                    if (name.startsWith("GLFW_KEY_") && value instanceof Integer code) {
                        KEYS.put(name.substring("GLFW_KEY_".length()), code);
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        }
    }

    private void render() {
        minecraft.gameRenderer.render(1.0F, (int) minecraft.mouseHandler.xpos(), (int) minecraft.mouseHandler.ypos());
    }

    private void run(String[] words) {
        switch (words[0]) {
            case "keys" -> {
                for (KeyMapping mapping : minecraft.options.keyMappings) {
                    System.out.println("key " + mapping.getName() + " " + mapping.getKey() + " " + mapping.getCategory().id());
                }
            }
            case "press", "hold", "release" -> key(words[0], words[1]);
            case "tick" -> {
                int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < count; i++) {
                    // Vanilla ticks on its own clock, twenty times a second; here a tick runs only
                    // on command, each followed by a 50 ms pause, the length of one vanilla tick.
                    minecraft.tick();
                    sleep(50);
                }
            }
            case "wait" -> sleep(Long.parseLong(words[1]));
            case "frame" -> {
                render();
                GameRenderer renderer = minecraft.gameRenderer;
                // Reads the pixel at the GUI centre of the frame just drawn, with alpha masked
                // off, so it prints as six hex digits.
                int center = renderer.lastFrame.image().getRGB(minecraft.guiWidth / 2, minecraft.guiHeight / 2) & 0xFFFFFF;
                System.out.printf(Locale.ROOT, "frame fov=%.2f handFov=%.2f hand=%s hud=%s distance=%.2f entities=%d/%d slot=%d center=#%06X%n",
                        renderer.fov, renderer.handFov, renderer.handShown ? "shown" : "hidden",
                        renderer.isHudHidden() ? "hidden" : "shown", minecraft.camera.getDistance(),
                        renderer.shownEntities, minecraft.entities.size(),
                        minecraft.player == null ? 0 : minecraft.player.selectedSlot, center);
            }
            case "scroll" -> minecraft.mouseHandler.onScroll(0L, 0.0D, Double.parseDouble(words[1]));
            case "mouse" -> minecraft.mouseHandler.onMove(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "perspective" -> minecraft.options.thirdPerson = words[1].equals("third");
            case "world" -> {
                minecraft.player = new LocalPlayer();
                minecraft.entities.clear();
            }
            case "leave" -> {
                minecraft.player = null;
                minecraft.entities.clear();
            }
            case "entity" -> minecraft.entities.add(entity(words[1], Double.parseDouble(words[2])));
            case "fov" -> minecraft.options.fov = Integer.parseInt(words[1]);
            case "hidegui" -> minecraft.options.hideGui = !minecraft.options.hideGui;
            case "screenshot" -> {
                try {
                    ImageIO.write(minecraft.gameRenderer.lastFrame.image(), "png", Path.of(words[1]).toFile());
                } catch (IOException error) {
                    throw new UncheckedIOException(error);
                }
            }
            case "move" -> minecraft.mouseHandler.setPosition(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "click", "down", "drag", "up" -> mouse(words[0], Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "resize" -> {
                minecraft.guiWidth = Integer.parseInt(words[1]);
                minecraft.guiHeight = Integer.parseInt(words[2]);
                if (minecraft.gui.screen() != null) {
                    minecraft.gui.screen().resize(minecraft.guiWidth, minecraft.guiHeight);
                }
            }
            case "dump" -> {
                for (AbstractWidget widget : screenChildren()) {
                    System.out.printf(Locale.ROOT, "widget %s %d %d %d %d %s %s %s%n", widget.getClass().getSimpleName(),
                            widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(), widget.visible,
                            widget.active, widget.getMessage().getString());
                }
            }
            case "narrate" -> narrate();
            case "modmenu" -> modMenu();
            default -> System.out.println("error unknown command " + words[0]);
        }
    }

    private List<AbstractWidget> screenChildren() {
        Screen screen = minecraft.gui.screen();
        return screen == null ? List.of() : List.copyOf(screen.children());
    }

    /** As vanilla hands the mouse to a screen: a press, a drag of the focused widget, a release. */
    private void mouse(String action, double x, double y) {
        double dragX = x - minecraft.mouseHandler.xpos();
        double dragY = y - minecraft.mouseHandler.ypos();
        minecraft.mouseHandler.setPosition(x, y);
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        // No button-down state is kept: click sends a press and a release at once. A drag reaches
        // the screen even without an earlier down, but Screen ignores it unless a left click
        // started dragging.
        if (action.equals("click") || action.equals("down")) {
            screen.mouseClicked(event, false);
        }
        if (action.equals("drag")) {
            screen.mouseDragged(event, dragX, dragY);
        }
        if (action.equals("click") || action.equals("up")) {
            screen.mouseReleased(event);
        }
    }

    /** What the focused, else the hovered, widget of the open screen narrates. */
    private void narrate() {
        List<AbstractWidget> children = screenChildren();
        AbstractWidget widget = children.stream().filter(AbstractWidget::isFocused).findFirst()
                .orElse(children.stream().filter(w -> w.visible && w.isHoveredOrFocused()).findFirst().orElse(null));
        if (widget != null) {
            widget.updateNarration((type, contents) -> System.out.println("narration " + type + " " + contents.getString()));
        }
    }

    /** Mod Menu's part: the config screen of each mod's modmenu entrypoint, over the open screen. */
    private void modMenu() {
        for (String name : Launch.modMenuEntrypoints()) {
            try {
                ModMenuApi api = (ModMenuApi) Class.forName(name, true, Main.class.getClassLoader())
                        .getDeclaredConstructor().newInstance();
                Screen screen = api.getModConfigScreenFactory().create(minecraft.gui.screen());
                if (screen != null) {
                    minecraft.gui.setScreen(screen);
                }
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException(error);
            }
        }
    }

    /** With a screen open keys go to it; otherwise the mappings bound to the key take the click and the down state. */
    private void key(String action, String name) {
        Integer code = KEYS.get(name.toUpperCase(Locale.ROOT));
        if (code == null) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            // With a screen open, release sends nothing and hold acts as a single press; vanilla
            // also passes key releases to the screen.
            if (!action.equals("release")) {
                screen.keyPressed(new KeyEvent(code, 0, 0));
            }
            return;
        }
        if (!action.equals("release")) {
            // A press sets the mapping down, clicks it and lets it go in the same step, so only
            // the click count shows it. A hold leaves the mapping down until a later release.
            KeyMapping.set(code, true);
            KeyMapping.click(code);
        }
        if (!action.equals("hold")) {
            KeyMapping.set(code, false);
        }
    }

    /** An entity of the kind, the distance in front of the camera. */
    private static Entity entity(String kind, double distance) {
        return switch (kind) {
            case "player" -> new Player(0.0D, 0.0D, distance);
            case "zombie" -> new Zombie(0.0D, 0.0D, distance);
            case "cow" -> new Cow(0.0D, 0.0D, distance);
            case "item" -> new ItemEntity(0.0D, 0.0D, distance);
            case "arrow" -> new Arrow(0.0D, 0.0D, distance);
            case "boat" -> new Boat(0.0D, 0.0D, distance);
            default -> throw new IllegalArgumentException("unknown entity " + kind);
        };
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException error) {
            Thread.currentThread().interrupt();
        }
    }
}
