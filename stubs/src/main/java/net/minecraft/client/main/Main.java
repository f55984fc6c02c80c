/*
 * Stand-in for the game's start. It starts the game (which loads the mods), joins a world, fills a brewing stand from
 * the command line, opens its screen and plays the actions given, in order. After opening and after each action it
 * prints the texts drawn and what the narrator reads for the focused widget, and writes the frame as a PNG.
 *
 *   world:  --multiplayer | --datapack DIR (singleplayer with a data pack; singleplayer is the default)
 *   stand:  --bottle ITEM POTION (up to three) --ingredient ITEM --fuel ITEM COUNT --brewing-ticks N --fuel-level N
 *   game:   --frozen --tick-rate N --size WIDTHxHEIGHT (GUI pixels; 427x240 by default) --out DIR (frames)
 *   actions: --click-label TEXT --click X Y --drag X1 Y1 X2 Y2 --scroll X Y AMOUNT --hover X Y
 */
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

public final class Main {
    private static final Map<String, Integer> ACTIONS =
            Map.of("--click-label", 1, "--click", 2, "--drag", 4, "--scroll", 3, "--hover", 2);

    private Main() {
    }

    /**
     * The game's Main parses launch options and starts a window and its loop. This one builds the
     * client, a filled stand and its screen directly, then replays the scripted input with no
     * window and writes each frame.
     */
    public static void main(String[] args) throws IOException {
        Minecraft minecraft = new Minecraft();
        BrewingStandMenu menu = new BrewingStandMenu(1, new Inventory());
        List<String[]> actions = new ArrayList<>();
        Path dataPack = null;
        Path out = Path.of("frames");
        boolean multiplayer = false;
        boolean frozen = false;
        float tickRate = 20.0F;
        int bottles = 0;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--multiplayer" -> multiplayer = true;
                case "--datapack" -> dataPack = Path.of(args[++i]);
                case "--bottle" -> menu.getSlot(bottles++).set(PotionContents.createItemStack(
                        item(args[++i]), BuiltInRegistries.POTION.get(Identifier.parse(args[++i])).orElseThrow()));
                case "--ingredient" -> menu.getSlot(3).set(new ItemStack(item(args[++i])));
                case "--fuel" -> menu.getSlot(4).set(new ItemStack(item(args[++i]), Integer.parseInt(args[++i])));
                case "--brewing-ticks" -> menu.setData(0, Integer.parseInt(args[++i]));
                case "--fuel-level" -> menu.setData(1, Integer.parseInt(args[++i]));
                case "--frozen" -> frozen = true;
                case "--tick-rate" -> tickRate = Float.parseFloat(args[++i]);
                case "--size" -> {
                    String[] size = args[++i].split("x");
                    minecraft.resizeDisplay(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
                }
                case "--out" -> out = Path.of(args[++i]);
                default -> {
                    Integer arity = ACTIONS.get(args[i]);
                    if (arity == null) {
                        throw new IllegalArgumentException("Unknown option " + args[i]);
                    }
                    actions.add(Arrays.copyOfRange(args, i, i + 1 + arity));
                    i += arity;
                }
            }
        }

        if (multiplayer) {
            minecraft.joinMultiplayer();
        } else {
            minecraft.joinSingleplayer(dataPack);
        }
        minecraft.level.tickRateManager().setFrozen(frozen);
        minecraft.level.tickRateManager().setTickRate(tickRate);
        minecraft.setScreen(new BrewingStandScreen(menu, new Inventory(), Component.translatable("container.brewing")));
        Files.createDirectories(out);
        double[] mouse = {-1, -1};
        GuiGraphicsExtractor frame = show(minecraft, 0, "opened", mouse, out);
        for (int index = 0; index < actions.size(); index++) {
            String[] action = actions.get(index);
            play(minecraft, action, frame, mouse);
            frame = show(minecraft, index + 1, String.join(" ", action), mouse, out);
        }
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(Identifier.parse(id)).orElseThrow().value();
    }

    private static void play(Minecraft minecraft, String[] action, GuiGraphicsExtractor frame, double[] mouse) {
        Screen screen = minecraft.screen;
        double[] at = action[0].equals("--click-label")
                ? new double[0] : Arrays.stream(action, 1, action.length).mapToDouble(Double::parseDouble).toArray();
        switch (action[0]) {
            case "--click-label" -> {
                // The label itself if drawn whole, else the first drawn text holding it.
                GuiGraphicsExtractor.DrawnText label = frame.texts().stream()
                        .filter(text -> text.text().contains(action[1]))
                        .min(Comparator.comparing(text -> !text.text().equals(action[1])))
                        .orElseThrow(() -> new IllegalArgumentException("No label drawn: " + action[1]));
                click(screen, label.x() + minecraft.font.width(label.text()) / 2.0, label.y() + 4, mouse);
            }
            case "--click" -> click(screen, at[0], at[1], mouse);
            case "--drag" -> {
                screen.mouseClicked(event(at[0], at[1]), false);
                screen.mouseDragged(event(at[2], at[3]), at[2] - at[0], at[3] - at[1]);
                screen.mouseReleased(event(at[2], at[3]));
                mouse[0] = at[2];
                mouse[1] = at[3];
            }
            case "--scroll" -> {
                screen.mouseScrolled(at[0], at[1], 0, at[2]);
                mouse[0] = at[0];
                mouse[1] = at[1];
            }
            default -> {
                mouse[0] = at[0];
                mouse[1] = at[1];
            }
        }
    }

    private static void click(Screen screen, double x, double y, double[] mouse) {
        screen.mouseClicked(event(x, y), false);
        screen.mouseReleased(event(x, y));
        mouse[0] = x;
        mouse[1] = y;
    }

    private static MouseButtonEvent event(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0));
    }

    private static GuiGraphicsExtractor show(Minecraft minecraft, int index, String what, double[] mouse, Path out)
            throws IOException {
        GuiGraphicsExtractor frame = minecraft.extractFrame((int) mouse[0], (int) mouse[1]);
        System.out.println("== frame " + index + ": " + what);
        frame.texts().forEach(text -> System.out.printf("  (%d, %d) %s%n", text.x(), text.y(), text.text()));
        if (minecraft.screen.getFocused() != null) {
            NarrationElementOutput narration = new NarrationElementOutput();
            minecraft.screen.getFocused().updateNarration(narration);
            System.out.println("  narrator: " + narration);
        }
        Path file = out.resolve("frame-" + index + ".png");
        frame.write(file);
        System.out.println("  wrote " + file);
        return frame;
    }
}
