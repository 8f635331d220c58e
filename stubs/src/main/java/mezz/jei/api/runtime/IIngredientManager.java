// Stand-in for JEI's IIngredientManager: removes ingredients from JEI's list once it is running.
package mezz.jei.api.runtime;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientManager {
    <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients);
}
