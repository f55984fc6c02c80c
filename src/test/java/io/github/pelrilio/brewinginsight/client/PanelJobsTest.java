/*
 * Plays each panel job through a real brewing stand screen: the current brew and fuel lines, the
 * outcome browser and its navigation, scrolling by wheel, track and thumb with the narrow layout,
 * where recipes come from, and hover tooltips and narration. Before each test the display is 427
 * by 240 in a multiplayer world with the panel closed. openPanel then opens it, and later open
 * calls in the same test keep it open because the state is global. Assertions read drawn texts and
 * pixels from fresh frames, so they depend on the fixed display size.
 */
package io.github.pelrilio.brewinginsight.client;

import static io.github.pelrilio.brewinginsight.Game.click;
import static io.github.pelrilio.brewinginsight.Game.clickLabel;
import static io.github.pelrilio.brewinginsight.Game.event;
import static io.github.pelrilio.brewinginsight.Game.find;
import static io.github.pelrilio.brewinginsight.Game.frame;
import static io.github.pelrilio.brewinginsight.Game.item;
import static io.github.pelrilio.brewinginsight.Game.open;
import static io.github.pelrilio.brewinginsight.Game.pixel;
import static io.github.pelrilio.brewinginsight.Game.potion;
import static io.github.pelrilio.brewinginsight.Game.scrolledTo;
import static io.github.pelrilio.brewinginsight.Game.stand;
import static io.github.pelrilio.brewinginsight.Game.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.pelrilio.brewinginsight.BrewingInsight;
import io.github.pelrilio.brewinginsight.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the panel, played through the brewing stand screen as the mod's mixin joins it. */
class PanelJobsTest {
    /**
     * Built once when the class loads and reused as bottle contents across every test.
     */
    private static final ItemStack WATER = potion("potion", "water");
    private static final ItemStack AWKWARD = potion("potion", "awkward");

    @BeforeEach
    void closedPanelInAServerWorld() {
        // Resetting the size undoes the narrow display that one test sets, since the positions
        // asserted below depend on it.
        Game.start().resizeDisplay(427, 240);
        Game.start().joinMultiplayer();
        if (BrewingInsight.isPanelOpen()) {
            BrewingInsight.togglePanel();
        }
    }

    private static BrewingStandScreen openPanel(BrewingStandMenu menu) {
        BrewingStandScreen screen = open(menu);
        // Toggles only when the panel is closed, as a second click would close it again.
        if (!BrewingInsight.isPanelOpen()) {
            Game.toggleInsight();
        }
        return screen;
    }

    private static BrewingStandMenu stand(ItemStack ingredient, int fuelLevel, ItemStack fuel, ItemStack... bottles) {
        BrewingStandMenu menu = Game.stand(ingredient, fuel, bottles);
        // Data index 1 is the fuel level that the fuel line counts; index 0, set in the brewing
        // test, is the brew time.
        menu.setData(1, fuelLevel);
        return menu;
    }

    private static void assertDrawn(GuiGraphicsExtractor frame, String... expected) {
        // Suppliers build the text dump only when an assertion fails.
        assertTrue(texts(frame).containsAll(List.of(expected)), () -> texts(frame).toString());
        assertTrue(texts(frame).stream().noneMatch(text -> text.contains("brewing_insight.")), () -> texts(frame).toString());
    }

    private static void assertAbove(GuiGraphicsExtractor frame, String... texts) {
        for (int index = 1; index < texts.length; index++) {
            // Compares consecutive pairs, so the texts must run strictly top to bottom; a missing
            // one fails inside find.
            assertTrue(find(frame, texts[index - 1]).y() < find(frame, texts[index]).y(), texts[index]);
        }
    }

