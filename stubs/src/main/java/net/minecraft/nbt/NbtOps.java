// Stand-in for Minecraft's NbtOps: DynamicOps over tag trees, so codecs read and write CompoundTag/ListTag/primitive tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    public Tag empty() { return EndTag.INSTANCE; }
    /**
     * Minecraft's NbtOps makes a DoubleTag from any number; here Byte, Short, Integer, Long and
     * Float keep their own tag, and another Number whose text is a whole number becomes an IntTag
     * or LongTag, e.g. a BigInteger 5000000000 fails the int round trip and gives a LongTag, while
     * a Double 3.0 prints as "3.0" and stays a DoubleTag.
     */
    public Tag createNumeric(Number v) {
        return switch (v) {
            case Byte b -> new ByteTag(b);
            case Short s -> new ShortTag(s);
            case Integer i -> new IntTag(i);
            case Long l -> new LongTag(l);
            case Float f -> new FloatTag(f);
            default -> { // e.g. a number parsed from JSON: whole numbers become int or long tags
                String text = v.toString();
                if (!text.matches("-?\\d+")) yield new DoubleTag(v.doubleValue());
                long l = v.longValue();
                yield l == (int) l ? new IntTag((int) l) : new LongTag(l);
            }
        };
    }
    public Tag createByte(byte v) { return new ByteTag(v); }
    public Tag createShort(short v) { return new ShortTag(v); }
    public Tag createInt(int v) { return new IntTag(v); }
    public Tag createLong(long v) { return new LongTag(v); }
    public Tag createFloat(float v) { return new FloatTag(v); }
    public Tag createDouble(double v) { return new DoubleTag(v); }
    public Tag createBoolean(boolean v) { return new ByteTag((byte) (v ? 1 : 0)); }
    public Tag createString(String v) { return new StringTag(v); }
    public Tag createList(List<Tag> elements) {
        ListTag list = new ListTag();
        list.addAll(elements);
        return list;
    }
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag c = new CompoundTag();
        entries.forEach(c::put);
        return c;
    }

    public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + t);
    }
    public DataResult<Boolean> getBooleanValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.byteValue() != 0) : DataResult.error(() -> "Not a boolean: " + t);
    }
    public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + t);
    }
    public DataResult<List<Tag>> getList(Tag t) {
        return t instanceof ListTag l ? DataResult.success(new ArrayList<>(l)) : DataResult.error(() -> "Not a list: " + t);
    }
    public DataResult<Map<String, Tag>> getMap(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + t);
        Map<String, Tag> out = new LinkedHashMap<>();
        for (String k : c.keySet()) out.put(k, c.get(k));
        return DataResult.success(out);
    }

    /** The same tree in another format. */
    public static <T> T convert(Tag tag, DynamicOps<T> ops) {
        return switch (tag) {
            case EndTag e -> ops.empty();
            case ByteTag b -> ops.createByte(b.value());
            case ShortTag s -> ops.createShort(s.value());
            case IntTag i -> ops.createInt(i.value());
            case LongTag l -> ops.createLong(l.value());
            case FloatTag f -> ops.createFloat(f.value());
            case DoubleTag d -> ops.createDouble(d.value());
            case StringTag s -> ops.createString(s.value());
            case ListTag l -> ops.createList(l.stream().map(t -> convert(t, ops)).toList());
            case CompoundTag c -> {
                Map<String, T> out = new LinkedHashMap<>();
                for (String k : c.keySet()) out.put(k, convert(c.get(k), ops));
                yield ops.createMap(out);
            }
            default -> throw new IllegalArgumentException("Unknown tag " + tag);
        };
    }

    /** A tree of another format as tags: maps, lists, numbers (booleans as numbers), strings; anything else is END. */
    @SuppressWarnings("unchecked")
    public static <T> Tag fromOps(DynamicOps<T> ops, T input) {
        if (ops == INSTANCE) return (Tag) input;
        var map = ops.getMap(input);
        if (map.isSuccess()) {
            CompoundTag c = new CompoundTag();
            map.getOrThrow().forEach((k, v) -> c.put(k, fromOps(ops, v)));
            return c;
        }
        var list = ops.getList(input);
        if (list.isSuccess()) return INSTANCE.createList(list.getOrThrow().stream().map(v -> fromOps(ops, v)).toList());
        var number = ops.getNumberValue(input);
        if (number.isSuccess()) return INSTANCE.createNumeric(number.getOrThrow());
        var string = ops.getStringValue(input);
        return string.isSuccess() ? new StringTag(string.getOrThrow()) : EndTag.INSTANCE;
    }

    @Override public String toString() { return "NBT"; }
}
