// Stand-in for JEI's IRecipeManager: adds, hides and unhides recipes once JEI is running.
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.List;

import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipeManager {
    <T> void addRecipes(IRecipeType<T> type, List<T> recipes);

    <T> void hideRecipes(IRecipeType<T> type, Collection<T> recipes);

    <T> void unhideRecipes(IRecipeType<T> type, Collection<T> recipes);
}
