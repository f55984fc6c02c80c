/*
 * Immutable snapshot of one brewing-stand reading, as built by the analyzer: state and timing, the
 * ingredient, grouped per-slot results with their effects, fuel counts, possible next brews, and a
 * recipe guide rooted at the current bottles. Each compact constructor copies its item stacks and
 * lists, so later changes to the menu's stacks or to the caller's lists do not reach a built
 * snapshot.
 */
package io.github.pelrilio.brewinginsight.analysis;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record BrewingAnalysis(
        BrewingStateLogic.State state,
        int brewingTicks,
        double progress,
        int approximateSecondsRemaining,
        ItemStack ingredient,
        List<BottleResult> results,
        List<ResultEffects> effects,
        FuelInfo fuel,
        List<NextStepGroup> nextSteps,
        List<GuideRoot> guideRoots,
        List<GuideRecipe> guideRecipes
) {
    /**
     * List.copyOf yields unmodifiable lists and rejects null lists or elements, so every list
     * accessor returns a read-only list.
     */
    public BrewingAnalysis {
        ingredient = ingredient.copy();
        results = List.copyOf(results);
        effects = List.copyOf(effects);
        nextSteps = List.copyOf(nextSteps);
        guideRoots = List.copyOf(guideRoots);
        guideRecipes = List.copyOf(guideRecipes);
    }

    /**
     * slots holds the one-based bottle slot numbers that share the same source and predicted
     * result; compatible is true when the ingredient can mix with that source.
     */
    public record BottleResult(List<Integer> slots, ItemStack source, ItemStack result, boolean compatible) {
        public BottleResult {
            slots = List.copyOf(slots);
            source = source.copy();
            result = result.copy();
        }
    }

    public record ResultEffects(List<Integer> slots, ItemStack result, List<EffectInfo> effects) {
        public ResultEffects {
            slots = List.copyOf(slots);
            result = result.copy();
            effects = List.copyOf(effects);
        }
    }

    public record EffectInfo(
            Component name,
            Component duration,
            boolean instantaneous
    ) {
    }

    /**
     * waitingBatches is the fuel slot count times twenty, so three fuel items report sixty
     * batches; loadedBatches is the menu's current fuel value.
     */
    public record FuelInfo(boolean activeBatch, int loadedBatches, int waitingItems, int waitingBatches) {
    }

    public record NextStepGroup(List<Integer> slots, ItemStack source, List<NextStep> steps) {
        public NextStepGroup {
            slots = List.copyOf(slots);
            source = source.copy();
            steps = List.copyOf(steps);
        }
    }

    public record NextStep(ItemStack ingredient, ItemStack result, Transformation transformation) {
        public NextStep {
            ingredient = ingredient.copy();
            result = result.copy();
        }
    }

    public record GuideRoot(List<Integer> slots, ItemStack source) {
        public GuideRoot {
            slots = List.copyOf(slots);
            source = source.copy();
        }

        /**
         * An empty slot list marks the water-potion starter root that the analyzer adds when no
         * bottle yields a source.
         */
        public boolean isStarter() {
            return slots.isEmpty();
        }
    }

    public record GuideRecipe(ItemStack source, List<ItemStack> ingredients, ItemStack result, List<EffectInfo> effects) {
        public GuideRecipe {
            source = source.copy();
            // Each ingredient stack is copied on its own, and toList returns an unmodifiable list.
            ingredients = ingredients.stream().map(ItemStack::copy).toList();
            result = result.copy();
            effects = List.copyOf(effects);
        }
    }

    public enum Transformation {
        EXTEND_DURATION,
        INCREASE_POTENCY,
        MAKE_SPLASH,
        MAKE_LINGERING,
        CONVERT
    }
}
