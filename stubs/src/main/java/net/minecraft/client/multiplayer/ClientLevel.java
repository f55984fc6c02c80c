/* Stand-in for Minecraft's client world, which is not rebuilt: its tick rate and its registries. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.TickRateManager;

public final class ClientLevel {
    private final TickRateManager tickRateManager = new TickRateManager();
    private final RegistryAccess registryAccess = new RegistryAccess();

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
