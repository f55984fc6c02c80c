/*
 * Holds client-wide mod state: a one-time initialization log entry and an on/off flag for the
 * insight panel that callers read and flip.
 */
package io.github.pelrilio.brewinginsight;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BrewingInsight {

    public static final String MOD_ID = "brewing_insight";
    public static final String MOD_NAME = "Brewing Insight";

    private static final System.Logger LOGGER = System.getLogger(MOD_NAME);
    private static final AtomicBoolean INITIALIZED = new AtomicBoolean();
    private static boolean panelOpen;

    private BrewingInsight() {
    }

    public static void initializeClient(String loader) {
        // compareAndSet lets only the first call log, so repeated or concurrent calls add nothing
        // more.
        if (INITIALIZED.compareAndSet(false, true)) {
            LOGGER.log(System.Logger.Level.INFO, "{0} initialized on {1}", MOD_NAME, loader);
        }
    }

    public static boolean isPanelOpen() {
        return panelOpen;
    }

    public static void togglePanel() {
        panelOpen = !panelOpen;
    }
}
