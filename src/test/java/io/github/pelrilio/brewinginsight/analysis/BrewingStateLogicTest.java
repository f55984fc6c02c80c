/*
 * Pins down BrewingStateLogic's pure functions: which state resolve picks from its seven inputs,
 * and the progress and seconds-left arithmetic.
 */
package io.github.pelrilio.brewinginsight.analysis;

import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.State.BREWING;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.State.CANNOT_BREW;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.State.MISSING_BOTTLES;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.State.MISSING_FUEL;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.State.MISSING_INGREDIENT;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.State.PAUSED;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.State.READY;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.State.WAITING_FOR_SYNC;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.approximateSecondsRemaining;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.progress;
import static io.github.pelrilio.brewinginsight.analysis.BrewingStateLogic.resolve;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BrewingStateLogicTest {

    @Test
    void eachStateAndWhichWinsWhenSeveralApply() {
        // With a nonzero first argument and the second flag clear, the state is BREWING even at
        // fuel level 0.
        assertEquals(BREWING, resolve(200, false, true, true, true, 0, false));
        // Setting only the second flag turns the same inputs into PAUSED.
        assertEquals(PAUSED, resolve(200, true, true, true, true, 0, false));
        // A brew running on the server while the client sees no valid mix yet.
        assertEquals(WAITING_FOR_SYNC, resolve(200, true, false, true, true, 5, true));
        // Missing bottles is named before the ingredient, an invalid mix before the fuel.
        assertEquals(MISSING_BOTTLES, resolve(0, false, false, false, false, 0, false));
        // Each following line sets one more of the third to fifth flags, so the first missing
        // piece moves down the list.
        assertEquals(MISSING_INGREDIENT, resolve(0, false, true, false, false, 0, false));
        assertEquals(CANNOT_BREW, resolve(0, false, true, true, false, 0, false));
        assertEquals(MISSING_FUEL, resolve(0, false, true, true, true, 0, false));
        // Blaze powder waiting in the fuel slot is fuel enough.
        assertEquals(READY, resolve(0, false, true, true, true, 0, true));
    }

    @Test
    void progressAndSecondsLeftAtATickRate() {
        // The values fit 1 − t / 400: 100 ticks left gives 0.75, and a negative count is held at
        // 1.0 rather than 1.05.
        assertEquals(0.0, progress(400));
        assertEquals(0.75, progress(100));
        assertEquals(1.0, progress(-20));
        assertEquals(10, approximateSecondsRemaining(200, 20.0F));
        assertEquals(20, approximateSecondsRemaining(200, 10.0F));
        // A single tick left rounds up to 1 second rather than down to 0.
        assertEquals(1, approximateSecondsRemaining(1, 20.0F));
        // A tick rate under one a second counts as one.
        assertEquals(200, approximateSecondsRemaining(200, 0.5F));
    }
}
