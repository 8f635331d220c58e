// Stand-in for Minecraft's HolderSet: a set of registry entries, given directly or as a tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.tags.TagKey;

/**
 * Direct sets match entries by identical value rather than by holder, and size and get rescan the
 * stream on each call, where the game indexes a list.
 */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    boolean contains(Holder<T> holder);

    default java.util.stream.Stream<Holder<T>> stream() { return java.util.stream.StreamSupport.stream(spliterator(), false); }
    default int size() { return (int) stream().count(); }
    default Holder<T> get(int index) { return stream().skip(index).findFirst().orElseThrow(() -> new IndexOutOfBoundsException(index)); }

    @SafeVarargs static <T> HolderSet<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }
    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(List.copyOf(holders)); }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override public boolean contains(Holder<T> holder) {
            for (Holder<T> h : contents) if (h.value() == holder.value()) return true;
            return false;
        }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }

    /** The entries of a tag, read from its data file when asked. */
    record Named<T>(Registry<T> registry, TagKey<T> key) implements HolderSet<T> {
        @Override public boolean contains(Holder<T> holder) { return key.contains(holder.value()); }
        @Override public Iterator<Holder<T>> iterator() {
            return key.ids().stream().map(registry::get).flatMap(java.util.Optional::stream).<Holder<T>>map(h -> h).iterator();
        }
    }
}
