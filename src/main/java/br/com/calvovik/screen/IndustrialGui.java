/*
 * Static drawing helpers that build machine-screen chrome purely from solid fills on a
 * GuiGraphicsExtractor: a layered panel, slot wells, an energy meter, a bar gauge and a progress
 * arrow whose pixel shape comes from ProcessArrow.contains. Every helper paints in call order, so
 * each later fill covers the earlier ones. The screens therefore call panel first, then wells and
 * meters, then text. Meters and arrows clamp their fraction to 0..1 and truncate the filled length
 * to whole pixels.
 */
package br.com.calvovik.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Industrial GUI toolkit drawn entirely with fill rects (no textures):
 * dark slate panels with an accent line, sunken slot wells, chunky pixel
 * energy meters, bar gauges and process arrows.
 */
public final class IndustrialGui {

    // Palette shared by the custom screens.
    public static final int INK = 0xFF242424;
    public static final int ACENTO_CLARO = 0xFFDADADA;
    public static final int ACENTO_ESCURO = 0xFFB0B0B0;
    public static final int VAO = 0xFFA8A8A8;
    public static final int VAO_BORDA = 0xFF747474;
    public static final int VAO_SOMBRA = 0xFF909090;

    private IndustrialGui() {
    }

    /** Dark slate machine panel with an accent line under the title strip. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h, int accent) {
        // Fills are layered, each drawn inside the previous one. The visible result is a 1 px
        // outline, a 1 px bevel and the chassis, with the title strip spanning y+3 to y+14 and the
        // accent line just below it. The shadow is offset 3 px right and down.
        g.fill(x + 3, y + 3, x + w + 3, y + h + 3, 0x66000000);      // drop shadow
        g.fill(x, y, x + w, y + h, INK);                             // hard ink outline
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF777777);      // light plate bevel
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0xFF383838);      // chassis
        g.fill(x + 2, y + 2, x + w - 2, y + 3, 0xFFFFFFFF);          // top shine
        g.fill(x + 3, y + 3, x + w - 3, y + 14, 0xFF292929);         // dark title strip
        g.fill(x + 3, y + 14, x + w - 3, y + 15, accent);            // accent line
        g.fill(x + 4, y + h - 5, x + w - 4, y + h - 4, 0xFF555555);  // bottom seam
    }

    /** Clips translated text to a maximum rendered width, adding "..." if needed. */
    public static void textoLimitado(GuiGraphicsExtractor g, Font font, Component texto, int x, int y, int larguraMaxima, int cor) {
        String cru = texto.getString();
        // Measures the plain string; when it fits, the original component is drawn so its styling
        // is kept.
        if (font.width(cru) <= larguraMaxima) {
            g.text(font, texto, x, y, cor, false);
            return;
        }

        int reticencias = font.width("...");
        // Keeps the longest prefix that fits the width left after the ellipsis, e.g. a limit of 60
        // with an ellipsis 9 px wide keeps up to 51 px. If the limit is narrower than the
        // ellipsis, the prefix is empty and only "..." is drawn as a plain literal.
        String cortado = font.plainSubstrByWidth(cru, Math.max(0, larguraMaxima - reticencias)) + "...";
        g.text(font, Component.literal(cortado), x, y, cor, false);
    }

    /** Draw a well for every slot the menu registered. */
    public static void slots(GuiGraphicsExtractor g, AbstractContainerMenu m, int x, int y) {
        // Slot x and y are relative to the menu origin, so adding the panel's left and top puts
        // each well under its item; every slot the menu holds gets one.
        for (Slot s : m.slots) {
            slot(g, x + s.x, y + s.y);
        }
    }

    /** A block-style sunken slot well with drop shadow. Coordinates are the slot's item origin. */
    public static void slot(GuiGraphicsExtractor g, int x, int y) {
        // The outline is 18x18 around the 16x16 item area; the lighter right and bottom strips
        // drawn after it overwrite the outline's right and bottom edges to give the sunken look.
        g.fill(x - 1, y - 1, x + 17, y + 17, 0xFF222222);   // well outline
        g.fill(x, y, x + 16, y + 16, 0xFF666666);
        g.fill(x, y, x + 16, y + 1, 0xFF484848);
        g.fill(x + 16, y, x + 17, y + 17, 0xFF969696);   // bottom-right bevel
        g.fill(x, y + 16, x + 17, y + 17, 0xFF969696);
    }

