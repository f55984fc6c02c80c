/* Stand-in for Minecraft's Item: a registered kind of item with the data its stacks start with. */
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Item {
    private final Map<DataComponentType<?>, Object> components;

    public Item(Map<DataComponentType<?>, Object> components) {
        this.components = Map.copyOf(components);
    }

    Map<DataComponentType<?>, Object> components() {
        return components;
    }

    /**
     * The namespace is fixed to minecraft here, whereas the game builds this id from the item's
     * own registry namespace.
     */
    public String getDescriptionId() {
        return "item.minecraft." + BuiltInRegistries.ITEM.getKey(this).path();
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }
}
