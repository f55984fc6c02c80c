/* Stand-in for Minecraft's sound engine, a device that is not rebuilt: nothing plays. */
package net.minecraft.client.sounds;

public final class SoundManager {
}
