/* Stand-in for Minecraft's DataComponents: the item stack data the brewing stand reads. */
package net.minecraft.core.component;

import net.minecraft.world.item.alchemy.PotionContents;

public final class DataComponents {
    public static final DataComponentType<Boolean> BREWING_FUEL = new DataComponentType<>("brewing_fuel");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("potion_contents");
    public static final DataComponentType<Float> POTION_DURATION_SCALE = new DataComponentType<>("potion_duration_scale");

    private DataComponents() {
    }
}
