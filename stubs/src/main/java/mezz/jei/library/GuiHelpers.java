// Stand-in for JEI's GUI helpers: hands categories drawables that remember what they show (drawing is a no-op).
package mezz.jei.library;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public final class GuiHelpers implements IJeiHelpers, IGuiHelper {
    /** JEI's recipe arrow. */
    public static final IDrawable ARROW = (graphics, x, y) -> {};

    /** An item drawn as an icon. */
    public record ItemIcon(ItemStack stack) implements IDrawable {
        @Override public void draw(GuiGraphicsExtractor graphics, int x, int y) {}
    }

    @Override public IGuiHelper getGuiHelper() { return this; }
    @Override public IDrawable getRecipeArrow() { return ARROW; }
    @Override public IDrawable createDrawableItemStack(ItemStack stack) { return new ItemIcon(stack.copy()); }
}
