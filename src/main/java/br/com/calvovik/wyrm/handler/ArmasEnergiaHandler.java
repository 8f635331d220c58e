/*
 * Before damage lands, a server player's hit with a charged energy item in the main hand gains 5
 * damage per attack-damage upgrade point and pays damage times the item's per-hit cost in energy.
 * When the charge cannot pay, the damage shrinks to what it covers. The final damage is then dealt
 * to other living entities within the area-upgrade radius, each hit paying again from the same
 * stack. Creative players pay nothing.
 */
package br.com.calvovik.wyrm.handler;

import br.com.calvovik.wyrm.item.ItemEnergia;
import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Armas a energia: o dano recebe o bonus de Dano_Ataque do item e gasta
 * dano x custo de energia. Se a carga nao paga o golpe inteiro, o dano cai
 * para o que a carga paga.
 *
 * Dano em area (Area_Ataque): os vizinhos no raio tomam o mesmo dano,
 * pagando a energia de cada golpe.
 */
@EventBusSubscriber(modid = "calvovik")
public class ArmasEnergiaHandler {

    /**
     * Set only while a neighbour is being hurt, so the nested damage event returns at once instead
     * of charging again and spreading hits further. It is static, so it is shared by every player.
     */
    private static boolean golpeandoVizinho;

    @SubscribeEvent
    public static void onDano(LivingDamageEvent.Pre evento) {
        if (evento.getEntity().level().isClientSide()) return;
        if (golpeandoVizinho) return;
        if (!(evento.getSource().getEntity() instanceof ServerPlayer jogador)) return;

        ItemStack maoPrincipal = jogador.getMainHandItem();
        if (!(maoPrincipal.getItem() instanceof ItemEnergia arma)) return;
        int custo = arma.energiaPorAtaque();
        if (custo <= 0) return;

        int disponivel = ItemEnergia.energia(maoPrincipal);
        float dano = evento.getNewDamage()
                + Melhorias.pontos(maoPrincipal, Melhoria.DANO_ATAQUE) * 5F;
        // The damage is truncated before multiplying: 7.5 damage at cost 10 charges 7 × 10 = 70.
        int rf = (int) dano * custo;

        if (rf > disponivel) {
            // With 40 energy at cost 10, damage becomes 4.0 and the whole 40 is spent.
            dano = disponivel / (float) custo;
            rf = disponivel;
        }
        // An empty charge still deals 1 damage and spends nothing.
        if (dano <= 0) dano = 1;

        evento.setNewDamage(dano);
        if (!jogador.isCreative()) {
            ItemEnergia.setEnergia(maoPrincipal, disponivel - rf);
        }

        golpeiaVizinhos(jogador, evento.getEntity(), maoPrincipal, arma, dano);
    }

    private static void golpeiaVizinhos(ServerPlayer jogador, LivingEntity alvo,
            ItemStack arma, ItemEnergia item, float dano) {
        int raio = Melhorias.pontos(arma, Melhoria.AREA_ATAQUE);
        if (raio <= 0 || dano <= 0) return;

        int custo = item.energiaPorAtaque();
        // The target's box grows by the radius on every side, so 2 points reach 2 blocks past it.
        AABB caixa = alvo.getBoundingBox().inflate(raio);
        for (LivingEntity vizinho : jogador.level().getEntitiesOfClass(LivingEntity.class, caixa,
                e -> e != alvo && e != jogador && e.isAlive())) {
            int carga = ItemEnergia.energia(arma);
            // A creative player keeps hitting even on an empty charge.
            if (!jogador.isCreative() && carga < custo) break;

            float d = dano;
            int rf = (int) d * custo;
            if (!jogador.isCreative()) {
                if (rf > carga) {
                    d = carga / (float) custo;
                    rf = carga;
                }
                ItemEnergia.setEnergia(arma, carga - rf);
            }
            // Stops once the charge no longer buys any damage.
            if (d <= 0) break;

            golpeandoVizinho = true;
            try {
                vizinho.hurtServer(jogador.level(), jogador.damageSources().playerAttack(jogador), d);
            } finally {
                golpeandoVizinho = false;
            }
        }
    }
}
