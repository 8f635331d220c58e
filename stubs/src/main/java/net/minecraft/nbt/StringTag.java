// Stand-in for Minecraft's StringTag: an immutable tag holding one string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public StringTag { java.util.Objects.requireNonNull(value); }
    public byte getId() { return TAG_STRING; }
    public StringTag copy() { return this; }
    public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    /**
     * Always uses double quotes, where Minecraft's switches to single quotes for text holding a
     * double quote.
     */
    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
