// Stand-in for JEI's IDrawable: something JEI can draw at a position (drawing is a no-op here).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IDrawable {
    void draw(GuiGraphicsExtractor graphics, int x, int y);
}
