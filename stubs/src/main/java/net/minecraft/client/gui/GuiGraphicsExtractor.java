/*
 * Stand-in for Minecraft 26.1's GuiGraphicsExtractor, the renderer not being rebuilt: it paints plainly into an
 * image at twice the GUI size (fills, outlines, text in a system font, the scissor clip, an item as a square with its
 * initial, a sprite as a grey block) and keeps each text it draws, with its place and colour, to be read.
 */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphicsExtractor {
    private static final int SCALE = 2;

    /** A text as drawn, at its top left corner in GUI pixels. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    private final BufferedImage image;
    private final Graphics2D canvas;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();
    private Component tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_RGB);
        canvas = image.createGraphics();
        canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9 * SCALE));
        canvas.setColor(new Color(0x1E1E1E));
        canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public List<DrawnText> texts() {
        return List.copyOf(texts);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        canvas.setColor(new Color(color, true));
        canvas.fillRect(Math.min(x1, x2) * SCALE, Math.min(y1, y2) * SCALE,
                Math.abs(x2 - x1) * SCALE, Math.abs(y2 - y1) * SCALE);
    }

    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Rectangle clip = scissors.peek();
        if (clip != null && !clip.intersects(x, y, font.width(text), 9)) {
            return;
        }
        texts.add(new DrawnText(text, x, y, color));
        canvas.setColor(new Color(color, true));
        canvas.drawString(text, x * SCALE, (y + 7) * SCALE);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle clip = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        scissors.push(scissors.isEmpty() ? clip : clip.intersection(scissors.peek()));
        clipCanvas();
    }

    public void disableScissor() {
        scissors.pop();
        clipCanvas();
    }

    /** Paints only inside the innermost scissor, the same one that decides which texts are drawn. */
    private void clipCanvas() {
        Rectangle clip = scissors.peek();
        canvas.setClip(clip == null ? null
                : new Rectangle(clip.x * SCALE, clip.y * SCALE, clip.width * SCALE, clip.height * SCALE));
    }

    public void blitSprite(String pipeline, Identifier sprite, int x, int y, int width, int height) {
        // Each sprite its own grey, so that a scroller's thumb stands out from its track.
        fill(x, y, x + width, y + height, 0xFF606060 + (sprite.hashCode() & 0x3F) * 0x010101);
        outline(x, y, width, height, 0xFF202020);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        String name = stack.getHoverName().getString();
        fill(x, y, x + 16, y + 16, 0xFF000000 | (name.hashCode() & 0x7F7F7F));
        canvas.setColor(Color.WHITE);
        canvas.drawString(name.isEmpty() ? "" : name.substring(0, 1), (x + 5) * SCALE, (y + 12) * SCALE);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        setTooltipForNextFrame(font, stack.getHoverName(), x, y);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = text;
        tooltipX = x + 12;
        tooltipY = y - 12;
    }

    /** Draws what was deferred to the frame's end, the tooltip, over everything else. */
    public void extractDeferredElements(Font font) {
        if (tooltip != null) {
            String text = tooltip.getString();
            fill(tooltipX - 3, tooltipY - 3, tooltipX + font.width(text) + 3, tooltipY + 11, 0xF0100010);
            text(font, text, tooltipX, tooltipY, 0xFFFFFFFF, true);
        }
    }

    public void write(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }
}
