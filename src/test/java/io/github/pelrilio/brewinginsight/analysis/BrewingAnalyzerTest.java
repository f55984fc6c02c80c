/*
 * Checks BrewingAnalyzer.analyze on menus built with Game, reading recipes through the client
 * level of a multiplayer world joined once for the class. The cases cover grouping identical
 * bottles, a bottle the ingredient cannot change, the fuel count, and the guide built when the
 * stand holds no bottles.
 */
package io.github.pelrilio.brewinginsight.analysis;

import static io.github.pelrilio.brewinginsight.Game.item;
import static io.github.pelrilio.brewinginsight.Game.potion;
import static io.github.pelrilio.brewinginsight.Game.stand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.pelrilio.brewinginsight.Game;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BrewingAnalyzerTest {

    @BeforeAll
    static void joinServer() {
        // Must run before any analyze call, which reads Minecraft.getInstance().level.
        Game.start().joinMultiplayer();
    }

    private static BrewingAnalysis analyze(BrewingStandMenu menu) {
        return BrewingAnalyzer.analyze(menu, Minecraft.getInstance().level);
    }

    private static String name(ItemStack stack) {
        return stack.getHoverName().getString();
    }

    @Test
    void groupsBottlesBySourceAndResultAndPredictsTheirEffects() {
        // Water sits in slots 1 and 3 and awkward in slot 2, counting from 1 as the results do.
        BrewingAnalysis analysis = analyze(stand(item("sugar", 1), item("blaze_powder", 2),
                potion("potion", "water"), potion("potion", "awkward"), potion("potion", "water")));

        assertEquals(BrewingStateLogic.State.READY, analysis.state());
        List<BrewingAnalysis.BottleResult> results = analysis.results();
        assertEquals(2, results.size());
        // The water group, whose first slot is lowest, is expected first.
        assertEquals(List.of(1, 3), results.get(0).slots());
        assertEquals("Water Bottle", name(results.get(0).source()));
        assertEquals("Mundane Potion", name(results.get(0).result()));
        assertEquals(List.of(2), results.get(1).slots());
        assertEquals("Potion of Swiftness", name(results.get(1).result()));

        // Index 1 of effects matches the second result group, the awkward bottle turned to
        // swiftness.
        BrewingAnalysis.EffectInfo speed = analysis.effects().get(1).effects().getFirst();
        assertEquals("Speed", speed.name().getString());
        assertEquals("3:00", speed.duration().getString());
        assertFalse(speed.instantaneous());

        // 20 brews a waiting blaze powder.
        assertEquals(new BrewingAnalysis.FuelInfo(false, 0, 2, 40), analysis.fuel());
    }

    @Test
    void aBottleTheIngredientDoesNotFitStaysAsItIs() {
        BrewingAnalysis analysis = analyze(stand(item("nether_wart", 1), ItemStack.EMPTY,
                potion("potion", "water"), potion("potion", "swiftness")));

        assertTrue(analysis.results().get(0).compatible());
        assertEquals("Awkward Potion", name(analysis.results().get(0).result()));
        BrewingAnalysis.BottleResult swiftness = analysis.results().get(1);
        assertFalse(swiftness.compatible());
        // An incompatible bottle's result is the same stack as its source.
        assertTrue(ItemStack.matches(swiftness.source(), swiftness.result()));
    }

    @Test
    void withNoBottlesTheGuideStartsFromWaterAndGroupsRecipesByResult() {
        // No bottle arguments are passed, so all three bottle slots stay as a fresh menu leaves
        // them.
        BrewingAnalysis analysis = analyze(stand(ItemStack.EMPTY, ItemStack.EMPTY));

        assertEquals(BrewingStateLogic.State.MISSING_BOTTLES, analysis.state());
        BrewingAnalysis.GuideRoot root = analysis.guideRoots().getFirst();
        assertTrue(root.isStarter());
        assertEquals("Water Bottle", name(root.source()));

        List<BrewingAnalysis.GuideRecipe> fromWater = analysis.guideRecipes().stream()
                .filter(recipe -> ItemStack.matches(recipe.source(), root.source())).toList();
        // The expected results run in alphabetical order of display name.
        assertEquals(List.of("Awkward Potion", "Mundane Potion", "Potion of Weakness", "Splash Water Bottle",
                "Thick Potion"), fromWater.stream().map(recipe -> name(recipe.result())).toList());
        // Index 1 is Mundane Potion; its ingredients are expected in this order, which is not
        // alphabetical.
        assertEquals(List.of("Sugar", "Redstone Dust", "Magma Cream", "Ghast Tear"),
                fromWater.get(1).ingredients().stream().map(BrewingAnalyzerTest::name).toList());

        // Further steps are walked too; a lingering potion lasts a quarter as long.
        BrewingAnalysis.GuideRecipe lingering = analysis.guideRecipes().stream()
                .filter(recipe -> name(recipe.result()).equals("Lingering Potion of Swiftness")).findFirst().orElseThrow();
        // Swiftness from the stand lasts 3:00, so a quarter of that is 0:45.
        assertEquals("0:45", lingering.effects().getFirst().duration().getString());
    }
}
