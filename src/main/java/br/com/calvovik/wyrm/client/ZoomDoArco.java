package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.item.ArcoEnergia;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;

/** Zoom do arco de energia: enquanto puxa, o FOV fecha conforme a fração da
 *  puxada, sem nunca abrir mais que o modificador já calculado. */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class ZoomDoArco {

    private ZoomDoArco() {}

    @SubscribeEvent
    public static void aoCalcularFov(ComputeFovModifierEvent evento) {
        Player jogador = evento.getPlayer();
        if (!jogador.isUsingItem()) return;
        ItemStack pilha = jogador.getUseItem();
        if (pilha.getItem() instanceof ArcoEnergia arco) {
            double zoom = arco.zoom(pilha);
            if (zoom <= 0) return;
            int segurado = pilha.getUseDuration(jogador) - jogador.getUseItemRemainingTicks();
            float fracaoPuxar = Math.min(1.0F, (float) segurado / arco.tiquesParaPuxar(pilha));
            // 1/(1+z×f): sem zoom no começo, zoom total com a puxada completa
            float alvo = (float) (1.0 / (1.0 + zoom * fracaoPuxar));

            evento.setNewFovModifier(Math.min(evento.getNewFovModifier(), alvo));
            return;
        }
    }
}
