// Stand-in for JEI's IRecipeSlotBuilder: fills one recipe slot with ingredients and picks its background.
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder setStandardSlotBackground();

    IRecipeSlotBuilder setOutputSlotBackground();

    /** Adds every item the ingredient accepts. */
    IRecipeSlotBuilder addIngredients(Ingredient ingredient);

    IRecipeSlotBuilder addItemStack(ItemStack stack);

    default IRecipeSlotBuilder add(ItemStack stack) {
        return addItemStack(stack);
    }

    IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount);
}
