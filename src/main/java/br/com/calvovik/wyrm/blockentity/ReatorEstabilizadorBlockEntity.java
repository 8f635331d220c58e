package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.reator.EstadoReator;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Estabilizador do reator. Liga-se a um núcleo próximo e segue o estado
 * dele: no cliente, o rotor gira conforme o núcleo; no servidor, empurra FE
 * para o bloco atrás só com o núcleo LIGADO. Sem núcleo, fica parado.
 */
public class ReatorEstabilizadorBlockEntity extends ReatorPecaBlockEntity {

    /** Giro atual, avançado no cliente a cada tique. */
    public float giroNucleo;
    public float velNucleo;
    public float giroAnel;
    public float velAnel;
    /** Intensidade de luz, acompanha a velocidade do giro do núcleo. */
    public float iluminacao;

    public ReatorEstabilizadorBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.REATOR_ESTABILIZADOR_BE.get(), pos, estado);
    }

    @Override
    protected boolean aoAcharNucleo(ReatorNucleoBlockEntity n) {
        return n.registraEstabilizador(getBlockPos());
    }

    public static void tique(Level nivel, BlockPos pos, BlockState estado,
            ReatorEstabilizadorBlockEntity be) {
        if (nivel.isClientSide()) {
            tiqueDoCliente(be);
            return;
        }
        if (nivel.getGameTime() % 5 == 0) {
            be.atualizaComparador();
        }
        ReatorNucleoBlockEntity nucleo = be.mestre();
        if (nucleo == null) {
            // Sem núcleo: procura um sem pressa (~1x/s).
            if (nivel.getGameTime() % 20 == 0) {
                be.procuraNucleo();
            }
            return;
        }
        if (!be.valido()) {
            return;
        }
        if (nucleo.estado() != EstadoReator.LIGADO) {
            return; // saída só com o núcleo LIGADO
        }
        // Empurra para o bloco atrás, entrando pela face voltada para cá.
        BlockPos atras = pos.relative(be.frente().getOpposite());
        EnergyHandler destino = nivel.getCapability(Capabilities.Energy.BLOCK,
                atras, be.frente());
        if (destino == null) {
            return;
        }
        long disponivel = Math.min(nucleo.saturacao(), nucleo.maxSaturacao() / 100);
        if (disponivel <= 0) {
            return;
        }
        int pedido = (int) Math.min(disponivel, Integer.MAX_VALUE);
        try (Transaction transacao = Transaction.open(null)) {
            int aceito = destino.insert(pedido, transacao);
            if (aceito <= 0) {
                return;
            }
            transacao.commit();
            nucleo.puxaEnergia(aceito);
        }
    }

    /** Visual: avança o giro e deriva as velocidades do núcleo. */
    private static void tiqueDoCliente(ReatorEstabilizadorBlockEntity be) {
        ReatorNucleoBlockEntity n = be.mestre();
        if (n == null) {
            be.velNucleo = 0f;
            be.velAnel = 0f;
            be.iluminacao = 0f;
            return;
        }
        be.giroNucleo += be.velNucleo;
        be.giroAnel += be.velAnel;
        be.velNucleo = 30f * n.velocidadeDoGiro();
        be.velAnel = 5f * n.velocidadeDoGiro();
        be.iluminacao = n.velocidadeDoGiro();
    }
}
