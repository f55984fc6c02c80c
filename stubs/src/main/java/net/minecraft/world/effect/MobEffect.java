/* Stand-in for Minecraft's MobEffect: a registered effect, instant or lasting. */
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;

public final class MobEffect {
    private final boolean instantaneous;

    public MobEffect(boolean instantaneous) {
        this.instantaneous = instantaneous;
    }

    public boolean isInstantaneous() {
        return instantaneous;
    }

    public String getDescriptionId() {
        // The namespace is fixed as minecraft here, unlike Minecraft, which takes it from the
        // effect's registry key.
        return "effect.minecraft." + BuiltInRegistries.MOB_EFFECT.getKey(this).path();
    }
}
