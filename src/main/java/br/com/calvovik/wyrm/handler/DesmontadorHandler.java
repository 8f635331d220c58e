/*
 * Ties a DesmontadorItem held in the main hand to its charge. Without charge, break speed is set
 * to zero and breaks by non-creative players are canceled. With charge, break speed is set so a
 * block takes a fixed tick count chosen by the item's marcha. Each hit by a non-creative server
 * player tries to spend 1000 charge, and a failed spend caps the hit at 1 damage.
 */
package br.com.calvovik.wyrm.handler;

import br.com.calvovik.wyrm.item.DesmontadorItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Handler do Desmontador: velocidade de quebra conforme a marcha, bloqueio da
 * quebra sem carga, e consumo de carga no dano de ataque.
 */
@EventBusSubscriber(modid = "calvovik")
public final class DesmontadorHandler {

    private DesmontadorHandler() {}

    @SubscribeEvent
    public static void speed(PlayerEvent.BreakSpeed evento) {
        ItemStack arma = evento.getEntity().getMainHandItem();

        if (!(arma.getItem() instanceof DesmontadorItem desmontador)) return;

        if (!desmontador.temCarga(arma)) {
            evento.setNewSpeed(0.0f);
            return;
        }

        // Without a position no block can be measured, so the game's speed is kept.
        if (evento.getPosition().isEmpty()) return;

        float resistencia = evento.getState()
            .getDestroySpeed(evento.getEntity().level(), evento.getPosition().get());

        // Blocks with zero or negative destroy speed keep the game's speed, so the formula below
        // never yields zero or a negative value.
        if (resistencia <= 0.0f) return;

        int ticksNecessarios = switch (DesmontadorItem.marcha(arma)) {
            case RAPIDO -> 1;
            case NORMAL -> 5;
            case VEIA -> 5;
            case LENTO -> 20;
        };

        // Hardness 1.5 on LENTO gives 1.5 * 30 / 20 = 2.25. The game divides speed by hardness and
        // by 30 for a harvestable block, so each tick adds 1/20 of the progress.
        evento.setNewSpeed(resistencia * 30.0f / ticksNecessarios);
    }

    @SubscribeEvent
    public static void breakBlock(BreakBlockEvent evento) {
        Player jogador = evento.getPlayer();
        ItemStack arma = jogador.getMainHandItem();

        if (!(arma.getItem() instanceof DesmontadorItem desmontador)) return;

        if (!jogador.isCreative() && !desmontador.temCarga(arma)) {
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void attack(LivingDamageEvent.Pre evento) {
        if (!(evento.getSource().getDirectEntity() instanceof ServerPlayer jogador)) return;

        ItemStack arma = jogador.getMainHandItem();

        if (!(arma.getItem() instanceof DesmontadorItem desmontador)) return;
        if (jogador.isCreative()) return;

        // gasta returning false means the 1000 could not be spent, so the hit drops to at most 1.
        if (!desmontador.gasta(arma, 1000)) {
            evento.setNewDamage(Math.min(evento.getNewDamage(), 1f));
        }
    }
}
