/*
 * Checks the Insight button beside the brewing stand's title. Opening the panel shifts the GUI
 * left, paints the stand background at its new place, puts the panel right of the stand and swaps
 * the button's tooltip. The open state is global to BrewingInsight, so a newly opened screen
 * inherits it and each test first closes it.
 */
package io.github.pelrilio.brewinginsight.client;

import static io.github.pelrilio.brewinginsight.Game.find;
import static io.github.pelrilio.brewinginsight.Game.frame;
import static io.github.pelrilio.brewinginsight.Game.insightButton;
import static io.github.pelrilio.brewinginsight.Game.item;
import static io.github.pelrilio.brewinginsight.Game.open;
import static io.github.pelrilio.brewinginsight.Game.pixel;
import static io.github.pelrilio.brewinginsight.Game.potion;
import static io.github.pelrilio.brewinginsight.Game.stand;
import static io.github.pelrilio.brewinginsight.Game.texts;
import static io.github.pelrilio.brewinginsight.Game.toggleInsight;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.pelrilio.brewinginsight.BrewingInsight;
import io.github.pelrilio.brewinginsight.Game;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.world.inventory.BrewingStandMenu;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BrewingStandScreenTest {
    /**
     * Expected RGB one pixel inside the stand's left edge and 100 down, sampled both before and
     * after the shift.
     */
    private static final int STAND_BACKGROUND = 0xC6C6C6;

    @BeforeEach
    void closedPanelInAServerWorld() {
        Game.start().joinMultiplayer();
        if (BrewingInsight.isPanelOpen()) {
            BrewingInsight.togglePanel();
        }
    }

    private static BrewingStandMenu menu() {
        return stand(item("nether_wart", 1), item("blaze_powder", 1), potion("potion", "water"), potion("potion", "water"));
    }

    private static int leftPos(BrewingStandScreen screen) {
        // The cast succeeds only because the mod's mixin adds this interface to
        // BrewingStandScreen.
        return ((BrewingInsightScreenAccess) screen).brewingInsight$getLeftPos();
    }

    @Test
    void theButtonAfterTheTitleOpensThePanelBesideTheStandAndClosesIt() {
        BrewingStandScreen screen = open(menu());
        int closedLeft = leftPos(screen);
        double[] button = insightButton();
        // Drawing with the pointer on the button puts its tooltip among the drawn texts.
        GuiGraphicsExtractor closed = frame(button[0], button[1]);
        assertTrue(texts(closed).contains("Show brewing guide"));
        assertFalse(texts(closed).contains("Brewing Insight"));
        assertEquals(STAND_BACKGROUND, pixel(closed, closedLeft + 1, 100));

        toggleInsight();
        int openLeft = leftPos(screen);
        button = insightButton();
        GuiGraphicsExtractor opened = frame(button[0], button[1]);
        assertTrue(openLeft < closedLeft);
        // The background moved with the slots, and the panel stands beside the stand.
        assertEquals(STAND_BACKGROUND, pixel(opened, openLeft + 1, 100));
        // The panel title must start past leftPos + 176, clear of the stand.
        assertTrue(find(opened, "Brewing Insight").x() > openLeft + 176);
        assertTrue(texts(opened).containsAll(List.of("Hide brewing guide", "Ready to brew", "Awkward Potion")), texts(opened)::toString);
        // No raw key starting with brewing_insight. may reach the screen, since that would show a
        // missing translation.
        assertTrue(texts(opened).stream().noneMatch(text -> text.contains("brewing_insight.")), texts(opened)::toString);

        // A brewing stand opened afresh shows the panel open too.
        screen = open(menu());
        assertEquals(openLeft, leftPos(screen));
        assertTrue(texts(frame(-1, -1)).contains("Brewing Insight"));

        toggleInsight();
        button = insightButton();
        GuiGraphicsExtractor reclosed = frame(button[0], button[1]);
        // Closing restores the original leftPos exactly, not merely some larger value.
        assertEquals(closedLeft, leftPos(screen));
        assertEquals(STAND_BACKGROUND, pixel(reclosed, closedLeft + 1, 100));
        assertTrue(texts(reclosed).contains("Show brewing guide"));
        assertFalse(texts(reclosed).contains("Brewing Insight"));
    }
}