    /** Chunky vertical (or horizontal) energy meter filled to the given fraction. */
    public static void energy(GuiGraphicsExtractor g, int x, int y, int w, int h, double fraction, boolean vertical) {
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF171717);
        g.fill(x, y, x + w, y + h, 0xFF421B28);   // dark trough
        for (int row = 0; row < h; row++) {
            // Each row starts its 2 px dots at row % 6 and repeats every 6 px, so the pattern
            // shifts one pixel right per row and forms diagonals; Math.min clips the last dot to
            // the trough width.
            for (int col = row % 6; col < w; col += 6) {
                g.fill(x + col, y + row, x + Math.min(col + 2, w), y + row + 1, 0xFF693043); // diagonal dots
            }
        }
        double f = Math.clamp(fraction, 0, 1);
        // The filled length is truncated to whole pixels along the meter axis, e.g. h 52 at
        // fraction 0.5 gives 26 rows. These are drawn upward from the bottom when vertical and
        // rightward from the left otherwise.
        int n = (int) ((vertical ? h : w) * f);
        if (n == 0) {
            return;
        }
        // Bright core + lighter edge for depth.
        g.fill(x, vertical ? y + h - n : y, vertical ? x + w : x + n, y + h, 0xFF39AF60);
        if (vertical) {
            g.fill(x, y + h - n, x + 1, y + h, 0xFF79E296);
        } else {
            g.fill(x, y, x + n, y + 1, 0xFF79E296);
        }
    }

    /** Generic filled bar gauge (heat, wear, ...) with a colored fill and light edge. */
    public static void gauge(GuiGraphicsExtractor g, int x, int y, int w, int h, double fraction, int color, boolean vertical) {
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF747474);
        g.fill(x, y, x + w, y + h, 0xFFA8A8A8);
        g.fill(x, y, x + w, y + 1, 0xFF909090);
        // Same clamp and truncation as energy, but the fill uses the caller's color and the edge
        // is translucent white.
        double f = Math.clamp(fraction, 0, 1);
        if (vertical) {
            int n = (int) (h * f);
            if (n > 0) {
                g.fill(x, y + h - n, x + w, y + h, color);
                g.fill(x, y + h - n, x + 1, y + h, 0x77FFFFFF); // light edge
            }
        } else {
            int n = (int) (w * f);
            if (n > 0) {
                g.fill(x, y, x + n, y + h, color);
                g.fill(x, y, x + n, y + 1, 0x77FFFFFF);
            }
        }
    }

    public static void process(GuiGraphicsExtractor g, int x, int y, int w, double fraction) {
        // The horizontal arrow is moved 2 px down within its area; processDown instead uses a
        // fixed 15 px length and a 5 px right shift.
        arrow(g, x, y + 2, w, fraction, false);
    }

    public static void processDown(GuiGraphicsExtractor g, int x, int y, double fraction) {
        arrow(g, x + 5, y, 15, fraction, true);
    }

    private static void arrow(GuiGraphicsExtractor g, int x, int y, int length, double fraction, boolean down) {
        // Columns along the arrow with an index below filled get the progress color, e.g. length
        // 24 at fraction 0.5 gives 12 lit columns.
        int filled = (int) (length * Math.clamp(fraction, 0, 1));

        // Both loops run one cell past the shape on each side (along -1..length, across -1..13).
        // This lets the outline ring be drawn: any cell outside the shape that has a 4-neighbour
        // inside it.
        for (int a = -1; a <= length; a++) {
            for (int b = -1; b <= 13; b++) {
                boolean inside = ProcessArrow.contains(a, b, length);
                boolean border = !inside && (ProcessArrow.contains(a - 1, b, length)
                        || ProcessArrow.contains(a + 1, b, length)
                        || ProcessArrow.contains(a, b - 1, length)
                        || ProcessArrow.contains(a, b + 1, length));

                if (inside || border) {
                    // For the down arrow the axes are swapped, so the along axis runs down the
                    // screen.
                    int px = x + (down ? b : a);
                    int py = y + (down ? a : b);
                    g.fill(px, py, px + 1, py + 1, border ? 0xFF747474 : a < filled ? 0xFF70BE75 : 0xFFA8A8A8);
                }
            }
        }
    }

}
