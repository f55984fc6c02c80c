/* Stand-in for Minecraft's RegistryAccess: one a world; the registries themselves are the static BuiltInRegistries. */
package net.minecraft.core;

public final class RegistryAccess {
}
