/*
 * Shape test for the progress arrow: a 5-cell shaft centered on across 6, ending in a 7-column
 * head.
 */
package br.com.calvovik.screen;

/**
 * Pure geometry for the menu progress arrow, independent of GuiGraphicsExtractor.
 */
public final class ProcessArrow {

    private ProcessArrow() {
    }

    public static boolean contains(int along, int across, int length) {
        if (along < 0 || along >= length || across < 0 || across > 12) {
            return false;
        }
        // Head radius falls 6, 5, ... 0 toward the tip.
        int radius = along < length - 7 ? 2 : length - 1 - along;
        return Math.abs(across - 6) <= radius;
    }
}
