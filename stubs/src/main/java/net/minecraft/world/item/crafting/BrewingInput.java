/* Stand-in for Minecraft's brewing recipe input: a bottle and the ingredient above it. */
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record BrewingInput(ItemStack source, ItemStack ingredient) {
}