    @Test
    void currentBrewShowsTheStatusAndEachGroupOfSlotsWithItsResult() {
        BrewingStandMenu brewing = stand(item("sugar", 1), 5, ItemStack.EMPTY, WATER, AWKWARD, WATER);
        // 200 ticks left reads as "10s left", 200 / 20 at the normal tick rate, and is half of the
        // 400 that the progress bar spans.
        brewing.setData(0, 200);
        openPanel(brewing);
        GuiGraphicsExtractor frame = frame(-1, -1);
        DrawnText status = find(frame, "Brewing");
        assertDrawn(frame, "10s left");
        // Half brewed: the bar is filled to its middle.
        assertEquals(0x55AA55, pixel(frame, status.x() + 90, status.y() + 14));
        // 110 right of the status, on the same row, shows the unfilled grey, so the fill ends
        // between 90 and 110.
        assertEquals(0x707070, pixel(frame, status.x() + 110, status.y() + 14));
        assertAbove(frame, "Slots 1, 3", "Sugar", "Water Bottle", "Mundane Potion");
        // The slot 2 group lies below the first view, so the panel is scrolled until its effect
        // shows.
        frame = scrolledTo("Speed");
        assertAbove(frame, "Slot 2", "Awkward Potion", "Swiftness", "Effect", "Speed");
        // The duration sits on the same row as the effect's name.
        assertEquals(find(frame, "Speed").y(), find(frame, "3:00").y());

        // A new screen keeps the panel open; fuel level 0 with a blaze powder waiting reads as
        // ready.
        open(stand(item("nether_wart", 1), 0, item("blaze_powder", 1), WATER));
        assertDrawn(frame(-1, -1), "Ready to brew");
        open(stand(item("nether_wart", 1), 0, ItemStack.EMPTY, WATER));
        assertDrawn(frame(-1, -1), "Needs blaze powder");

        // Glistering melon on an awkward potion makes healing, an instant effect.
        open(stand(item("glistering_melon_slice", 1), 3, ItemStack.EMPTY, AWKWARD));
        frame = scrolledTo("Instant");
        // The effect's name, cut to fit, and its duration.
        assertAbove(frame, "Potion of Healing", "Effect", "Instant");
        // Only exact matches count, so both the shortened name and the duration must read plain
        // "Instant".
        assertEquals(2, texts(frame).stream().filter("Instant"::equals).count());

        // An ingredient that fits no bottle: no result, and no effects.
        open(stand(item("glowstone_dust", 1), 3, ItemStack.EMPTY, AWKWARD));
        frame = frame(-1, -1);
        assertDrawn(frame, "This ingredient won't brew");
        // The unknown result is drawn as a lone question mark.
        assertDrawn(frame, "?");
        // Awkward Potion shows once, as the source, since no result repeats it.
        assertEquals(1, texts(frame).stream().filter("Awkward Potion"::equals).count());
        // Fuel level 3 puts "3 brews left" at the end; no Effect heading appears anywhere above
        // it.
        assertFalse(texts(scrolledTo("3 brews left")).contains("Effect"));
    }

    @Test
    void fuelLineCountsTheBrewsLeft() {
        // Fuel level 1 and no powder gives one brew, written in the singular.
        openPanel(stand(item("nether_wart", 1), 1, ItemStack.EMPTY, WATER));
        scrolledTo("1 brew left");
        // Fuel level 0 with two waiting powders counts 2 × 20 = 40 brews.
        open(stand(item("nether_wart", 1), 0, item("blaze_powder", 2), WATER));
        scrolledTo("40 brews left");
        open(stand(item("nether_wart", 1), 0, ItemStack.EMPTY, WATER));
        scrolledTo("0 brews left");
    }

