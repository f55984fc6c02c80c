/* Stand-in for the player's inventory, which container screens take; the stand-in does not show it. */
package net.minecraft.world.entity.player;

public final class Inventory {
}
