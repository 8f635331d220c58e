// Stand-in for JEI's IJeiGuiEventListener: a recipe element's area and its mouse clicks (coordinates relative to the area).
package mezz.jei.api.gui.inputs;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface IJeiGuiEventListener {
    ScreenRectangle getArea();

    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
