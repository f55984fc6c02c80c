/*
 * Builds a BrewingAnalysis from an open brewing-stand menu on the client. analyze reads the three
 * bottle slots, the ingredient and the fuel, predicts each bottle's result through a
 * BrewingResolver, then derives effect rows, one-step follow-up brews and a breadth-first recipe
 * guide from the predicted bottles. Next steps come from trying every registered item as an
 * ingredient, so discoverSteps and buildGuideRecipes keep small static first-in-first-out caches
 * keyed by the resolver's cacheKey() identity, touched only while synchronized on the cache lists.
 * Grouping throughout merges slots whose stacks match by ItemStack.matches, keeping first-seen
 * order.
 */
package io.github.pelrilio.brewinginsight.analysis;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

public final class BrewingAnalyzer {

    /**
     * Menu slots 0 to 2 hold bottles, 3 the ingredient and 4 the fuel; analyze relies on this
     * layout.
     */
    private static final int BOTTLE_SLOTS = 3;
    private static final int INGREDIENT_SLOT = 3;
    private static final int FUEL_SLOT = 4;
    /**
     * Used only to turn waiting fuel items into a batch count for FuelInfo.
     */
    private static final int BATCHES_PER_FUEL_ITEM = 20;
    /**
     * Maximum number of cached sources; at the limit the oldest entry is dropped before a new one
     * is added.
     */
    private static final int NEXT_STEP_CACHE_LIMIT = 64;
    /**
     * A guide node at this depth still lists its recipes but queues no further results.
     */
    private static final int GUIDE_DEPTH_LIMIT = 6;
    private static final int GUIDE_CACHE_LIMIT = 16;
    /**
     * Both caches are shared static lists, read and written only inside blocks synchronized on the
     * list itself.
     */
    private static final List<NextStepCacheEntry> NEXT_STEP_CACHE = new ArrayList<>();
    private static final List<GuideCacheEntry> GUIDE_CACHE = new ArrayList<>();

    private BrewingAnalyzer() {
    }

    /**
     * Each call builds a fresh resolver from the level. slots keeps only non-empty bottles, so an
     * empty stand yields no results, no next steps and a single water-potion starter guide root. A
     * bottle is compatible only with a non-empty ingredient the resolver can mix with it, and one
     * compatible bottle is enough to set hasValidMix.
     */
    public static BrewingAnalysis analyze(BrewingStandMenu menu, ClientLevel level) {
        BrewingResolver brewing = BrewingResolver.create(level);
        ItemStack ingredient = menu.getSlot(INGREDIENT_SLOT).getItem();
        List<SlotResolution> slots = new ArrayList<>(BOTTLE_SLOTS);
        boolean hasBottle = false;
        boolean hasValidMix = false;

        for (int slot = 0; slot < BOTTLE_SLOTS; slot++) {
            ItemStack source = menu.getSlot(slot).getItem();
            if (source.isEmpty()) {
                continue;
            }

            hasBottle = true;
            boolean compatible = !ingredient.isEmpty() && brewing.hasMix(source, ingredient);
            hasValidMix |= compatible;
            // Slot numbers are reported one-based.
            slots.add(new SlotResolution(slot + 1, source.copy(), compatible));
        }

        int brewingTicks = menu.getBrewingTicks();
        ItemStack fuelStack = menu.getSlot(FUEL_SLOT).getItem();
        // Fuel counts as waiting only when the stack carries the BREWING_FUEL component; otherwise
        // both waiting counts in FuelInfo are zero.
        boolean fuelWaiting = !fuelStack.isEmpty() && fuelStack.has(DataComponents.BREWING_FUEL);
        // The frozen flag from the level's tick rate manager is passed along so the state logic
        // can account for a frozen tick rate.
        BrewingStateLogic.State state = BrewingStateLogic.resolve(
                brewingTicks,
                level.tickRateManager().isFrozen(),
                hasBottle,
                !ingredient.isEmpty(),
                hasValidMix,
                menu.getFuel(),
                fuelWaiting
        );
        // When true, every listed bottle, incompatible ones included, is replaced by its resolver
        // mix for results, next steps and guide roots; otherwise the current bottles are used as
        // they stand.
        boolean batchWillResolve = hasValidMix && !ingredient.isEmpty();

        List<BrewingAnalysis.BottleResult> results = groupResults(slots, ingredient, brewing, batchWillResolve);
        List<BrewingAnalysis.ResultEffects> effects = buildEffects(
                results, level.tickRateManager().tickrate()
        );
        List<BrewingAnalysis.NextStepGroup> nextSteps = buildNextSteps(slots, results, brewing, batchWillResolve);
        List<BrewingAnalysis.GuideRoot> guideRoots = buildGuideRoots(slots, results, batchWillResolve);
        List<BrewingAnalysis.GuideRecipe> guideRecipes = buildGuideRecipes(
                guideRoots, brewing, level.tickRateManager().tickrate()
        );
        // activeBatch is true while brewingTicks is positive. With four fuel items waiting,
        // waitingItems is 4 and waitingBatches is 80.
        BrewingAnalysis.FuelInfo fuel = new BrewingAnalysis.FuelInfo(
                brewingTicks > 0,
                menu.getFuel(),
                fuelWaiting ? fuelStack.getCount() : 0,
                fuelWaiting ? fuelStack.getCount() * BATCHES_PER_FUEL_ITEM : 0
        );

        // Progress and remaining seconds both derive from the same brewingTicks value; the seconds
        // also use the level's live tick rate.
        return new BrewingAnalysis(
                state,
                brewingTicks,
                BrewingStateLogic.progress(brewingTicks),
                BrewingStateLogic.approximateSecondsRemaining(brewingTicks, level.tickRateManager().tickrate()),
                ingredient,
                results,
                effects,
                fuel,
                nextSteps,
                guideRoots,
                guideRecipes
        );
    }

