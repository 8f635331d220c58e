// Stand-in for Minecraft's ItemStack: an item, a count and its data components, with split, copy, compare and codecs.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack implements DataComponentHolder {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** {"id": item, "count": n (default 1), "components": {"ns:type": value, "!ns:type": {} for a removed default}}. */
    public static final MapCodec<ItemStack> MAP_CODEC = new MapCodec<>() {
        public <T> DataResult<ItemStack> decode(DynamicOps<T> ops, Map<String, T> in) {
            T id = in.get("id");
            if (id == null) return DataResult.error(() -> "No key id in " + in.keySet());
            DataResult<Item> item = BuiltInRegistries.ITEM.byNameCodec().parse(ops, id);
            if (item.isError()) return DataResult.error(item.error().get().messageSupplier());
            if (item.getOrThrow() == Items.AIR) return DataResult.error(() -> "Item must not be minecraft:air");
            DataResult<Integer> count = in.containsKey("count") ? Codec.intRange(1, 99).parse(ops, in.get("count")) : DataResult.success(1);
            if (count.isError()) return DataResult.error(() -> "count: " + count.error().get().message());
            ItemStack stack = new ItemStack(item.getOrThrow(), count.getOrThrow());
            T comps = in.get("components");
            if (comps == null) return DataResult.success(stack);
            return ops.getMap(comps).flatMap(map -> {
                for (Map.Entry<String, T> e : map.entrySet()) {
                    boolean removed = e.getKey().startsWith("!");
                    Identifier key = Identifier.tryParse(removed ? e.getKey().substring(1) : e.getKey());
                    DataComponentType<?> type = key == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(key);
                    if (type == null || type.isTransient()) return DataResult.error(() -> "Unknown or non-persistent component: " + e.getKey());
                    if (removed) { stack.components.remove(type); continue; }
                    DataResult<?> v = type.codecOrThrow().parse(ops, e.getValue());
                    if (v.isError()) return DataResult.error(() -> e.getKey() + ": " + v.error().get().message());
                    stack.components.put(type, v.getOrThrow());
                }
                return DataResult.success(stack);
            });
        }
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> DataResult<Map<String, T>> encode(ItemStack stack, DynamicOps<T> ops, Map<String, T> out) {
            if (stack.isEmpty()) return DataResult.error(() -> "Empty stacks cannot be encoded");
            out.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
            out.put("count", ops.createInt(stack.getCount()));
            Map<String, T> comps = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : stack.getComponentsPatch().entrySet()) {
                DataComponentType type = e.getKey();
                if (type.isTransient()) continue;
                String key = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
                if (e.getValue().isEmpty()) { comps.put("!" + key, ops.createMap(Map.of())); continue; }
                DataResult<T> v = type.codecOrThrow().encodeStart(ops, e.getValue().get());
                if (v.isError()) return DataResult.error(() -> key + ": " + v.error().get().message());
                comps.put(key, v.getOrThrow());
            }
            if (!comps.isEmpty()) out.put("components", ops.createMap(comps));
            return DataResult.success(out);
        }
    };
    public static final Codec<ItemStack> CODEC = MAP_CODEC.codec();
    /** Like CODEC, but the empty stack is written and read as an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            return stack.isEmpty() ? DataResult.success(ops.createMap(Map.of())) : CODEC.encodeStart(ops, stack);
        }
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T in) {
            DataResult<Map<String, T>> map = ops.getMap(in);
            return map.isSuccess() && map.getOrThrow().isEmpty() ? DataResult.success(EMPTY) : CODEC.parse(ops, in);
        }
    };
    /**
     * Both stream codecs send the map codec's format through the registries, not the game's own
     * compact network encoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(OPTIONAL_CODEC);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) components.putAll(this.item.properties().components);
    }
    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Holder<Item> getItemHolder() { return net.minecraft.core.registries.BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int c) { if (this != EMPTY) count = c; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }
    /**
     * Shrinks even for an entity with infinite materials, unlike the game, which leaves the stack
     * alone then.
     */
    public void consume(int n, net.minecraft.world.entity.LivingEntity who) { shrink(n); }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int c) {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(item, c);
        out.components.clear();
        out.components.putAll(components);
        return out;
    }
    public ItemStack copyAndClear() {
        ItemStack out = copy();
        setCount(0);
        return out;
    }

    public boolean is(Item i) { return getItem() == i; }
    public boolean is(ItemLike i) { return getItem() == i.asItem(); }
    public boolean is(TagKey<Item> tag) { return tag.contains(getItem()); }
    public boolean is(Predicate<Holder<Item>> p) { return p.test(getItemHolder()); }
    public boolean is(Holder<Item> h) { return getItem() == h.value(); }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, getItem().getDefaultMaxStackSize()); }
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, getItem().getMaxDamage()); }
    public boolean isDamageableItem() { return getMaxDamage() > 0 && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE); }
    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, Math.max(0, getMaxDamage())); }
    public void setDamageValue(int d) { set(DataComponents.DAMAGE, Math.clamp(d, 0, Math.max(0, getMaxDamage()))); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }
    public boolean isBarVisible() { return getItem().isBarVisible(this); }
    public int getBarWidth() { return getItem().getBarWidth(this); }
    public int getBarColor() { return getItem().getBarColor(this); }
    public boolean hasFoil() {
        Boolean override = get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        return override != null ? override : getItem().isFoil(this);
    }
    public String getDescriptionId() { return getItem().getDescriptionId(); }
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    @SuppressWarnings("unchecked")
    @Override public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }
    public <T> T set(Supplier<? extends DataComponentType<T>> type, T value) { return set(type.get(), value); }
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }
    public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) { return remove(type.get()); }
    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> f) { return set(type, f.apply(getOrDefault(type, fallback))); }
    public <T> T update(Supplier<? extends DataComponentType<T>> type, T fallback, UnaryOperator<T> f) { return update(type.get(), fallback, f); }
    /** The components this stack carries, in insertion order. */
    public Map<DataComponentType<?>, Object> getComponents() { return java.util.Collections.unmodifiableMap(components); }


    /** What differs from the item's default components: a new or changed value, or empty for a removed default. */
    public Map<DataComponentType<?>, Optional<?>> getComponentsPatch() {
        Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();
        if (isEmpty()) return patch;
        Map<DataComponentType<?>, Object> defaults = item.properties().components;
        components.forEach((t, v) -> { if (!Objects.equals(defaults.get(t), v)) patch.put(t, Optional.of(v)); });
        defaults.keySet().forEach(t -> { if (!components.containsKey(t)) patch.put(t, Optional.empty()); });
        return patch;
    }
    public void applyComponentsPatch(Map<DataComponentType<?>, Optional<?>> patch) {
        patch.forEach((t, v) -> { if (v.isPresent()) components.put(t, v.get()); else components.remove(t); });
    }

    public int getUseDuration(net.minecraft.world.entity.LivingEntity entity) { return getItem().getUseDuration(this, entity); }
    public float getDestroySpeed(net.minecraft.world.level.block.state.BlockState state) { return getItem().getDestroySpeed(this, state); }
    public boolean isCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) { return getItem().isCorrectToolForDrops(this, state); }
    /** NeoForge's fuel lookup: the burn time the level's fuel table gives this stack. */
    public int getBurnTime(net.minecraft.world.item.crafting.RecipeType<?> type, net.minecraft.world.level.block.entity.FuelValues fuelValues) { return fuelValues.burnDuration(this); }
    /**
     * Enchantments do not raise it here, while the game lifts common and uncommon to rare and rare
     * to epic.
     */
    public Rarity getRarity() { return getOrDefault(DataComponents.RARITY, Rarity.COMMON); }
    public boolean isEnchanted() { return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty(); }
    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public int getEnchantmentLevel(Holder<Enchantment> e) { return getEnchantments().getLevel(e); }
    public void enchant(Holder<Enchantment> e, int level) { EnchantmentHelper.updateEnchantments(this, m -> m.upgrade(e, level)); }
    public ItemStackTemplate getCraftingRemainder() {
        Item rest = getItem().getCraftingRemainingItem();
        return rest == null ? null : new ItemStackTemplate(rest);
    }

    /** Adds damage; a stack whose damage reaches its maximum breaks (shrinks by one). Players in creative take none. */
    public void hurtAndBreak(int amount, net.minecraft.world.entity.LivingEntity owner, EquipmentSlot slot) {
        // Runs on the client too and has no Unbreaking reduction or break effects, unlike the
        // game, which damages only on the server.
        if (!isDamageableItem() || amount <= 0) return;
        if (owner instanceof net.minecraft.world.entity.player.Player p && p.hasInfiniteMaterials()) return;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) shrink(1);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components);
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