    @Test
    void browserListsOutcomesAndWalksTheirBrewingPaths() {
        openPanel(stand(ItemStack.EMPTY, 0, ItemStack.EMPTY, WATER, AWKWARD));
        clickLabel("What can I brew?");
        // Bottles are listed per slot, with their outcomes under shortened names.
        assertDrawn(frame(-1, -1), "Slot 1 · Water Bottle", "Awkward", "Mundane");
        assertDrawn(scrolledTo("Slot 2 · Awkward Potion"), "Thick");

        // With no bottles, the browser starts from a water bottle.
        open(stand(ItemStack.EMPTY, 0, ItemStack.EMPTY));
        clickLabel("What can I brew?");
        assertDrawn(frame(-1, -1), "Start with a Water Bottle", "Awkward", "Mundane");

        clickLabel("Mundane");
        assertDrawn(frame(-1, -1), "Brewing path", "Step 1 of 1", "Mundane Potion");
        // Mundane has four ingredients, so its path offers them as a grid.
        clickLabel("View all 4 ingredients");
        DrawnText heading = find(frame(-1, -1), "Any of these makes Mundane Potion");
        // The grid's first cell is centred in a sixth of the row.
        assertTrue(texts(frame(heading.x() + 16, heading.y() + 31)).contains("Sugar"));
        // Each Back steps up one level; here the grid returns to the path.
        clickLabel("Back");
        assertDrawn(frame(-1, -1), "Step 1 of 1");
        clickLabel("Back");
        clickLabel("Awkward");
        // One notch down brings the "Continue brewing" link into view.
        Game.scroll(-1);
        clickLabel("Continue brewing");
        assertDrawn(frame(-1, -1), "From Awkward Potion");
        clickLabel("Swiftness");
        assertDrawn(frame(-1, -1), "Step 1 of 2", "Step 2 of 2");
        clickLabel("Back");
        assertDrawn(frame(-1, -1), "From Awkward Potion");
        clickLabel("Back");
        assertDrawn(frame(-1, -1), "Step 1 of 1");
        // Two more Backs leave the awkward path for the outcome list, then the list for the
        // overview.
        clickLabel("Back");
        clickLabel("Back");
        assertDrawn(frame(-1, -1), "Add bottles below");

        // Closed and opened again, the panel starts over from the overview.
        clickLabel("What can I brew?");
        Game.toggleInsight();
        Game.toggleInsight();
        assertDrawn(frame(-1, -1), "Add bottles below");
    }

    @Test
    void panelScrollsByWheelThumbAndTrackAndStacksWhenNarrow() {
        // Three bottles and redstone fill the panel past its height, so there is something to
        // scroll.
        BrewingStandScreen screen = openPanel(stand(item("redstone", 1), 0, ItemStack.EMPTY,
                WATER, AWKWARD, potion("potion", "swiftness")));
        BrewingInsightScreenAccess access = (BrewingInsightScreenAccess) screen;
        // Panel x is taken as leftPos + 176 + 4; 100 right of it is inside the panel and 100 left
        // of it is over the stand.
        int panelX = access.brewingInsight$getLeftPos() + 176 + 4;
        int top = access.brewingInsight$getTopPos();
        int section = find(frame(-1, -1), "Current brew").y();

        // One notch moves the content up 20; the next wheel turn, over the stand, moves nothing,
        // and a notch back restores it.
        screen.mouseScrolled(panelX + 100, top + 80, 0, -1);
        assertEquals(section - 20, find(frame(-1, -1), "Current brew").y());
        screen.mouseScrolled(panelX - 100, top + 80, 0, -1);
        assertEquals(section - 20, find(frame(-1, -1), "Current brew").y());
        screen.mouseScrolled(panelX + 100, top + 80, 0, 1);
        assertEquals(section, find(frame(-1, -1), "Current brew").y());

        // A click on the track below the thumb pages down by the view less two lines.
        GuiGraphicsExtractor before = frame(-1, -1);
        // Picks a text drawn lower than top + 24 + 117, so that after moving up 117 it is still in
        // view.
        DrawnText low = before.texts().stream().filter(text -> text.y() > top + 24 + 117 && text.x() > panelX)
                .findFirst().orElseThrow();
        // x + 215 is the scrollbar column; 150 down lies below the thumb while the panel is at its
        // top.
        click(panelX + 215, top + 150);
        // Record equality: the same text, x and colour, with only y 117 less.
        assertTrue(frame(-1, -1).texts().contains(new DrawnText(low.text(), low.x(), low.y() - 117, low.color())));

        // Dragging the thumb to the bottom shows the end.
        screen.mouseScrolled(panelX + 100, top + 80, 0, 10);
        for (int notch = 0; notch < 10; notch++) {
            screen.mouseScrolled(panelX + 100, top + 80, 0, 1);
        }
        screen.mouseClicked(event(panelX + 215, top + 26), false);
        // Drags 174 down, from top + 26 to top + 200.
        screen.mouseDragged(event(panelX + 215, top + 200), 0, 174);
        screen.mouseReleased(event(panelX + 215, top + 200));
        assertDrawn(frame(-1, -1), "0 brews left");

        // Narrow: role labels sit beside their placement, and one outcome a row.
        Minecraft.getInstance().resizeDisplay(360, 240);
        // At 360 wide, with one water bottle and no ingredient.
        open(stand(ItemStack.EMPTY, 0, ItemStack.EMPTY, WATER));
        GuiGraphicsExtractor narrow = frame(-1, -1);
        // The same y means the role label and its placement share a row.
        assertEquals(find(narrow, "Ingredient").y(), find(narrow, "· top slot").y());
        clickLabel("What can I brew?");
        narrow = frame(-1, -1);
        // The same x means both outcomes start in one column.
        assertEquals(find(narrow, "Awkward Potion").x(), find(narrow, "Mundane Potion").x());
    }

