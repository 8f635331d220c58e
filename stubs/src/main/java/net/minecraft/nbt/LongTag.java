// Stand-in for Minecraft's LongTag: an immutable tag holding one long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements NumericTag {
    public byte getId() { return TAG_LONG; }
    public LongTag copy() { return this; }
    public Number box() { return value; }
    public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public String toString() { return value + "L"; }
}
