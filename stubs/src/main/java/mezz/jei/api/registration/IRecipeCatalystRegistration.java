// Stand-in for JEI's IRecipeCatalystRegistration: ties items and blocks to the categories they craft in.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack catalyst, IRecipeType<?>... types);

    default void addRecipeCatalyst(ItemLike catalyst, IRecipeType<?>... types) {
        addRecipeCatalyst(new ItemStack(catalyst), types);
    }

    default void addCraftingStation(IRecipeType<?> type, ItemLike... stations) {
        for (ItemLike station : stations) addRecipeCatalyst(new ItemStack(station), type);
    }
}
