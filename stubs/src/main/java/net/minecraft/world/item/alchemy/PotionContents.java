/* Stand-in for Minecraft's PotionContents: the potion a bottle holds, if any. */
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());

    public Iterable<MobEffectInstance> getAllEffects() {
        // Only the potion's own effects; Minecraft also adds the custom effects a PotionContents
        // can carry.
        return potion.map(holder -> holder.value().getEffects()).orElse(List.of());
    }

    /** The effect's name, with its level from II up, as in "Speed II". */
    public static MutableComponent getPotionDescription(Holder<MobEffect> effect, int amplifier) {
        MutableComponent name = Component.translatable(effect.value().getDescriptionId());
        return amplifier > 0
                ? Component.translatable("potion.withAmplifier", name, Component.translatable("potion.potency." + amplifier))
                : name;
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(potion)));
        return stack;
    }
}
