// Stand-in for Minecraft's FormattedCharSequence: a styled run of text as laid out for drawing (here: its plain text and style).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    String getString();

    Style getStyle();

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            public String getString() { return text; }
            public Style getStyle() { return style; }
            @Override public String toString() { return text; }
        };
    }
}
