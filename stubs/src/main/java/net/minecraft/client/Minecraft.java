package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's client: the game state the mod reaches, its tick and its GUI size. */
public class Minecraft {
    private static Minecraft instance;

    public final Options options;
    public final Gui gui;
    public final Font font = new Font();
    public final Camera camera = new Camera();
    public final GameRenderer gameRenderer;
    public final MouseHandler mouseHandler;
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public final List<Entity> entities = new ArrayList<>();
    public LocalPlayer player = new LocalPlayer();
    public int guiWidth = 960;
    public int guiHeight = 540;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft() {
        instance = this;
        options = new Options();
        gui = new Gui(this);
        gameRenderer = new GameRenderer(this);
        mouseHandler = new MouseHandler(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Unlike Minecraft's own tick, which also runs input, the level and sound, this one only ticks
     * the open screen.
     */
    public void tick() {
        Screen screen = gui.screen();
        if (screen != null) {
            screen.tick();
        }
    }
}
