package br.com.calvovik.item;

import br.com.calvovik.compat.CuriosIntegration;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Consultas sobre os anéis Angel (inventário do jogador + Curios): ter o anel no
 * inventário normal OU equipado no Curios conta. Toda chamada ao Curios fica atrás
 * de uma checagem do ModList, para funcionar sem ele carregado.
 */
public final class AngelRings {

    private AngelRings() {}

    public static boolean isRing(ItemStack stack) {
        return stack.getItem() instanceof AngelRingItem;
    }

    /** Tipo de asa de um stack de anel, ou NONE. */
    public static WingType wingOf(ItemStack stack) {
        return stack.getItem() instanceof AngelRingItem ring ? ring.getWingType() : WingType.NONE;
    }

    /** Qualquer anel Angel no inventário do jogador ou (se carregado) no Curios. */
    public static boolean hasAnyRing(Player player) {
        if (inventoryHasRing(player)) return true;
        return ModList.get().isLoaded("curios") && CuriosIntegration.hasEquippedRing(player);
    }

    /** Asas ativas: primeiro as do Curios (se carregado), depois as do inventário. */
    public static WingType activeWings(Player player) {
        if (ModList.get().isLoaded("curios")) {
            WingType wings = CuriosIntegration.activeWings(player);
            if (wings.hasWings()) return wings;
        }
        Container inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            WingType w = wingOf(inv.getItem(i));
            if (w.hasWings()) return w;
        }
        return WingType.NONE;
    }

    private static boolean inventoryHasRing(Player player) {
        Container inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (isRing(inv.getItem(i))) return true;
        }
        return false;
    }
}
