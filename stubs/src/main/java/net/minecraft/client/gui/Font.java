/* Stand-in for Minecraft's Font: 6 px a character, and lines wrapped by words. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    public static final int CHARACTER_WIDTH = 6;

    /**
     * Every character counts 6 px in this stub, spaces included, unlike the game's Font, which
     * adds up each glyph's own width.
     */
    public int width(String text) {
        return text.length() * CHARACTER_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public List<FormattedCharSequence> split(Component text, int width) {
        int limit = Math.max(1, width / CHARACTER_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && line.length() + 1 + word.length() > limit) {
                lines.add(new FormattedCharSequence(line.toString()));
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
            while (line.length() > limit) {
                lines.add(new FormattedCharSequence(line.substring(0, limit)));
                line.delete(0, limit);
            }
        }
        if (!line.isEmpty() || lines.isEmpty()) {
            lines.add(new FormattedCharSequence(line.toString()));
        }
        return lines;
    }
}
