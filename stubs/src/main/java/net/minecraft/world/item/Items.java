/* Stand-in for Minecraft's Items: the potions, the brewing ingredients and blaze powder. */
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.alchemy.PotionContents;

public final class Items {
    public static final Item POTION = register("potion", Map.of(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item SPLASH_POTION =
            register("splash_potion", Map.of(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item LINGERING_POTION = register("lingering_potion", Map.of(
            DataComponents.POTION_CONTENTS, PotionContents.EMPTY, DataComponents.POTION_DURATION_SCALE, 0.25F));
    public static final Item BLAZE_POWDER = register("blaze_powder", Map.of(DataComponents.BREWING_FUEL, true));

    static {
        // These items get no fields here, unlike Minecraft, where each is a constant such as
        // Items.NETHER_WART.
        for (String id : List.of("nether_wart", "sugar", "redstone", "magma_cream", "ghast_tear", "glowstone_dust",
                "fermented_spider_eye", "glistering_melon_slice", "gunpowder", "dragon_breath")) {
            register(id, Map.of());
        }
    }

    private Items() {
    }

    private static Item register(String id, Map<DataComponentType<?>, Object> components) {
        return BuiltInRegistries.ITEM.register(id, new Item(components)).value();
    }
}
