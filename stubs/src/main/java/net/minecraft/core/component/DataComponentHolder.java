// Stand-in for Minecraft's DataComponentHolder: something that carries data components and can be read by type.
package net.minecraft.core.component;

import java.util.function.Supplier;

public interface DataComponentHolder {
    <T> T get(DataComponentType<? extends T> type);

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }
    default <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T fallback) { return getOrDefault(type.get(), fallback); }
    default <T> T get(Supplier<? extends DataComponentType<? extends T>> type) { return get(type.get()); }
    default boolean has(DataComponentType<?> type) { return get(type) != null; }
    default boolean has(Supplier<? extends DataComponentType<?>> type) { return has(type.get()); }
}