    /**
     * Pairs each occupied slot with its mixed or unchanged stack and merges slots whose
     * compatibility, source and result all match. Example: equal bottles in slots 1 and 3 with the
     * same ingredient form one group with slots [1, 3]. The resolver receives copies, so the
     * stored slot stacks cannot be altered by mixing.
     */
    private static List<BrewingAnalysis.BottleResult> groupResults(
            List<SlotResolution> slots, ItemStack ingredient, BrewingResolver brewing, boolean batchWillResolve
    ) {
        List<MutableBottleResult> grouped = new ArrayList<>();
        for (SlotResolution slot : slots) {
            ItemStack result = batchWillResolve
                    ? brewing.mix(ingredient.copy(), slot.source.copy())
                    : slot.source.copy();
            MutableBottleResult existing = grouped.stream()
                    .filter(candidate -> candidate.compatible == slot.compatible
                            && ItemStack.matches(candidate.source, slot.source)
                            && ItemStack.matches(candidate.result, result))
                    .findFirst()
                    .orElse(null);
            if (existing == null) {
                grouped.add(new MutableBottleResult(
                        new ArrayList<>(List.of(slot.slot)),
                        slot.source,
                        result,
                        slot.compatible
                ));
                continue;
            }
            existing.slots.add(slot.slot);
        }

        return grouped.stream()
                .map(group -> new BrewingAnalysis.BottleResult(
                        group.slots, group.source, group.result, group.compatible
                ))
                .toList();
    }

