// Stand-in for Minecraft's ListTag: an ordered, mutable list of tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() { this(new ArrayList<>()); }
    private ListTag(List<Tag> list) { this.list = list; }

    public byte getId() { return TAG_LIST; }
    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    @Override public Tag set(int i, Tag tag) { return list.set(i, Objects.requireNonNull(tag)); }
    @Override public void add(int i, Tag tag) { list.add(i, Objects.requireNonNull(tag)); }
    @Override public Tag remove(int i) { return list.remove(i); }

    public ListTag copy() {
        List<Tag> copied = new ArrayList<>(list.size());
        for (Tag t : list) copied.add(t.copy());
        return new ListTag(copied);
    }

    /** Own binary form: count, then each element with its type id (elements may differ in type). */
    public void write(DataOutput out) throws IOException {
        out.writeInt(list.size());
        for (Tag t : list) NbtIo.writeAnyTag(t, out);
    }

    @Override public String toString() { return list.toString(); }
}
