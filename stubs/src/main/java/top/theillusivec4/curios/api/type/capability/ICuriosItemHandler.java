// Stand-in for Curios' ICuriosItemHandler: an entity's curio slots, searched by a stack predicate.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    boolean isEquipped(Predicate<ItemStack> filter);

    List<SlotResult> findCurios(Predicate<ItemStack> filter);
}
