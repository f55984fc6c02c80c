/* Stand-in for Minecraft's RecipeManager: the world's recipes, from the vanilla pack and the world's data pack. */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.util.GsonHelper;

public final class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /** Loads the vanilla recipes, then those of the data pack folder (data/<namespace>/recipe/...), if any. */
    public RecipeManager(VanillaPackResources vanilla, Path dataPack) {
        vanilla.listResources(PackType.SERVER_DATA, "minecraft", "recipe", this::load);
        if (dataPack == null) {
            return;
        }
        Path data = dataPack.resolve(PackType.SERVER_DATA.getDirectory());
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                Path relative = data.relativize(file);
                if (relative.getNameCount() > 2 && relative.getName(1).toString().equals("recipe")) {
                    // The id keeps the recipe/ folder and .json ending, which Minecraft strips.
                    load(new Identifier(relative.getName(0).toString(),
                            relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/')),
                            () -> Files.newInputStream(file));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return List.copyOf(recipes);
    }

    private void load(Identifier id, IoSupplier<InputStream> resource) {
        try (Reader reader = new InputStreamReader(resource.get(), StandardCharsets.UTF_8)) {
            // Every file is parsed as a BrewingRecipe, with no dispatch on its type field as in
            // Minecraft; one that fails is skipped.
            BrewingRecipe.MAP_CODEC.codec().parse(JsonOps.INSTANCE, GsonHelper.parse(reader))
                    .resultOrPartial(error -> System.err.println("Skipping recipe " + id + ": " + error))
                    .ifPresent(recipe -> recipes.add(new RecipeHolder<>(id, recipe)));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
