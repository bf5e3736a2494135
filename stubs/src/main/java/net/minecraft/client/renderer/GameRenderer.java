package net.minecraft.client.renderer;

import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's GameRenderer: one frame, in vanilla's order, and what it showed. */
public class GameRenderer {
    private final Minecraft minecraft;
    private final GameRenderState gameRenderState = new GameRenderState();

    public float fov;
    public float handFov;
    public boolean handShown;
    public int shownEntities;
    public GuiGraphicsExtractor lastFrame;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isHudHidden() {
        return gameRenderState.guiRenderState.isHudHidden;
    }

    public void extractOptions() {
        gameRenderState.guiRenderState.isHudHidden = minecraft.options.hideGui;
    }

    public void render(float partialTick, int mouseX, int mouseY) {
        extractOptions();
        Camera camera = minecraft.camera;
        camera.setup(minecraft.options.thirdPerson);
        fov = camera.calculateFov(partialTick);
        handFov = camera.calculateHudFov(partialTick);
        Frustum frustum = new Frustum();
        shownEntities = 0;
        for (Entity entity : minecraft.entities) {
            // Zeros stand in for the camera position, which vanilla passes. The stub dispatcher
            // accepts every entity, so this counts them all.
            if (minecraft.entityRenderDispatcher.shouldRender(entity, frustum, 0.0D, 0.0D, 0.0D)) {
                shownEntities++;
            }
        }
        handShown = false;
        renderItemInHand(new CameraRenderState(), new PlayerRenderState(), null);

        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.guiWidth, minecraft.guiHeight);
        if (!isHudHidden()) {
            minecraft.gui.hud.extract(graphics, DeltaTracker.ONE);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        lastFrame = graphics;
    }

    /** The first-person hand; vanilla draws none in third person or with the GUI hidden. */
    public void renderItemInHand(CameraRenderState cameraRenderState, PlayerRenderState state, GpuTextureView colorTexture) {
        // Vanilla also hides the hand while the camera entity sleeps or in spectator mode. Here
        // the pass only sets handShown.
        if (!minecraft.camera.isDetached() && !minecraft.options.hideGui) {
            handShown = true;
        }
    }
}
