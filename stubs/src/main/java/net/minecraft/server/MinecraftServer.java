/* Stand-in for Minecraft's integrated server, which is not rebuilt: it holds the singleplayer world's recipes. */
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.world.item.crafting.RecipeManager;

public final class MinecraftServer {
    private final RecipeManager recipeManager;

    public MinecraftServer(VanillaPackResources vanilla, Path dataPack) {
        this.recipeManager = new RecipeManager(vanilla, dataPack);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
