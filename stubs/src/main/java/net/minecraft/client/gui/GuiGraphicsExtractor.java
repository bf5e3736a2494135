/*
 * Each call paints at once into the one image that image() returns, and textures stay cached by
 * identifier for the life of the process.
 */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's GuiGraphicsExtractor: paints the GUI into an image with Java2D instead of
 * extracting it for the GPU, the world cleared to mid grey first.
 */
public class GuiGraphicsExtractor {
    private static final Map<Identifier, BufferedImage> TEXTURES = new HashMap<>();

    private final BufferedImage image;
    private final Graphics2D graphics;

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setFont(Font.AWT);
        graphics.setColor(new Color(0x808080));
        graphics.fillRect(0, 0, width, height);
    }

    public BufferedImage image() {
        return image;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        graphics.setPaint(new GradientPaint(0, y1, new Color(top, true), 0, y2, new Color(bottom, true)));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * Draws the part (u, v, uWidth, vHeight) of a texture of textureWidth x textureHeight into the
     * rectangle; the texture is read from assets/namespace/path on the class path.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        // The pipeline and color arguments are ignored, so nothing is tinted, whereas vanilla
        // multiplies the texture's pixels by the color.
        BufferedImage source = TEXTURES.computeIfAbsent(texture, GuiGraphicsExtractor::readTexture);
        double sx = source.getWidth() / (double) textureWidth;
        double sy = source.getHeight() / (double) textureHeight;
        graphics.drawImage(source, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy),
                (int) ((u + uWidth) * sx), (int) ((v + vHeight) * sy), null);
    }

    /** A missing texture shows vanilla's magenta and black checks. */
    private static BufferedImage readTexture(Identifier id) {
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader()
                .getResourceAsStream("assets/" + id.namespace() + "/" + id.path())) {
            if (in != null) {
                return ImageIO.read(in);
            }
        } catch (Exception ignored) {
        }
        BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            missing.setRGB(i % 16, i / 16, (i % 16 < 8) == (i / 16 < 8) ? 0xF800F8 : 0x000000);
        }
        return missing;
    }

    /**
     * The font argument is ignored: text is always drawn with Font's small Java2D font, not with
     * the font passed in as vanilla does.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            graphics.setColor(new Color(color & 0xFF000000 | (color & 0xFCFCFC) >> 2, true));
            graphics.drawString(text, x + 1, y + 8);
        }
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + 7);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * Vanilla stacks scissors, cutting each one to the one below and restoring that one on
     * disable; here each call replaces the clip, and disableScissor drops it entirely.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        graphics.setClip(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
    }

    public void disableScissor() {
        graphics.setClip(null);
    }
}
