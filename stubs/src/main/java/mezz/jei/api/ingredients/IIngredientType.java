// Stand-in for JEI's IIngredientType: a kind of ingredient, named by its Java class.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
