/*
 * Stand-in for Minecraft 26.1's data-driven brewing recipe, read from data/<namespace>/recipe/brewing/*.json:
 *   {"type": "minecraft:potion_mix", "input": "minecraft:water", "reagent": "minecraft:nether_wart", "result": "minecraft:awkward"}
 * A potion mix keeps the bottle's item and changes its potion; a "minecraft:container_mix" names items instead and
 * keeps the bottle's potion in the new item. "reagent" is one item id or a list of them.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

public final class BrewingRecipe {
    public static final MapCodec<BrewingRecipe> MAP_CODEC = new MapCodec<>(BrewingRecipe::decode);

    private final Predicate<ItemStack> source;
    private final List<Item> reagents;
    private final UnaryOperator<ItemStack> brew;

    private BrewingRecipe(Predicate<ItemStack> source, List<Item> reagents, UnaryOperator<ItemStack> brew) {
        this.source = source;
        this.reagents = reagents;
        this.brew = brew;
    }

    public Predicate<ItemStack> getReagent() {
        return stack -> reagents.stream().anyMatch(stack::is);
    }

    public boolean matches(BrewingInput input) {
        return source.test(input.source()) && getReagent().test(input.ingredient());
    }

    public ItemStack assemble(BrewingInput input) {
        return brew.apply(input.source());
    }

    private static DataResult<BrewingRecipe> decode(JsonElement json) {
        try {
            JsonObject object = json.getAsJsonObject();
            JsonElement reagent = object.get("reagent");
            List<Item> reagents = (reagent.isJsonArray() ? reagent.getAsJsonArray().asList() : List.of(reagent)).stream()
                    .map(id -> lookup(BuiltInRegistries.ITEM, id).value())
                    .toList();
            String type = object.get("type").getAsString();
            if (type.equals("minecraft:potion_mix")) {
                Holder<Potion> input = lookup(BuiltInRegistries.POTION, object.get("input"));
                PotionContents result = new PotionContents(Optional.of(lookup(BuiltInRegistries.POTION, object.get("result"))));
                return DataResult.success(new BrewingRecipe(
                        stack -> contents(stack).potion().filter(input::equals).isPresent(),
                        reagents,
                        stack -> {
                            ItemStack brewed = stack.copy();
                            brewed.set(DataComponents.POTION_CONTENTS, result);
                            return brewed;
                        }));
            }
            if (type.equals("minecraft:container_mix")) {
                Item input = lookup(BuiltInRegistries.ITEM, object.get("input")).value();
                Item result = lookup(BuiltInRegistries.ITEM, object.get("result")).value();
                return DataResult.success(new BrewingRecipe(stack -> stack.is(input), reagents, stack -> {
                    ItemStack brewed = new ItemStack(result);
                    brewed.set(DataComponents.POTION_CONTENTS, contents(stack));
                    return brewed;
                }));
            }
            return DataResult.error("Unknown brewing recipe type " + type);
        } catch (RuntimeException exception) {
            return DataResult.error("Not a brewing recipe: " + exception);
        }
    }

    private static PotionContents contents(ItemStack stack) {
        return stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
    }

    private static <T> Holder.Reference<T> lookup(Registry<T> registry, JsonElement id) {
        return registry.get(Identifier.parse(id.getAsString()))
                .orElseThrow(() -> new IllegalArgumentException("unknown id " + id));
    }
}
