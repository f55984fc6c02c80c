/*
 * Stand-in for the Minecraft 26.1 client, which is not rebuilt: it starts (running the mod loader's client
 * entrypoints), joins a world, shows a screen at a GUI size and extracts frames of it.
 */
package net.minecraft.client;

import java.nio.file.Path;

import net.fabricmc.loader.standin.Loader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.VanillaPackResources;

public final class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public ClientLevel level;
    public Screen screen;
    private final VanillaPackResources vanillaPackResources = new VanillaPackResources();
    private final SoundManager soundManager = new SoundManager();
    private MinecraftServer singleplayerServer;
    private int guiWidth = 427;
    private int guiHeight = 240;

    public Minecraft() {
        instance = this;
        Loader.startClient();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Joins a singleplayer world, whose server has the vanilla recipes and those of the data pack folder, if any. */
    public void joinSingleplayer(Path dataPack) {
        singleplayerServer = new MinecraftServer(vanillaPackResources, dataPack);
        level = new ClientLevel();
    }

    public void joinMultiplayer() {
        singleplayerServer = null;
        level = new ClientLevel();
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public VanillaPackResources getVanillaPackResources() {
        return vanillaPackResources;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        screen.init(this, guiWidth, guiHeight);
    }

    public void resizeDisplay(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) {
            screen.init(this, width, height);
        }
    }

    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiWidth, guiHeight);
        screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        graphics.extractDeferredElements(font);
        return graphics;
    }
}
