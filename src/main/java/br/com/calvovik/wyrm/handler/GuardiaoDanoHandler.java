package br.com.calvovik.wyrm.handler;

import br.com.calvovik.item.EspadaoItem;
import br.com.calvovik.wyrm.entity.VoidGuardianEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Teto de dano dos Guardiões: no máximo 5% da vida máxima por golpe. A verificação
 * roda em duas etapas, ambas na prioridade LOWEST: no LivingIncomingDamageEvent e
 * de novo no LivingDamageEvent.Pre. O Espadão ignora o teto.
 */
@EventBusSubscriber(modid = "calvovik")
public final class GuardiaoDanoHandler {

    private GuardiaoDanoHandler() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void aoFerirGuardiao(LivingIncomingDamageEvent evento) {
        if (!(evento.getEntity() instanceof VoidGuardianEntity guardiao)) return;
        if (ignoraTeto(evento.getSource())) return;

        float teto = teto(guardiao);
        if (evento.getAmount() > teto) {
            evento.setAmount(teto);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void aoAplicarDano(LivingDamageEvent.Pre evento) {
        if (!(evento.getEntity() instanceof VoidGuardianEntity guardiao)) return;
        if (ignoraTeto(evento.getSource())) return;

        float teto = teto(guardiao);
        if (evento.getNewDamage() > teto) {
            evento.setNewDamage(teto);
        }
    }

    private static float teto(VoidGuardianEntity guardiao) {
        return guardiao.getMaxHealth() * VoidGuardianEntity.FRACAO_TETO;
    }

    /** Espadão ignora o limite do Void Guardian. */
    private static boolean ignoraTeto(DamageSource fonte) {
        return fonte.getDirectEntity() instanceof Player jogador
            && jogador.getMainHandItem().getItem() instanceof EspadaoItem;
    }
}
