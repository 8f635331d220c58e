// Stand-in for JEI's IRecipeCategoryRegistration: where plugins add their recipe categories.
package mezz.jei.api.registration;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;

public interface IRecipeCategoryRegistration {
    void addRecipeCategories(AbstractRecipeCategory<?>... categories);

    IJeiHelpers getJeiHelpers();
}
