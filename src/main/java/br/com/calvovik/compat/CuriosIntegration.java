/*
 * Connects the mod's angel rings and capacitors to the Curios API. Registration gives every ring a
 * curio handler with no behaviour of its own. It gives three capacitors a handler that passes each
 * server-side Curios tick to the item's own inventoryTick. The two queries read the player's
 * Curios inventory, treat a player without one as wearing nothing, and count only stacks that
 * AngelRings.isRing accepts.
 */
package br.com.calvovik.compat;

import br.com.calvovik.item.AngelRings;
import br.com.calvovik.item.ModItems;
import br.com.calvovik.item.WingType;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Integração utilitária com a API do Curios. Concentra o uso de classes do Curios no
 * pacote {@code compat}.
 */
public final class CuriosIntegration {

    private CuriosIntegration() {}

    /** Registra cada anel e os capacitores como itens de Curios válidos. */
    public static void registerRings() {
        // All rings share one empty anonymous handler, so an equipped ring relies only on the
        // ICurioItem defaults.
        ICurioItem ringCurio = new ICurioItem() {};
        ModItems.ANGEL_RINGS.forEach(ring -> CuriosApi.registerCurio(ring.get(), ringCurio));
        registerCapacitors();
    }

    /**
     * Capacitores equipados em Curios repassam o tick, no lado do servidor, ao inventoryTick
     * do próprio item.
     */
    private static void registerCapacitors() {
        ICurioItem capacitor = new ICurioItem() {
            @Override
            public void curioTick(SlotContext contexto, ItemStack pilha) {
                LivingEntity portador = contexto.entity();
                // Only server levels pass this check, so Curios ticks on the client do nothing for
                // capacitors.
                if (portador.level() instanceof ServerLevel nivel) {
                    // The item receives null for its last argument, so its inventoryTick runs here
                    // without a slot.
                    pilha.getItem().inventoryTick(pilha, nivel, portador, null);
                }
            }
        };
        CuriosApi.registerCurio(WyrmRegistry.CAPACITOR_FLUXO_WYRM.get(), capacitor);
        CuriosApi.registerCurio(WyrmRegistry.CAPACITOR_FLUXO_DRAGONITA.get(), capacitor);
        CuriosApi.registerCurio(ModItems.CAPACITOR_CRIATIVO.get(), capacitor);
    }

    /** Indica se o jogador carrega algum anel de anjo em Curios. */
    public static boolean hasEquippedRing(Player player) {
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventoryOrNull(player);
        return inventory != null && inventory.isEquipped(AngelRings::isRing);
    }

    /** Retorna o {@link WingType} de um anel equipado em Curios, ou {@link WingType#NONE}. */
    public static WingType activeWings(Player player) {
        ICuriosItemHandler inventory = CuriosApi.getCuriosInventoryOrNull(player);
        if (inventory != null) {
            // Rings are scanned in the order findCurios returns them, and the first one with wings
            // wins. For example, with a wingless ring first and a winged ring second, the second
            // ring's WingType is returned rather than NONE.
            for (SlotResult result : inventory.findCurios(AngelRings::isRing)) {
                WingType wings = AngelRings.wingOf(result.stack());
                if (wings.hasWings()) {
                    return wings;
                }
            }
        }
        // Reached when there is no Curios inventory, no ring, or only rings whose wings fail
        // hasWings.
        return WingType.NONE;
    }
}
