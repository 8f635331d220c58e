// Stand-in for Minecraft's NbtIo: writes and reads a tag tree as bytes (a type id, then the tag's payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        tag.write(out);
    }

    /**
     * Reads with no size or depth quota, unlike Minecraft's readAnyTag, which takes an
     * NbtAccounter.
     */
    public static Tag readAnyTag(DataInput in) throws IOException { return readPayload(in.readByte(), in); }

    private static Tag readPayload(byte id, DataInput in) throws IOException {
        return switch (id) {
            case Tag.TAG_END -> EndTag.INSTANCE;
            case Tag.TAG_BYTE -> new ByteTag(in.readByte());
            case Tag.TAG_SHORT -> new ShortTag(in.readShort());
            case Tag.TAG_INT -> new IntTag(in.readInt());
            case Tag.TAG_LONG -> new LongTag(in.readLong());
            case Tag.TAG_FLOAT -> new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE -> new DoubleTag(in.readDouble());
            case Tag.TAG_STRING -> new StringTag(in.readUTF());
            case Tag.TAG_LIST -> {
                int n = in.readInt();
                if (n < 0) throw new IOException("Negative list size " + n);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(readAnyTag(in));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (byte t; (t = in.readByte()) != Tag.TAG_END; ) {
                    String name = in.readUTF();
                    c.put(name, readPayload(t, in));
                }
                yield c;
            }
            // Byte, int and long array tags, which Minecraft reads, throw here as unknown types.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
