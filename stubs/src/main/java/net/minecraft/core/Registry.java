/* Stand-in for Minecraft's Registry: values by id, in the order they were registered. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public final class Registry<T> implements Iterable<T> {
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();

    public Holder.Reference<T> register(String path, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(Identifier.withDefaultNamespace(path), value);
        // A repeated path replaces the entry here, unlike Minecraft, which throws on a duplicate
        // key.
        byId.put(holder.id(), holder);
        return holder;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Identifier getKey(T value) {
        // An unregistered value throws here; Minecraft returns null.
        return byId.values().stream().filter(holder -> holder.value() == value).findFirst().orElseThrow().id();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
