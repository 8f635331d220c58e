// Stand-in for Minecraft's CompoundTag: a mutable map from names to tags, with typed getters and putters.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    /** Reads and writes a compound through any DynamicOps (as is with NbtOps, converted for others). */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag tag) { return DataResult.success(NbtOps.convert(tag, ops)); }
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return NbtOps.fromOps(ops, input) instanceof CompoundTag c ? DataResult.success(c.copy())
                    : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };

    /**
     * Entries keep insertion order through a LinkedHashMap, so keySet, toString and write follow
     * that order, whereas Minecraft's CompoundTag uses a HashMap with no set order.
     */
    public CompoundTag() { this(new LinkedHashMap<>()); }
    private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    public byte getId() { return TAG_COMPOUND; }
    public Set<String> keySet() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, Objects.requireNonNull(tag, "tag")); }
    public void remove(String key) { tags.remove(key); }

    public void putShort(String key, short v) { put(key, new ShortTag(v)); }
    public void putInt(String key, int v) { put(key, new IntTag(v)); }
    public void putLong(String key, long v) { put(key, new LongTag(v)); }
    public void putFloat(String key, float v) { put(key, new FloatTag(v)); }
    public void putDouble(String key, double v) { put(key, new DoubleTag(v)); }
    public void putString(String key, String v) { put(key, new StringTag(v)); }
    public void putBoolean(String key, boolean v) { put(key, new ByteTag((byte) (v ? 1 : 0))); }

    private Optional<NumericTag> number(String key) {
        return tags.get(key) instanceof NumericTag n ? Optional.of(n) : Optional.empty();
    }
    public Optional<Integer> getInt(String key) { return number(key).map(NumericTag::intValue); }
    public Optional<Long> getLong(String key) { return number(key).map(NumericTag::longValue); }
    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }
    public Optional<CompoundTag> getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    public short getShortOr(String key, short def) { return number(key).map(NumericTag::shortValue).orElse(def); }
    public int getIntOr(String key, int def) { return getInt(key).orElse(def); }
    public long getLongOr(String key, long def) { return getLong(key).orElse(def); }
    public float getFloatOr(String key, float def) { return number(key).map(NumericTag::floatValue).orElse(def); }
    public double getDoubleOr(String key, double def) { return number(key).map(NumericTag::doubleValue).orElse(def); }
    public boolean getBooleanOr(String key, boolean def) { return number(key).map(n -> n.byteValue() != 0).orElse(def); }
    public String getStringOr(String key, String def) { return getString(key).orElse(def); }

    public CompoundTag copy() {
        Map<String, Tag> copied = new LinkedHashMap<>();
        tags.forEach((k, v) -> copied.put(k, v.copy()));
        return new CompoundTag(copied);
    }

    /** Own binary form: entries as (type id, name, payload), closed by a 0 type id. */
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (e.getValue().getId() == TAG_END) continue; // an empty value has no binary form inside a compound
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
