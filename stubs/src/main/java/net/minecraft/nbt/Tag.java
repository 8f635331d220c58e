// Stand-in for Minecraft's Tag: one node of a named binary tag (NBT) tree, with its type id and binary form.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    byte getId();
    Tag copy();
    /** Writes the payload only (no type id, no name); see {@link NbtIo#writeAnyTag}. */
    void write(DataOutput out) throws IOException;
}