    /**
     * One ResultEffects per non-empty result group. Durations are scaled by the stack's
     * POTION_DURATION_SCALE, defaulting to 1.0, and formatted for the current tick rate;
     * instantaneous effects get a translated instant label instead of a duration.
     */
    private static List<BrewingAnalysis.ResultEffects> buildEffects(
            List<BrewingAnalysis.BottleResult> results, float tickRate
    ) {
        List<BrewingAnalysis.ResultEffects> output = new ArrayList<>();
        for (BrewingAnalysis.BottleResult result : results) {
            if (result.result().isEmpty()) {
                continue;
            }

            // A stack without potion contents falls back to PotionContents.EMPTY, so its group is
            // still listed but has no effect rows.
            PotionContents contents = result.result().getOrDefault(
                    DataComponents.POTION_CONTENTS, PotionContents.EMPTY
            );
            float scale = result.result().getOrDefault(DataComponents.POTION_DURATION_SCALE, 1.0F);
            List<BrewingAnalysis.EffectInfo> effectRows = new ArrayList<>();
            for (MobEffectInstance effect : contents.getAllEffects()) {
                boolean instantaneous = effect.getEffect().value().isInstantaneous();
                effectRows.add(new BrewingAnalysis.EffectInfo(
                        PotionContents.getPotionDescription(effect.getEffect(), effect.getAmplifier()),
                        instantaneous
                                ? Component.translatable("brewing_insight.effect.instant")
                                : MobEffectUtil.formatDuration(effect, scale, tickRate),
                        instantaneous
                ));
            }

            output.add(new BrewingAnalysis.ResultEffects(result.slots(), result.result(), effectRows));
        }

        return output;
    }

    /**
     * Roots are the distinct predicted or current bottles; when none remain, a single water potion
     * with no slots becomes the starter root, so the returned list is never empty.
     */
    private static List<BrewingAnalysis.GuideRoot> buildGuideRoots(
            List<SlotResolution> slots, List<BrewingAnalysis.BottleResult> results, boolean usePredicted
    ) {
        List<SourceGroup> sources = groupSources(slots, results, usePredicted);
        if (sources.isEmpty()) {
            return List.of(new BrewingAnalysis.GuideRoot(List.of(), PotionContents.createItemStack(Items.POTION, Potions.WATER)));
        }

        return sources.stream()
                .map(source -> new BrewingAnalysis.GuideRoot(source.slots, source.source))
                .toList();
    }

    /**
     * A cache hit needs the same resolver key by identity, an exactly equal tick rate and matching
     * roots in the same order, so the same roots in another order miss. The tick rate is part of
     * the key because effect durations are formatted with it.
     */
    private static List<BrewingAnalysis.GuideRecipe> buildGuideRecipes(
            List<BrewingAnalysis.GuideRoot> roots, BrewingResolver brewing, float tickRate
    ) {
        List<ItemStack> rootStacks = roots.stream()
                .map(BrewingAnalysis.GuideRoot::source)
                .toList();
        synchronized (GUIDE_CACHE) {
            for (GuideCacheEntry entry : GUIDE_CACHE) {
                if (entry.resolverKey == brewing.cacheKey()
                        && Float.compare(entry.tickRate, tickRate) == 0
                        && stacksMatch(entry.roots, rootStacks)) {
                    return entry.recipes;
                }
            }
        }

        // Breadth-first walk over reachable potions, up to GUIDE_DEPTH_LIMIT steps from the roots.
        List<BrewingAnalysis.GuideRecipe> recipes = new ArrayList<>();
        // visited holds copies and is searched with ItemStack.matches, so duplicate roots are
        // queued once and a potion reached twice is expanded once.
        List<ItemStack> visited = new ArrayList<>();
        ArrayDeque<GuideNode> queue = new ArrayDeque<>();
        for (ItemStack root : rootStacks) {
            if (visited.stream().noneMatch(candidate -> ItemStack.matches(candidate, root))) {
                visited.add(root.copy());
                queue.addLast(new GuideNode(root.copy(), 0));
            }
        }

        while (!queue.isEmpty()) {
            GuideNode node = queue.removeFirst();
            // Steps from this node are merged by result, gathering each distinct ingredient that
            // produces it, so one recipe row can list several ingredients.
            List<MutableGuideRecipe> grouped = new ArrayList<>();
            for (BrewingAnalysis.NextStep step : discoverSteps(node.source, brewing)) {
                MutableGuideRecipe existing = grouped.stream()
                        .filter(candidate -> ItemStack.matches(candidate.result, step.result()))
                        .findFirst()
                        .orElse(null);
                if (existing == null) {
                    grouped.add(new MutableGuideRecipe(
                            step.result().copy(), new ArrayList<>(List.of(step.ingredient().copy()))
                    ));
                    continue;
                }
                if (existing.ingredients.stream().noneMatch(item -> ItemStack.matches(item, step.ingredient()))) {
                    existing.ingredients.add(step.ingredient().copy());
                }
            }
            // Sorting by display name string makes row order follow the shown names, so it can
            // differ between languages.
            grouped.sort(Comparator.comparing(recipe -> recipe.result.getHoverName().getString()));

            for (MutableGuideRecipe recipe : grouped) {
                // A recipe is recorded even when its result was already visited, so several rows
                // can lead to the same potion.
                recipes.add(new BrewingAnalysis.GuideRecipe(
                        node.source, recipe.ingredients, recipe.result, effectInfo(recipe.result, tickRate)
                ));
                // Roots start at depth 0, so a node at depth 6 still lists recipes but queues
                // nothing, and listed results reach at most seven brews from a root.
                if (node.depth < GUIDE_DEPTH_LIMIT
                        && visited.stream().noneMatch(candidate -> ItemStack.matches(candidate, recipe.result))) {
                    visited.add(recipe.result.copy());
                    queue.addLast(new GuideNode(recipe.result.copy(), node.depth + 1));
                }
            }
        }

        // Stored as an unmodifiable list, so the same cached instance can be handed to every later
        // caller.
        List<BrewingAnalysis.GuideRecipe> discovered = List.copyOf(recipes);
        synchronized (GUIDE_CACHE) {
            // First-in-first-out eviction: once 16 entries exist, the oldest is removed before
            // adding.
            if (GUIDE_CACHE.size() >= GUIDE_CACHE_LIMIT) {
                GUIDE_CACHE.removeFirst();
            }
            GUIDE_CACHE.add(new GuideCacheEntry(
                    brewing.cacheKey(),
                    rootStacks.stream().map(ItemStack::copy).toList(),
                    tickRate,
                    discovered
            ));
        }
        return discovered;
    }

