// Stand-in for Minecraft's IntTag: an immutable tag holding one int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements NumericTag {
    public byte getId() { return TAG_INT; }
    public IntTag copy() { return this; }
    public Number box() { return value; }
    public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public String toString() { return value + ""; }
}
