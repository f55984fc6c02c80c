/* Stand-in for Minecraft's MobEffectUtil: an effect's duration as m:ss. */
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {
    }

    public static Component formatDuration(MobEffectInstance effect, float scale, float tickRate) {
        // Infinite durations get no special text, unlike Minecraft.
        int seconds = (int) Math.floor(Math.floor(effect.getDuration() * scale) / tickRate);
        return Component.literal(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
