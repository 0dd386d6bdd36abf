// Stand-in for the game: a registry of ids to values, kept in registration order.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();
    private final Identifier defaultKey;

    public Registry(Identifier defaultKey) {
        this.defaultKey = defaultKey;
    }

    /** Registering an id again replaces its value, as a reloaded mod would. */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        V previous = registry.byId.put(id, value);
        if (previous != null) registry.byValue.remove(previous);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** The value, or the registry's default (air for items) when the id is unknown. */
    public T getValue(Identifier id) {
        T value = byId.get(id);
        return value != null || defaultKey == null ? value : byId.get(defaultKey);
    }

    /** The values in registration order. */
    public Collection<T> values() {
        return byId.values();
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }
}
