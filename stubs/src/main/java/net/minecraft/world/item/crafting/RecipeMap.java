// Stand-in for Minecraft's RecipeMap: loaded recipes indexed by type and key.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RecipeMap {
    public static final RecipeMap EMPTY = create(List.of());

    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey;

    private RecipeMap(Map<RecipeType<?>, List<RecipeHolder<?>>> byType, Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey) {
        this.byType = byType;
        this.byKey = byKey;
    }

    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();
        for (RecipeHolder<?> h : recipes) {
            byType.computeIfAbsent(h.value().getType(), t -> new ArrayList<>()).add(h);
            // Here a repeated key replaces the earlier holder while byType keeps both; Minecraft
            // builds this map with an immutable builder that throws on a duplicate key.
            byKey.put(h.id(), h);
        }
        return new RecipeMap(byType, byKey);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection<RecipeHolder<T>>) (Collection<?>) byType.getOrDefault(type, List.of());
    }

    public RecipeHolder<?> byKey(ResourceKey<Recipe<?>> key) { return byKey.get(key); }
    public Collection<RecipeHolder<?>> values() { return byKey.values(); }
}
