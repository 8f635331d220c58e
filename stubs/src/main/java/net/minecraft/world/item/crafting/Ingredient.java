// Stand-in for Minecraft's Ingredient: a set of items (listed or a tag) that a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /** "namespace:item", "#namespace:tag", or a list of item ids. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient in) {
            if (in.values instanceof HolderSet.Named<Item> named) return DataResult.success(ops.createString("#" + named.key().location()));
            List<T> ids = new ArrayList<>();
            for (Holder<Item> h : in.values) ids.add(ops.createString(BuiltInRegistries.ITEM.getKey(h.value()).toString()));
            return DataResult.success(ids.size() == 1 ? ids.getFirst() : ops.createList(ids));
        }
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            DataResult<String> s = ops.getStringValue(input);
            if (s.isSuccess()) {
                String id = s.getOrThrow();
                if (id.startsWith("#")) return DataResult.success(of(TagKey.create(Registries.ITEM, Identifier.parse(id.substring(1)))));
                return item(id).map(h -> new Ingredient(HolderSet.direct(h)));
            }
            return ops.getList(input).flatMap(list -> {
                List<Holder<Item>> items = new ArrayList<>();
                for (T e : list) {
                    DataResult<Holder<Item>> r = ops.getStringValue(e).flatMap(Ingredient::item);
                    if (r.isError()) return DataResult.error(r.error().get().messageSupplier());
                    items.add(r.getOrThrow());
                }
                return items.isEmpty() ? DataResult.error(() -> "Item array cannot be empty") : DataResult.success(new Ingredient(HolderSet.direct(items)));
            });
        }
    };
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    private final HolderSet<Item> values;

    /**
     * This stub accepts any holder set; Minecraft's Ingredient throws when a listed set is empty
     * or contains air.
     */
    private Ingredient(HolderSet<Item> values) { this.values = values; }

    private static DataResult<Holder<Item>> item(String id) {
        Identifier key = Identifier.tryParse(id);
        return key != null && BuiltInRegistries.ITEM.containsKey(key) && BuiltInRegistries.ITEM.getValue(key) != net.minecraft.world.item.Items.AIR
                ? DataResult.success(BuiltInRegistries.ITEM.wrapAsHolder(BuiltInRegistries.ITEM.getValue(key)))
                : DataResult.error(() -> "Unknown item: " + id);
    }

    public static Ingredient of(ItemLike... items) {
        List<Holder<Item>> list = new ArrayList<>();
        for (ItemLike i : items) list.add(BuiltInRegistries.ITEM.wrapAsHolder(i.asItem()));
        return new Ingredient(HolderSet.direct(list));
    }
    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(new HolderSet.Named<>(BuiltInRegistries.ITEM, tag)); }
    public static Ingredient of(HolderSet<Item> set) { return new Ingredient(set); }

    @Override public boolean test(ItemStack stack) { return !stack.isEmpty() && values.contains(stack.getItemHolder()); }
    public Stream<Holder<Item>> items() { return StreamSupport.stream(values.spliterator(), false); }
    public HolderSet<Item> getValues() { return values; }
    public boolean isEmpty() { return items().findAny().isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof Ingredient i && values.equals(i.values); }
    @Override public int hashCode() { return values.hashCode(); }
}
