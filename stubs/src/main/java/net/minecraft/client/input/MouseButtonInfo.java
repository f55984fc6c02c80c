/* Stand-in for Minecraft's MouseButtonInfo: which button, 0 being the left. */
package net.minecraft.client.input;

public record MouseButtonInfo(int button) {
}
