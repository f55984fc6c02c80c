/*
 * Builds a list of brewing recipes for a client level and answers ingredient and mix questions by
 * scanning that list in order. In singleplayer, create reads the recipes from the integrated
 * server's recipe manager. Otherwise it parses the vanilla brewing recipe JSON once per registry
 * access object and shares that list through two static fields. Each resolver keeps the object its
 * recipes came from as a cache key, so a caller can compare keys to tell when a new resolver is
 * needed.
 */
package io.github.pelrilio.brewinginsight.analysis;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import io.github.pelrilio.brewinginsight.BrewingInsight;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.BrewingInput;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/** Brewing recipe lookup: the integrated server's recipes in singleplayer, otherwise the vanilla data pack's. */
final class BrewingResolver {

    private static final System.Logger LOGGER = System.getLogger(BrewingInsight.MOD_NAME);
    /**
     * Shared by every resolver built for a remote level, and guarded by the class lock in create;
     * it stays empty until the first such create call.
     */
    private static List<BrewingRecipe> vanillaRecipes = List.of();
    /**
     * Registry access the cached vanilla list was parsed against. It is compared by identity, so a
     * new registry access object triggers a reparse even if its contents are equal.
     */
    private static Object vanillaRegistryAccess;

    private final Object cacheKey;
    private final List<BrewingRecipe> recipes;

    private BrewingResolver(final Object cacheKey, final List<BrewingRecipe> recipes) {
        this.cacheKey = cacheKey;
        this.recipes = recipes;
    }

    static BrewingResolver create(final ClientLevel level) {
        final MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        if (server != null) {
            final RecipeManager recipeManager = server.getRecipeManager();
            // Rebuilt on each singleplayer call, keeping only recipe values that are BrewingRecipe
            // instances.
            final List<BrewingRecipe> recipes = recipeManager.getRecipes().stream()
                    .map(RecipeHolder::value)
                    .filter(BrewingRecipe.class::isInstance)
                    .map(BrewingRecipe.class::cast)
                    .toList();
            return new BrewingResolver(recipeManager, recipes);
        }

        final Object registryAccess = level.registryAccess();
        // The list and the access it was parsed for are read and written together under the lock,
        // and the access is stored only after loading returns.
        synchronized (BrewingResolver.class) {
            if (vanillaRegistryAccess != registryAccess) {
                vanillaRecipes = loadVanillaRecipes(level);
                vanillaRegistryAccess = registryAccess;
            }
            return new BrewingResolver(registryAccess, vanillaRecipes);
        }
    }

    Object cacheKey() {
        return this.cacheKey;
    }

    boolean isIngredient(final ItemStack ingredient) {
        // True if any recipe's reagent accepts the stack, whatever source it would be mixed with.
        return this.recipes.stream().anyMatch(recipe -> recipe.getReagent().test(ingredient));
    }

    boolean hasMix(final ItemStack source, final ItemStack ingredient) {
        return find(source, ingredient).isPresent();
    }

    /**
     * Takes the ingredient first, the reverse of hasMix. With no matching recipe it returns a copy
     * of the source rather than an empty stack.
     */
    ItemStack mix(final ItemStack ingredient, final ItemStack source) {
        final BrewingInput input = new BrewingInput(source, ingredient);
        return find(input).map(recipe -> recipe.assemble(input)).orElseGet(source::copy);
    }

    private Optional<BrewingRecipe> find(final ItemStack source, final ItemStack ingredient) {
        return find(new BrewingInput(source, ingredient));
    }

    private Optional<BrewingRecipe> find(final BrewingInput input) {
        // The first match in list order wins, so later recipes that accept the same input are not
        // consulted.
        return this.recipes.stream().filter(recipe -> recipe.matches(input)).findFirst();
    }

    private static List<BrewingRecipe> loadVanillaRecipes(final ClientLevel level) {
        final List<BrewingRecipe> recipes = new ArrayList<>();
        // Registry-aware ops let the codec resolve registry references in the JSON against the
        // level's registries.
        final RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, level.registryAccess());
        Minecraft.getInstance().getVanillaPackResources().fullResources().listResources(
                PackType.SERVER_DATA,
                "minecraft",
                "recipe/brewing",
                (id, source) -> {
                    try (InputStream stream = source.get();
                         InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                        // A partial result is still added after its error is logged, while a total
                        // failure adds nothing, so one bad file drops only that recipe.
                        BrewingRecipe.MAP_CODEC.codec().parse(ops, GsonHelper.parse(reader))
                                .resultOrPartial(error -> LOGGER.log(
                                        System.Logger.Level.WARNING,
                                        "Could not read vanilla brewing recipe {0}: {1}",
                                        id,
                                        error))
                                .ifPresent(recipes::add);
                    } catch (final IOException exception) {
                        // An unreadable file is logged and skipped, and listing carries on with
                        // the remaining resources.
                        LOGGER.log(System.Logger.Level.WARNING, "Could not read vanilla brewing recipe " + id, exception);
                    }
                }
        );
        return List.copyOf(recipes);
    }
}
