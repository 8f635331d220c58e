// Stand-in for JEI's IRecipeType: names a recipe category's recipes by id and class.
package mezz.jei.api.recipe.types;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.Identifier;

public interface IRecipeType<T> {
    Identifier getUid();

    Class<? extends T> getRecipeClass();

    static <T> IRecipeType<T> create(Identifier uid, Class<? extends T> recipeClass) {
        return new RecipeType<>(uid, recipeClass);
    }
}
