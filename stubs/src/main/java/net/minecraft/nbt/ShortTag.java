// Stand-in for Minecraft's ShortTag: an immutable tag holding one short.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ShortTag(short value) implements NumericTag {
    public byte getId() { return TAG_SHORT; }
    public ShortTag copy() { return this; }
    public Number box() { return value; }
    public void write(DataOutput out) throws IOException { out.writeShort(value); }
    @Override public String toString() { return value + "s"; }
}
