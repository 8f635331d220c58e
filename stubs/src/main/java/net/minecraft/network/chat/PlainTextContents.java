// Stand-in for Minecraft's PlainTextContents: literal text content.
package net.minecraft.network.chat;

public interface PlainTextContents extends ComponentContents {
    PlainTextContents EMPTY = new LiteralContents("");

    String text();
    default String plainText() { return text(); }

    static PlainTextContents create(String text) { return text.isEmpty() ? EMPTY : new LiteralContents(text); }

    record LiteralContents(String text) implements PlainTextContents {
        public LiteralContents { java.util.Objects.requireNonNull(text); }
    }
}
