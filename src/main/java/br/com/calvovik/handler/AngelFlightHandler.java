/*
 * After every entity tick, grants or revokes a player's permission to fly based on their
 * equipment, and sets their flying speed. onEntityTick decides whether flight is wanted and
 * changes mayfly only when that decision differs from the current state. It then always hands off
 * to velocidadeDoVoo, which computes a target speed. Players whose speed was raised are tracked in
 * a weak, synchronized set, so the base speed is restored only for players this handler sped up.
 * Creative and spectator players skip the permission logic but still get the speed adjustment.
 */
package br.com.calvovik.handler;

import br.com.calvovik.divine.ConfigDivina;
import br.com.calvovik.divine.handler.DivineImmortalHandler;
import br.com.calvovik.item.AngelRings;
import br.com.calvovik.wyrm.item.ArmaduraEnergia;

import java.util.Collections;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Concede a cada jogador o poder de voar:
 * <ul>
 *   <li>Qualquer {@link AngelRings anel angelical} equipado, o set divino completo ou a
 *       armadura de energia com voo liberam o voo.</li>
 *   <li>Usar a {@code armadura_deus_divino} completa dá uma velocidade de voo maior
 *       ({@link ConfigDivina#VOO_HORIZONTAL}).</li>
 * </ul>
 * Em modo criativo/espectador não mexe na permissão de voo, só na velocidade.
 */
@EventBusSubscriber(modid = "calvovik")
public class AngelFlightHandler {

    /** Velocidade-base de voo nativa do Minecraft (multiplicador = 1.0). */
    private static final float VOO_BASE = 0.05f;

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // The event fires for every entity, so anything that is not a player is ignored.
        if (!(event.getEntity() instanceof Player player)) return;
        // Criativo/espectador: só ajusta a velocidade do voo
        if (player.isCreative() || player.isSpectator()) { velocidadeDoVoo(player); return; }

        // Voo vem dos aneis, do set divino completo ou da armadura de energia
        boolean wantsFlight = AngelRings.hasAnyRing(player)
                || DivineImmortalHandler.isWearingFullSet(player)
                || ArmaduraEnergia.temVoo(player);
        Abilities abilities = player.getAbilities();

        // Abilities are written and resent only when they change, so a player who keeps the same
        // equipment causes no update every tick.
        if (wantsFlight && !abilities.mayfly) {
            abilities.mayfly = true;
            player.onUpdateAbilities();
        } else if (!wantsFlight && abilities.mayfly) {
            abilities.mayfly = false;
            // Clearing flying as well makes a player fall immediately when permission is lost,
            // instead of staying airborne without mayfly.
            abilities.flying = false;
            player.onUpdateAbilities();
        }

        velocidadeDoVoo(player);
    }

    /** Jogadores com o multiplicador de velocidade de voo aplicado. */
    private static final java.util.Set<Player> ACELERADOS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /**
     * Aplica o multiplicador de velocidade do voo vindo do set divino ou da armadura de energia;
     * quando nenhum vale mais, restaura a velocidade padrão.
     */
    private static void velocidadeDoVoo(Player player) {
        float alvo; // >0 → aplica este fator; <0 → restaura o padrão
        // The full divine set takes precedence over the energy armor. If fator returned 0.5, then
        // m = 1 + 0.5 * 3 = 2.5 and alvo = 0.05 * 2.5 = 0.125.
        if (DivineImmortalHandler.isWearingFullSet(player)) {
            double m = 1.0 + ConfigDivina.fator(player, ConfigDivina.VOO_HORIZONTAL) * 3.0;
            alvo = (float) (VOO_BASE * m);
        } else {
            double m = ArmaduraEnergia.multiplicadorDeVoo(player, ArmaduraEnergia.VOO_HORIZONTAL);
            // A multiplier of zero or less becomes the sentinel -1, which means the default speed
            // should be restored.
            alvo = m > 0 ? (float) (VOO_BASE * m) : -1f;
        }
        Abilities abilities = player.getAbilities();
        if (alvo > 0) {
            ACELERADOS.add(player);
            // The comparison avoids sending an abilities update when the speed is already at the
            // target.
            if (abilities.getFlyingSpeed() != alvo) { abilities.setFlyingSpeed(alvo); player.onUpdateAbilities(); }
        } else if (ACELERADOS.remove(player)) {
            if (abilities.getFlyingSpeed() != VOO_BASE) { abilities.setFlyingSpeed(VOO_BASE); player.onUpdateAbilities(); }
        }
    }
}
