/*
 * Static helpers that drive one shared client the way a player would: they build stacks and a
 * stand menu, open its screen, draw frames, and click, scroll or hover at the positions of drawn
 * texts. Every input helper goes through start().screen, so open must come first. Label and button
 * positions are estimated from a drawn text's origin and length. Each helper draws a fresh frame
 * with the pointer at -1, -1 before finding its target, so the click lands where the current
 * layout puts it.
 */
package io.github.pelrilio.brewinginsight;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

/** Plays the stand-in game as a player would: a brewing stand screen as the mod's mixin weaves it, and the mouse. */
public final class Game {

    private Game() {
    }

    public static Minecraft start() {
        // Returns the existing client when there is one and constructs a new one only when
        // getInstance gives null.
        return Minecraft.getInstance() != null ? Minecraft.getInstance() : new Minecraft();
    }

    public static ItemStack item(String id, int count) {
        // An unknown id makes orElseThrow fail with NoSuchElementException.
        return new ItemStack(BuiltInRegistries.ITEM.get(Identifier.parse(id)).orElseThrow().value(), count);
    }

    public static ItemStack potion(String item, String potion) {
        // The item id picks the bottle form and the potion id its contents; "potion" with "water"
        // is the stack the tests name "Water Bottle".
        return PotionContents.createItemStack(BuiltInRegistries.ITEM.get(Identifier.parse(item)).orElseThrow().value(),
                BuiltInRegistries.POTION.get(Identifier.parse(potion)).orElseThrow());
    }

    /** A stand's menu: up to three bottles (null for an empty slot), the ingredient and the fuel slot. */
    public static BrewingStandMenu stand(ItemStack ingredient, ItemStack fuel, ItemStack... bottles) {
        // Slots 0 to 2 hold bottles, 3 the ingredient and 4 the fuel; bottle slots not given keep
        // whatever a fresh menu has.
        BrewingStandMenu menu = new BrewingStandMenu(1, new Inventory());
        for (int slot = 0; slot < bottles.length; slot++) {
            menu.getSlot(slot).set(bottles[slot] == null ? ItemStack.EMPTY : bottles[slot]);
        }
        menu.getSlot(3).set(ingredient);
        menu.getSlot(4).set(fuel);
        return menu;
    }

    public static BrewingStandScreen open(BrewingStandMenu menu) {
        BrewingStandScreen screen = new BrewingStandScreen(menu, new Inventory(), Component.translatable("container.brewing"));
        start().setScreen(screen);
        return screen;
    }

    public static GuiGraphicsExtractor frame(double mouseX, double mouseY) {
        // Fractional mouse coordinates are truncated; callers pass -1, -1 to draw with the pointer
        // off the GUI.
        return start().extractFrame((int) mouseX, (int) mouseY);
    }

    public static List<String> texts(GuiGraphicsExtractor frame) {
        return frame.texts().stream().map(DrawnText::text).toList();
    }

    public static DrawnText find(GuiGraphicsExtractor frame, String text) {
        return frame.texts().stream().filter(drawn -> drawn.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError(text + " is not drawn in " + texts(frame)));
    }

    public static MouseButtonEvent event(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0));
    }

    public static void click(double x, double y) {
        start().screen.mouseClicked(event(x, y), false);
        start().screen.mouseReleased(event(x, y));
    }

    public static void clickLabel(String text) {
        DrawnText label = find(frame(-1, -1), text);
        // Aims at the label's middle, taking about 6 pixels a character: "Back" drawn at x 100 is
        // clicked at 112, 4 below its top.
        click(label.x() + label.text().length() * 3, label.y() + 4);
    }

    /** The middle of the "i" button, which follows the stand's title. */
    public static double[] insightButton() {
        DrawnText title = find(frame(-1, -1), "Brewing Stand");
        // Title width is taken as 6 pixels a character, then 3 of gap and 6 more to the button's
        // middle: "Brewing Stand", 13 characters, gives 78 + 9 = 87 right of the title.
        return new double[] {title.x() + title.text().length() * 6 + 3 + 6, title.y() + 4};
    }

    public static void toggleInsight() {
        double[] button = insightButton();
        click(button[0], button[1]);
    }

    /** Turns the wheel over the panel; a negative amount scrolls down. */
    public static void scroll(double amount) {
        DrawnText title = find(frame(-1, -1), "Brewing Insight");
        // Aims 50 below the panel title so the wheel event lands over the panel; the horizontal
        // amount is 0.
        start().screen.mouseScrolled(title.x(), title.y() + 50, 0, amount);
    }

    /** Scrolls the panel down a notch at a time until the text is drawn. */
    public static GuiGraphicsExtractor scrolledTo(String text) {
        // Checks before each scroll, so a text already drawn needs none; gives up after 20
        // notches.
        for (int notch = 0; notch < 20; notch++) {
            GuiGraphicsExtractor frame = frame(-1, -1);
            if (texts(frame).contains(text)) {
                return frame;
            }
            scroll(-1);
        }
        throw new AssertionError(text + " is not drawn however far the panel scrolls");
    }

    /** The colour of a GUI pixel, as painted. */
    public static int pixel(GuiGraphicsExtractor frame, int x, int y) {
        try {
            Path file = Files.createTempFile("frame", ".png");
            frame.write(file);
            BufferedImage image = ImageIO.read(file.toFile());
            Files.delete(file);
            // GUI coordinates are doubled to index the written image, and the mask drops alpha so
            // results compare with plain RGB such as 0xC6C6C6.
            return image.getRGB(x * 2, y * 2) & 0xFFFFFF;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
