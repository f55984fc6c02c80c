/*
 * Stand-in for Minecraft's BrewingStandMenu: bottles in slots 0-2, the ingredient in 3, fuel in 4; data 0 is the
 * brewing ticks left, data 1 the stand's fuel, as the server sends them.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public final class BrewingStandMenu extends AbstractContainerMenu {
    private int brewingTicks;
    private int fuel;

    public BrewingStandMenu(int containerId, Inventory inventory) {
        slots.add(new Slot(56, 51));
        slots.add(new Slot(79, 58));
        slots.add(new Slot(102, 51));
        slots.add(new Slot(79, 17));
        slots.add(new Slot(17, 17));
    }

    public void setData(int id, int value) {
        if (id == 0) {
            brewingTicks = value;
        } else if (id == 1) {
            fuel = value;
        }
    }

    public int getBrewingTicks() {
        return brewingTicks;
    }

    public int getFuel() {
        return fuel;
    }
}
