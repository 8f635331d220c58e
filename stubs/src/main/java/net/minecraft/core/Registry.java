// Stand-in for Minecraft's Registry: an ordered id-to-value map with holders, keys and integer ids, frozen after registration.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Entries are indexed by id in insertion order, by value identity and by number, and id lookups
 * fall back to aliases.
 */
public class Registry<T> implements Iterable<T>, HolderGetter<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private final Map<Identifier, Identifier> aliases = new LinkedHashMap<>();
    private boolean frozen;

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.add(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key, value);
        return value;
    }

    public Holder.Reference<T> add(ResourceKey<T> k, T value) {
        if (frozen) throw new IllegalStateException("Registry is already frozen (trying to add key " + k + ")");
        // Only the key is checked, whereas the game also rejects a repeated value; here a repeated
        // value replaces its byValue entry and gets a second number.
        if (byId.containsKey(k.identifier())) throw new IllegalStateException("Adding duplicate key '" + k + "' to registry");
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byId.put(k.identifier(), ref);
        byValue.put(value, ref);
        byNumber.add(value);
        return ref;
    }

    /** Lookups of {@code from} that find no entry of their own follow it to {@code to}. */
    public void addAlias(Identifier from, Identifier to) { if (!from.equals(to)) aliases.put(from, to); }

    // follows aliases (at most as many hops as there are aliases, so a cycle ends)
    private Identifier resolve(Identifier id) {
        for (int hops = 0; !byId.containsKey(id) && aliases.containsKey(id) && hops <= aliases.size(); hops++) id = aliases.get(id);
        return id;
    }

    /**
     * Only sets the flag, whereas the game's freeze also binds tags and checks pending holders.
     */
    public void freeze() { frozen = true; }
    public boolean isFrozen() { return frozen; }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }
    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    public int getId(T value) { return byNumber.indexOf(value); }
    public T byId(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.get(resolve(id));
        return ref == null ? null : ref.value();
    }
    public T getValue(ResourceKey<T> k) { return getValue(k.identifier()); }
    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(resolve(id))); }
    public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return get(k.identifier()); }
    @Override public Holder.Reference<T> getOrThrow(ResourceKey<T> k) {
        return get(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k));
    }
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }
    public boolean containsKey(Identifier id) { return byId.containsKey(resolve(id)); }
    public boolean containsKey(ResourceKey<T> k) { return containsKey(k.identifier()); }
    public Set<Identifier> keySet() { return byId.keySet(); }
    public Set<Map.Entry<Identifier, Holder.Reference<T>>> entrySet() { return byId.entrySet(); }
    public Stream<T> stream() { return byNumber.stream(); }
    public Stream<Holder.Reference<T>> listElements() { return byId.values().stream(); }
    public int size() { return byNumber.size(); }
    @Override public Iterator<T> iterator() { return byNumber.iterator(); }

    public Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> {
            T v = getValue(id);
            return v != null ? DataResult.success(v) : DataResult.error(() -> "Unknown registry key in " + key + ": " + id);
        }, this::getKey);
    }
    public Codec<Holder<T>> holderByNameCodec() { return byNameCodec().xmap(this::wrapAsHolder, Holder::value); }

    /**
     * Any tag gives a set here, even one with no entries, whereas the game throws for a tag the
     * registry does not have.
     */
    @Override public HolderSet.Named<T> getOrThrow(net.minecraft.tags.TagKey<T> tag) { return new HolderSet.Named<>(this, tag); }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
