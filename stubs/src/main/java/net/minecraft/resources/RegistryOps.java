/* Stand-in for Minecraft's RegistryOps: a format together with the registries that ids in it refer to. */
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;

public final class RegistryOps<T> implements DynamicOps<T> {
    private RegistryOps() {
    }

    /** The stand-in's registries are the static BuiltInRegistries, so the format alone decides. */
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registryAccess) {
        return new RegistryOps<>();
    }
}
