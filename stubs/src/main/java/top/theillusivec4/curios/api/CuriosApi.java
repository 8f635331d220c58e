// Stand-in for Curios' CuriosApi: registers curio behaviour for items and gives an entity's curios inventory.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import org.jetbrains.annotations.Nullable;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    private CuriosApi() {}

    public static void registerCurio(Item item, ICurioItem curio) {
        CuriosInventory.register(item, curio);
    }

    /** The entity's curios inventory; only entities the data gives slots have one. */
    @Nullable
    public static ICuriosItemHandler getCuriosInventoryOrNull(LivingEntity entity) {
        return CuriosInventory.of(entity);
    }
}
