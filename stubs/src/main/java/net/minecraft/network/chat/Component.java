// Stand-in for Minecraft's Component: a text (literal or translation key with arguments) with a style and child texts.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.ChatFormatting;

public interface Component extends Message {
    ComponentContents getContents();
    Style getStyle();
    List<Component> getSiblings();

    /** The plain text: own contents, then each sibling's text. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().plainText());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    /** A mutable deep-enough copy (same contents, same style, copied sibling list). */
    default MutableComponent copy() {
        MutableComponent m = new MutableComponent(getContents());
        m.setStyle(getStyle());
        for (Component c : getSiblings()) m.append(c.copy());
        return m;
    }

    /** A styled copy; a MutableComponent restyles itself instead. */
    default MutableComponent withStyle(ChatFormatting... formats) { return copy().withStyle(formats); }

    static MutableComponent empty() { return new MutableComponent(PlainTextContents.EMPTY); }
    static MutableComponent literal(String text) { return new MutableComponent(PlainTextContents.create(text)); }
    static MutableComponent translatable(String key) { return new MutableComponent(new TranslatableContents(key)); }
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
