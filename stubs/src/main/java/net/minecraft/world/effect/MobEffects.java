/* Stand-in for Minecraft's MobEffects: the effects of the stand-in's potions. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only five effects are registered here, where Minecraft's MobEffects registers many more.
 */
public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed", false);
    public static final Holder<MobEffect> SLOWNESS = register("slowness", false);
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health", true);
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", false);
    public static final Holder<MobEffect> WEAKNESS = register("weakness", false);

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String id, boolean instantaneous) {
        return BuiltInRegistries.MOB_EFFECT.register(id, new MobEffect(instantaneous));
    }
}
