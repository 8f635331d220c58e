package br.com.calvovik.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingSwapItemsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Mantém o Espadão fora da mão secundária, por dois caminhos:
 * <p>
 * 1. Troca: a troca de mãos que levaria o Espadão para a secundária é cancelada.
 * 2. Tique: se ele chegar à secundária de outro jeito, é tirado dela e volta ao
 * inventário (ou cai no chão se o inventário estiver cheio).
 */
@EventBusSubscriber(modid = "calvovik")
public final class EspadaoSoNaMaoPrincipal {

    private EspadaoSoNaMaoPrincipal() {}

    @SubscribeEvent
    static void aoTrocarDeMao(LivingSwapItemsEvent.Hands evento) {
        if (evento.getItemSwappedToOffHand().getItem() instanceof EspadaoItem) {
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    static void aCadaTique(PlayerTickEvent.Post evento) {
        Player jogador = evento.getEntity();
        // só o servidor mexe no inventário
        if (jogador.level().isClientSide()) return;

        ItemStack secundaria = jogador.getOffhandItem();
        if (!(secundaria.getItem() instanceof EspadaoItem)) return;

        // esvazia a secundária e devolve o Espadão ao inventário; sem espaço, dropa
        ItemStack espadao = secundaria.copy();
        jogador.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        if (!jogador.getInventory().add(espadao)) {
            jogador.drop(espadao, false);
        }
    }
}
