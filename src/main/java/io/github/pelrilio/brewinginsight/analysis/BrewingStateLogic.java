/*
 * Pure functions that turn brewing stand readings into a display state, a progress fraction and a
 * rough countdown.
 */
package io.github.pelrilio.brewinginsight.analysis;

public final class BrewingStateLogic {

    public static final int BREWING_DURATION_TICKS = 400;

    public enum State {
        BREWING,
        READY,
        PAUSED,
        MISSING_BOTTLES,
        MISSING_INGREDIENT,
        MISSING_FUEL,
        CANNOT_BREW,
        WAITING_FOR_SYNC
    }

    private BrewingStateLogic() {
    }

    public static State resolve(
            final int brewingTicks,
            final boolean hasFrozenTickRate,
            final boolean hasBottle,
            final boolean hasIngredient,
            final boolean hasValidMix,
            final int fuel,
            final boolean fuelSlotHasItem
    ) {
        // While a brew is running, slots that no longer look brewable are reported as waiting for
        // sync rather than as a missing item.
        if (brewingTicks > 0) {
            if (!hasBottle || !hasIngredient || !hasValidMix) {
                return State.WAITING_FOR_SYNC;
            }
            return hasFrozenTickRate ? State.PAUSED : State.BREWING;
        }
        if (!hasBottle) {
            return State.MISSING_BOTTLES;
        }
        if (!hasIngredient) {
            return State.MISSING_INGREDIENT;
        }
        if (!hasValidMix) {
            return State.CANNOT_BREW;
        }
        // An item in the fuel slot counts as fuel even when the stored charge is zero.
        if (fuel <= 0 && !fuelSlotHasItem) {
            return State.MISSING_FUEL;
        }
        return State.READY;
    }

    public static double progress(final int brewingTicks) {
        // Example: 100 ticks left gives (400 - 100) / 400 = 0.75, and results outside 0 to 1 are
        // clamped.
        return clamp((double) (BREWING_DURATION_TICKS - brewingTicks) / BREWING_DURATION_TICKS, 0.0, 1.0);
    }

    public static int approximateSecondsRemaining(final int brewingTicks, final float ticksPerSecond) {
        // The rate is floored at 1 to avoid dividing by zero; 30 ticks at 20 per second gives
        // ceil(1.5) = 2.
        return (int) Math.ceil(Math.max(0, brewingTicks) / Math.max(1.0F, ticksPerSecond));
    }

    private static double clamp(final double value, final double minimum, final double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