    /**
     * Applies the same row rules as buildEffects to a single stack and returns an unmodifiable
     * list for GuideRecipe.
     */
    private static List<BrewingAnalysis.EffectInfo> effectInfo(ItemStack stack, float tickRate) {
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        float scale = stack.getOrDefault(DataComponents.POTION_DURATION_SCALE, 1.0F);
        List<BrewingAnalysis.EffectInfo> effects = new ArrayList<>();
        for (MobEffectInstance effect : contents.getAllEffects()) {
            boolean instantaneous = effect.getEffect().value().isInstantaneous();
            effects.add(new BrewingAnalysis.EffectInfo(
                    PotionContents.getPotionDescription(effect.getEffect(), effect.getAmplifier()),
                    instantaneous
                            ? Component.translatable("brewing_insight.effect.instant")
                            : MobEffectUtil.formatDuration(effect, scale, tickRate),
                    instantaneous
            ));
        }
        return List.copyOf(effects);
    }

    /**
     * Order-sensitive: lists match only when their sizes agree and each position holds matching
     * stacks.
     */
    private static boolean stacksMatch(List<ItemStack> first, List<ItemStack> second) {
        if (first.size() != second.size()) {
            return false;
        }
        for (int index = 0; index < first.size(); index++) {
            if (!ItemStack.matches(first.get(index), second.get(index))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Working accumulator for one result while a node is expanded; ingredients stays mutable
     * during grouping and is copied into GuideRecipe afterwards.
     */
    private static final class MutableGuideRecipe {
        private final ItemStack result;
        private final List<ItemStack> ingredients;

        private MutableGuideRecipe(ItemStack result, List<ItemStack> ingredients) {
            this.result = result;
            this.ingredients = ingredients;
        }
    }

    /**
     * Produces one group per distinct source, each listing the single-ingredient brews that
     * discoverSteps finds for it; with no bottles the list is empty, unlike guide roots.
     */
    private static List<BrewingAnalysis.NextStepGroup> buildNextSteps(
            List<SlotResolution> slots, List<BrewingAnalysis.BottleResult> results, BrewingResolver brewing,
            boolean usePredicted
    ) {
        List<SourceGroup> sources = groupSources(slots, results, usePredicted);
        List<BrewingAnalysis.NextStepGroup> groups = new ArrayList<>();
        for (SourceGroup source : sources) {
            List<BrewingAnalysis.NextStep> steps = discoverSteps(source.source, brewing);
            groups.add(new BrewingAnalysis.NextStepGroup(source.slots, source.source, steps));
        }

        return groups;
    }

    /**
     * With usePredicted, each slot's source is swapped for the result of the group containing its
     * slot number. Slots whose source ends up empty are dropped, and the rest merge by matching
     * stack in first-seen slot order. Example: slots 1 and 2 predicted to become the same potion
     * yield one group with slots [1, 2].
     */
    private static List<SourceGroup> groupSources(
            List<SlotResolution> slots, List<BrewingAnalysis.BottleResult> results, boolean usePredicted
    ) {
        List<SourceGroup> sources = new ArrayList<>();
        for (SlotResolution slot : slots) {
            ItemStack source = slot.source;
            if (usePredicted) {
                BrewingAnalysis.BottleResult result = results.stream()
                        .filter(group -> group.slots().contains(slot.slot))
                        .findFirst()
                        .orElse(null);
                if (result != null) {
                    source = result.result();
                }
            }

            if (source.isEmpty()) {
                continue;
            }

            // The lambda below needs an effectively final variable, and source is reassigned
            // above.
            ItemStack finalSource = source;
            SourceGroup existing = sources.stream()
                    .filter(group -> ItemStack.matches(group.source, finalSource))
                    .findFirst()
                    .orElse(null);
            if (existing == null) {
                sources.add(new SourceGroup(new ArrayList<>(List.of(slot.slot)), source.copy()));
                continue;
            }

            existing.slots.add(slot.slot);
        }

        return sources;
    }

    /**
     * The cache key is the resolver identity plus a matching source stack; the cached list is
     * immutable and shared between callers.
     */
    private static List<BrewingAnalysis.NextStep> discoverSteps(ItemStack source, BrewingResolver brewing) {
        synchronized (NEXT_STEP_CACHE) {
            for (NextStepCacheEntry entry : NEXT_STEP_CACHE) {
                if (entry.resolverKey == brewing.cacheKey()
                        && ItemStack.matches(entry.source, source)) {
                    return entry.steps;
                }
            }
        }

        // Try every registered item as an ingredient for this source.
        List<BrewingAnalysis.NextStep> steps = new ArrayList<>();
        // Only each item's default instance is tried as an ingredient, and it must pass both
        // isIngredient and hasMix for this source.
        for (Item item : BuiltInRegistries.ITEM) {
            ItemStack ingredient = item.getDefaultInstance();
            if (ingredient.isEmpty() || !brewing.isIngredient(ingredient) || !brewing.hasMix(source, ingredient)) {
                continue;
            }

            ItemStack result = brewing.mix(ingredient.copy(), source.copy());
            // Empty results and results matching the source are skipped, so every listed step
            // changes the bottle.
            if (result.isEmpty() || ItemStack.matches(source, result)) {
                continue;
            }

            boolean duplicate = steps.stream().anyMatch(step ->
                    ItemStack.matches(step.ingredient(), ingredient)
                            && ItemStack.matches(step.result(), result)
            );
            if (!duplicate) {
                steps.add(new BrewingAnalysis.NextStep(ingredient, result, classify(source, result)));
            }
        }

        List<BrewingAnalysis.NextStep> discovered = List.copyOf(steps);
        synchronized (NEXT_STEP_CACHE) {
            // Same oldest-first eviction as the guide cache, here at 64 entries.
            if (NEXT_STEP_CACHE.size() >= NEXT_STEP_CACHE_LIMIT) {
                NEXT_STEP_CACHE.removeFirst();
            }
            NEXT_STEP_CACHE.add(new NextStepCacheEntry(brewing.cacheKey(), source.copy(), discovered));
        }
        return discovered;
    }

    /**
     * Container changes are checked first, so a plain potion becoming a splash potion is
     * MAKE_SPLASH whatever its effects. Otherwise effects are compared by registry id: no source
     * effects or a different effect set gives CONVERT. A raised amplifier wins over duration, so
     * an effect going from amplifier 0 at 3600 ticks to amplifier 1 at 1800 ticks is
     * INCREASE_POTENCY. A longer duration alone is EXTEND_DURATION, and anything else is CONVERT.
     */
    private static BrewingAnalysis.Transformation classify(ItemStack source, ItemStack result) {
        if (source.is(Items.POTION) && result.is(Items.SPLASH_POTION)) {
            return BrewingAnalysis.Transformation.MAKE_SPLASH;
        }

        if (source.is(Items.SPLASH_POTION) && result.is(Items.LINGERING_POTION)) {
            return BrewingAnalysis.Transformation.MAKE_LINGERING;
        }

        Map<String, EffectShape> before = effectShape(source);
        Map<String, EffectShape> after = effectShape(result);
        if (before.isEmpty() || !before.keySet().equals(after.keySet())) {
            return BrewingAnalysis.Transformation.CONVERT;
        }

        // after.get cannot return null here because the key sets were checked equal above.
        boolean stronger = before.entrySet().stream()
                .anyMatch(entry -> after.get(entry.getKey()).amplifier > entry.getValue().amplifier);
        if (stronger) {
            return BrewingAnalysis.Transformation.INCREASE_POTENCY;
        }

        boolean longer = before.entrySet().stream()
                .anyMatch(entry -> after.get(entry.getKey()).duration > entry.getValue().duration);
        return longer
                ? BrewingAnalysis.Transformation.EXTEND_DURATION
                : BrewingAnalysis.Transformation.CONVERT;
    }

    /**
     * Keys effects by registry id string in listing order; if a stack lists the same effect twice,
     * the later entry replaces the earlier one.
     */
    private static Map<String, EffectShape> effectShape(ItemStack stack) {
        Map<String, EffectShape> shape = new LinkedHashMap<>();
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        for (MobEffectInstance effect : contents.getAllEffects()) {
            String key = BuiltInRegistries.MOB_EFFECT
                    .getKey(effect.getEffect().value())
                    .toString();
            shape.put(key, new EffectShape(effect.getAmplifier(), effect.getDuration()));
        }

        return shape;
    }

    private record EffectShape(int amplifier, int duration) {
    }

    /**
     * slot is one-based, and source is a copy taken from the menu.
     */
    private record SlotResolution(int slot, ItemStack source, boolean compatible) {
    }

    private static final class SourceGroup {
        private final List<Integer> slots;
        private final ItemStack source;

        private SourceGroup(List<Integer> slots, ItemStack source) {
            this.slots = slots;
            this.source = source;
        }
    }

    private record NextStepCacheEntry(Object resolverKey, ItemStack source, List<BrewingAnalysis.NextStep> steps) {
    }

    /**
     * depth counts brews from the root, which starts at 0.
     */
    private record GuideNode(ItemStack source, int depth) {
    }

    /**
     * roots are copies stored in order, to match the order-sensitive stacksMatch lookup.
     */
    private record GuideCacheEntry(
            Object resolverKey, List<ItemStack> roots, float tickRate, List<BrewingAnalysis.GuideRecipe> recipes
    ) {
    }

    /**
     * Accumulator for groupResults; the constructor copies both stacks, while the slot list stays
     * mutable until it is converted to BottleResult.
     */
    private static final class MutableBottleResult {
        private final List<Integer> slots;
        private final ItemStack source;
        private final ItemStack result;
        private final boolean compatible;

        private MutableBottleResult(
                List<Integer> slots,
                ItemStack source,
                ItemStack result,
                boolean compatible
        ) {
            this.slots = slots;
            this.source = source.copy();
            this.result = result.copy();
            this.compatible = compatible;
        }
    }
}
