// Stand-in for JEI's IJeiInputHandler: a recipe element's area and its mouse drags and scrolls.
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface IJeiInputHandler {
    ScreenRectangle getArea();

    default boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key key, double dragX, double dragY) {
        return false;
    }

    default boolean handleMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }
}
