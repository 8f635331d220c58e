// Stand-in for NeoForge's DeferredHolder: a holder for an entry that a DeferredRegister adds later, looked up by key when read.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Looks the entry up in the built-in registry on every read rather than binding and caching a
 * holder as NeoForge does; value and get throw until the key is registered.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }
    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registry, Identifier id) {
        return create(ResourceKey.create(registry, id));
    }

    @SuppressWarnings("unchecked")
    @Override public T value() {
        Registry<R> registry = BuiltInRegistries.byKey((ResourceKey<? extends Registry<R>>) (Object) ResourceKey.createRegistryKey(key.registry()));
        R v = registry == null ? null : registry.getValue(key.identifier());
        if (v == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) v;
    }

    @Override public T get() { return value(); }

    @SuppressWarnings("unchecked")
    @Override public boolean isBound() {
        Registry<R> registry = BuiltInRegistries.byKey((ResourceKey<? extends Registry<R>>) (Object) ResourceKey.createRegistryKey(key.registry()));
        return registry != null && registry.containsKey(key.identifier());
    }

    public Identifier getId() { return key.identifier(); }
    @Override public ResourceKey<R> getKey() { return key; }
    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }
    @Override public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key == key; }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
