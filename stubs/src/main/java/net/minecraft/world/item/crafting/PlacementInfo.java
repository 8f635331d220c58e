// Stand-in for Minecraft's PlacementInfo: how a recipe's ingredients fill the recipe book grid (recipe book is not modelled).
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients, boolean impossibleToPlace) {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);

    public static PlacementInfo create(Ingredient ingredient) { return new PlacementInfo(List.of(ingredient), false); }
    public static PlacementInfo create(List<Ingredient> ingredients) { return new PlacementInfo(List.copyOf(ingredients), false); }
    public boolean isImpossibleToPlace() { return impossibleToPlace; }
}
