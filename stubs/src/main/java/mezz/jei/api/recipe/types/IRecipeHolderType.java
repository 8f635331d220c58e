// Stand-in for JEI's IRecipeHolderType: a recipe type whose recipes are the game's RecipeHolders.
package mezz.jei.api.recipe.types;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public interface IRecipeHolderType<R extends Recipe<?>> extends IRecipeType<RecipeHolder<R>> {
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <R extends Recipe<?>> IRecipeHolderType<R> create(Identifier uid) {
        RecipeType<RecipeHolder<R>> type = new RecipeType<>(uid, (Class) RecipeHolder.class);
        return new IRecipeHolderType<>() {
            @Override public Identifier getUid() { return type.getUid(); }
            @Override public Class<? extends RecipeHolder<R>> getRecipeClass() { return type.getRecipeClass(); }
            @Override public boolean equals(Object o) { return type.equals(o); }
            @Override public int hashCode() { return type.hashCode(); }
        };
    }
}
