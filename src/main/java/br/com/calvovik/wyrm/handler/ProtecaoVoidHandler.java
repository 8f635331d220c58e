package br.com.calvovik.wyrm.handler;

import br.com.calvovik.wyrm.block.VoidCrystalBlock;
import br.com.calvovik.wyrm.blockentity.VoidCrystalBlockEntity;
import br.com.calvovik.wyrm.entity.VoidGuardianEntity;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Protege o Portal do Void: cristais só podem ser destruídos depois que o guardião
 * daquela ilha já foi derrotado. Void Guardians novos só entram no mundo se
 * tiverem nascido na ilha.
 */
@EventBusSubscriber(modid = "calvovik")
public final class ProtecaoVoidHandler {

    private ProtecaoVoidHandler() {
    }

    @SubscribeEvent
    public static void aoQuebrar(BreakBlockEvent evento) {
        if (!(evento.getState().getBlock() instanceof VoidCrystalBlock)) return;

        if (!(evento.getLevel().getBlockEntity(evento.getPos()) instanceof VoidCrystalBlockEntity be)
            || !be.guardiaoDerrotado()) {
            evento.setCanceled(true);
            evento.setNotifyClient(true);
        }
    }

    @SubscribeEvent
    public static void aoEntrar(EntityJoinLevelEvent evento) {
        if (evento.getLevel().isClientSide() || evento.loadedFromDisk()) return;

        if (evento.getEntity() instanceof VoidGuardianEntity guardiao
            && !guardiao.nascimentoNaIlha()) {
            // Guardião criado fora da ilha: bloqueado antes de entrar no mundo.
            evento.setCanceled(true);
        }
    }
}
