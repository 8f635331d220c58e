// Stand-in for Minecraft's MutableComponent: a Component whose style and child texts can be changed in place.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) { this.contents = Objects.requireNonNull(contents); }

    public ComponentContents getContents() { return contents; }
    public Style getStyle() { return style; }
    /**
     * A read-only view, unlike Minecraft, which returns the mutable list itself.
     */
    public List<Component> getSiblings() { return Collections.unmodifiableList(siblings); }

    public MutableComponent setStyle(Style style) { this.style = Objects.requireNonNull(style); return this; }
    public MutableComponent append(Component c) { siblings.add(Objects.requireNonNull(c)); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    /**
     * Replaces the whole style; Minecraft's merges the given style over the current one, keeping
     * what it leaves unset.
     */
    public MutableComponent withStyle(Style s) { return setStyle(s); }
    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }
    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && contents.equals(m.contents) && style.equals(m.style) && siblings.equals(m.siblings);
    }
    @Override public int hashCode() { return Objects.hash(contents, style, siblings); }
    @Override public String toString() {
        return contents + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString());
    }
}
