/*
 * Draws the panels' plain Button with fill rects: a 1 px frame colored by hover or focus, an inset
 * face colored by whether the button is active, and a 1 px accent strip from accent() along the
 * top of the face.
 */
package br.com.calvovik.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;

/**
 * The machine panels' shared button: a frame around a read-only label, with an
 * accent strip along its top edge.
 */
public class MachineButton extends Button.Plain {

    public MachineButton(Builder builder) {
        super(builder);
    }

    /** Accent strip color; subclasses may override it. */
    protected int accent() {
        return 0xFF909090;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float dt) {
        int x = this.getX();
        int y = this.getY();
        int right = x + this.getWidth();
        int bottom = y + this.getHeight();

        g.fill(x, y, right, bottom, this.isHoveredOrFocused() ? 0xFFFFFFFF : 0xFF181818); // frame
        g.fill(x + 1, y + 1, right - 1, bottom - 1, this.active ? 0xFF505050 : 0xFF363636); // face
        g.fill(x + 1, y + 1, right - 1, y + 2, this.accent());                         // accent strip

        // The label is drawn last, over the fills, with no hover text effect.
        this.extractDefaultLabel(g.textRendererForWidget(this, GuiGraphicsExtractor.HoveredTextEffects.NONE));
    }
}