    @Test
    void recipesComeFromTheWorldServerInSingleplayerElseFromTheVanillaPack(@TempDir Path world) throws Exception {
        // A pack recipe placed in the world folder's data directory, mixing water with blaze
        // powder into fire resistance.
        Path recipe = world.resolve("data/insight_test/recipe/brewing/fire_resistance.json");
        Files.createDirectories(recipe.getParent());
        Files.writeString(recipe, """
                {"type": "minecraft:potion_mix", "input": "minecraft:water", "reagent": "minecraft:blaze_powder",
                 "result": "minecraft:fire_resistance"}""");
        // Singleplayer loads this world, so its server's recipes include the extra one.
        Game.start().joinSingleplayer(world);
        openPanel(stand(ItemStack.EMPTY, 0, ItemStack.EMPTY));
        clickLabel("What can I brew?");
        // The outcome label is drawn in pieces, "Potion of" and "Fire", so each is matched on its
        // own.
        assertDrawn(scrolledTo("Fire"), "Potion of");

        List<LogRecord> warnings = new ArrayList<>();
        // Collects every record published to the "Brewing Insight" java.util.logging logger while
        // the multiplayer path runs.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                warnings.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("Brewing Insight").addHandler(handler);
        try {
            Game.start().joinMultiplayer();
            open(stand(ItemStack.EMPTY, 0, ItemStack.EMPTY));
            clickLabel("What can I brew?");
        } finally {
            // Removed in finally so the handler never outlives this test, even when a step fails.
            Logger.getLogger("Brewing Insight").removeHandler(handler);
        }
        // Back in multiplayer, the built-in outcomes from water are listed and Fire is not.
        assertDrawn(frame(-1, -1), "Awkward", "Mundane", "Splash Water");
        assertFalse(texts(frame(-1, -1)).contains("Fire"));
        assertFalse(texts(scrolledTo("Thick")).contains("Fire"));
        // Exactly one warning is expected, and its first parameter names the malformed recipe
        // resource.
        assertEquals(1, warnings.size());
        assertEquals(Level.WARNING, warnings.getFirst().getLevel());
        assertEquals("minecraft:recipe/brewing/malformed.json", String.valueOf(warnings.getFirst().getParameters()[0]));
    }

    @Test
    void hoveredItemsShowTheirNameAndTheNarratorReadsTheButton() {
        BrewingStandScreen screen = openPanel(stand(item("nether_wart", 1), 0, ItemStack.EMPTY, WATER));
        DrawnText name = find(frame(-1, -1), "Water Bottle");
        // 13 left of and 9 below the name's origin, over its item; the tooltip is expected 12
        // right of and 12 above the pointer.
        int mouseX = name.x() - 13;
        int mouseY = name.y() + 9;
        assertTrue(frame(mouseX, mouseY).texts().stream().anyMatch(
                text -> text.text().equals("Water Bottle") && text.x() == mouseX + 12 && text.y() == mouseY - 12));

        NarrationElementOutput narration = new NarrationElementOutput();
        // The focused element is expected to be the Insight button, which openPanel clicked last.
        screen.getFocused().updateNarration(narration);
        assertEquals("Brewing Insight button", narration.toString());
    }
}
