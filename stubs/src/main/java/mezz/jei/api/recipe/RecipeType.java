// Stand-in for JEI's RecipeType: a recipe type id with its recipe class; equal when the ids are.
package mezz.jei.api.recipe;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.resources.Identifier;

public final class RecipeType<T> implements IRecipeType<T> {
    private final Identifier uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(Identifier uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(Identifier.fromNamespaceAndPath(namespace, path), recipeClass);
    }

    @Override public Identifier getUid() { return uid; }
    @Override public Class<? extends T> getRecipeClass() { return recipeClass; }
    @Override public boolean equals(Object o) { return o instanceof IRecipeType<?> t && t.getUid().equals(uid); }
    @Override public int hashCode() { return uid.hashCode(); }
    @Override public String toString() { return "RecipeType[" + uid + "]"; }
}
