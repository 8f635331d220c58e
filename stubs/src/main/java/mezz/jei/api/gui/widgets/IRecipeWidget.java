// Stand-in for JEI's IRecipeWidget: an element drawn over a recipe, with its position and tooltip.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;

public interface IRecipeWidget {
    ScreenPosition getPosition();

    default void drawWidget(GuiGraphicsExtractor graphics, double mouseX, double mouseY) {}

    default void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {}
}
