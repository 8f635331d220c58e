// Stand-in for Minecraft's Font: a fixed-width text measurer (6 px per character, 9 px lines) with word wrapping; drawing is elsewhere and a no-op.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    /** The longest prefix of {@code text} that is at most {@code maxWidth} wide. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fits = Math.max(0, maxWidth) / CHAR_WIDTH;
        int cps = text.codePointCount(0, text.length());
        return fits >= cps ? text : text.substring(0, text.offsetByCodePoints(0, fits));
    }

    /** Wraps the text into lines at most {@code maxWidth} wide, breaking at spaces when it can. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth && !rest.isEmpty()) {
                String cut = plainSubstrByWidth(rest, maxWidth);
                int space = cut.lastIndexOf(' ');
                boolean atWordEnd = rest.charAt(cut.length()) == ' ';
                if (cut.isEmpty()) cut = rest.substring(0, rest.offsetByCodePoints(0, 1));
                else if (space > 0 && !atWordEnd) cut = cut.substring(0, space);
                lines.add(FormattedCharSequence.forward(cut, text.getStyle()));
                rest = rest.substring(cut.length()).stripLeading();
            }
            lines.add(FormattedCharSequence.forward(rest, text.getStyle()));
        }
        return lines;
    }
}
