// Stand-in for JEI's IIngredientAliasRegistration: extra search words for an item.
package mezz.jei.api.registration;

import java.util.Collection;

import net.minecraft.world.level.ItemLike;

public interface IIngredientAliasRegistration {
    void addAliases(ItemLike item, Collection<String> aliases);
}
