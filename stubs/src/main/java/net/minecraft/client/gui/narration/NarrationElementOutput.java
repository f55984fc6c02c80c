/* Stand-in for Minecraft's narration output: what the narrator reads for a widget. */
package net.minecraft.client.gui.narration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class NarrationElementOutput {
    private final List<String> parts = new ArrayList<>();

    public void add(Component part) {
        parts.add(part.getString());
    }

    @Override
    public String toString() {
        return String.join(". ", parts);
    }
}
