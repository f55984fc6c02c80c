/*
 * Routes Fabric's client-side startup into the shared BrewingInsight initialization.
 */
package io.github.pelrilio.brewinginsight.fabric;

import io.github.pelrilio.brewinginsight.BrewingInsight;

import net.fabricmc.api.ClientModInitializer;

public final class FabricEntrypoint implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Passes a loader label string to the shared setup.
        BrewingInsight.initializeClient("Fabric-compatible loader");
    }
}
