// Stand-in for Minecraft's ByteTag: an immutable tag holding one byte.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    public byte getId() { return TAG_BYTE; }
    public ByteTag copy() { return this; }
    public Number box() { return value; }
    public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public String toString() { return value + "b"; }
}
