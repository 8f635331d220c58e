/*
 * Runs after every client tick and, while the local player is flying, holds their vertical speed
 * at a target value while the jump or sneak key is held. The multiplier comes from ConfigDivina
 * when DivineImmortalHandler reports the full divine set, and otherwise from ArmaduraEnergia. A
 * multiplier of 1 or less leaves flight untouched.
 */
package br.com.calvovik.divine.client;

import br.com.calvovik.divine.ConfigDivina;
import br.com.calvovik.divine.handler.DivineImmortalHandler;
import br.com.calvovik.wyrm.item.ArmaduraEnergia;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Controle vertical do voo: Espaco sobe e Shift desce, com velocidade alvo
 * {@code BASE x multiplicador x 2} blocos por tick, mantida a cada tick enquanto
 * a tecla esta segurada e o jogador voa. Cliente puro.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class DivineVooVertical {

    /** Velocidade vertical base por tick - alvo derivado = BASE x potencia x 2. */
    private static final double BASE = 0.05;

    @SubscribeEvent
    static void aTodoTick(ClientTickEvent.Post evento) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer jogador = mc.player;
        // Does nothing when no local player exists or the game is paused.
        if (jogador == null || mc.isPaused()) return;
        // So age durante o voo.
        if (!jogador.getAbilities().flying) return;
        double vezes;
        // Armadura divina completa usa a config divina; senao, o multiplicador da armadura de energia.
        if (DivineImmortalHandler.isWearingFullSet(jogador)) {
            // A factor of 0 gives 1.0, which the check below treats as no boost. Each unit of
            // factor adds three times the base speed.
            vezes = 1.0 + 3.0 * ConfigDivina.fator(jogador, ConfigDivina.VOO_VERTICAL);
        } else {
            vezes = ArmaduraEnergia.multiplicadorDeVoo(jogador, ArmaduraEnergia.VOO_VERTICAL);
        }
        if (vezes <= 1) return; // sem reforco vertical
        boolean sobe = mc.options.keyJump.isDown();
        boolean desce = mc.options.keyShift.isDown();
        if (sobe == desce) return; // nenhuma tecla ou as duas ao mesmo tempo
        // Example: with vezes 2.5, alvo = 0.05 x 2.5 x 2 = 0.25 blocks per tick, applied upward or
        // downward.
        double alvo = BASE * vezes * 2.0;
        Vec3 v = jogador.getDeltaMovement();
        // Eleva so a magnitude - jamais reduz uma velocidade vertical ja maior.
        if (sobe && v.y < alvo) {
            // The speed is written again on every tick the key stays held, so it stays at alvo
            // instead of settling back between ticks. Horizontal motion is kept.
            jogador.setDeltaMovement(v.x, alvo, v.z);
        } else if (desce && v.y > -alvo) {
            jogador.setDeltaMovement(v.x, -alvo, v.z);
        }
    }

    private DivineVooVertical() {}
}
