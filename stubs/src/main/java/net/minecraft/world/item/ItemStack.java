/* Stand-in for Minecraft's ItemStack: an item, a count and the stack's data. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.alchemy.PotionContents;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        if (item != null) {
            components.putAll(item.components());
        }
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return count;
    }

    public boolean is(Item other) {
        return item == other;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    /**
     * Returns nothing here, where Minecraft's set gives back the value the stack held before.
     */
    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** A potion is named by its potion, as in "Potion of Swiftness"; anything else by its item. */
    public Component getHoverName() {
        // A custom name is never read here, unlike Minecraft, where a stack's custom name is shown
        // ahead of its potion or item name.
        return getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion()
                .map(potion -> Component.translatable(item.getDescriptionId() + ".effect." + potion.value().name()))
                .orElseGet(() -> Component.translatable(item.getDescriptionId()));
    }

    public static boolean matches(ItemStack first, ItemStack second) {
        return first.count == second.count && first.item == second.item
                && (first.isEmpty() || Objects.equals(first.components, second.components));
    }
}
