package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.AltarInfusaoBlockEntity;
import br.com.calvovik.wyrm.blockentity.PedestalInfusaoBlockEntity;

import net.minecraft.core.BlockPos;

final class AnimacaoInfusao {

    private AnimacaoInfusao() {}

    /** Altar ativo que tem o pedestal numa das suas posicoes de pedestal. So
        olha chunks carregados; se mais de um cobrir, fica o de menor BlockPos. */
    static AltarInfusaoBlockEntity altarAtivo(PedestalInfusaoBlockEntity pedestal) {
        if (pedestal.getLevel() == null) {
            return null;
        }
        AltarInfusaoBlockEntity escolhido = null;
        for (int[] offset : AltarInfusaoBlockEntity.PEDESTAIS) {
            BlockPos pos = pedestal.getBlockPos().offset(-offset[0], 0, -offset[1]);
            if (pedestal.getLevel().hasChunkAt(pos)
                    && pedestal.getLevel().getBlockEntity(pos) instanceof AltarInfusaoBlockEntity altar
                    && altar.ativo()
                    && (escolhido == null
                        || pos.asLong() < escolhido.getBlockPos().asLong())) {
                escolhido = altar;
            }
        }
        return escolhido;
    }
}
