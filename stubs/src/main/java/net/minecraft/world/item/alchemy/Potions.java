/* Stand-in for Minecraft's Potions: the base potions and those the stand-in's recipes brew, with vanilla durations. */
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    public static final Holder<Potion> WATER = register("water", new Potion("water"));

    static {
        // Only these potions exist here; Minecraft registers many more, such as night vision and
        // poison.
        register("mundane", new Potion("mundane"));
        register("thick", new Potion("thick"));
        register("awkward", new Potion("awkward"));
        register("swiftness", new Potion("swiftness", new MobEffectInstance(MobEffects.SPEED, 3600, 0)));
        register("long_swiftness", new Potion("swiftness", new MobEffectInstance(MobEffects.SPEED, 9600, 0)));
        register("strong_swiftness", new Potion("swiftness", new MobEffectInstance(MobEffects.SPEED, 1800, 1)));
        register("fire_resistance",
                new Potion("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 3600, 0)));
        register("long_fire_resistance",
                new Potion("fire_resistance", new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 9600, 0)));
        register("healing", new Potion("healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 0)));
        register("strong_healing", new Potion("healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 1)));
        register("slowness", new Potion("slowness", new MobEffectInstance(MobEffects.SLOWNESS, 1800, 0)));
        register("weakness", new Potion("weakness", new MobEffectInstance(MobEffects.WEAKNESS, 1800, 0)));
    }

    private Potions() {
    }

    private static Holder<Potion> register(String id, Potion potion) {
        return BuiltInRegistries.POTION.register(id, potion);
    }
}
