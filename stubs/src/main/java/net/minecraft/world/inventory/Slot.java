/* Stand-in for Minecraft's Slot: one stack, at its place in its screen. */
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public final class Slot {
    public final int x;
    public final int y;
    private ItemStack item = ItemStack.EMPTY;

    public Slot(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return item;
    }

    public void set(ItemStack stack) {
        this.item = stack;
    }
}
