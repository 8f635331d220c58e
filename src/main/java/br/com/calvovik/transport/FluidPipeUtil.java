package br.com.calvovik.transport;

import br.com.calvovik.industry.PortMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * Acesso UNIFICADO ao fluido de um bloco para os canos: tanque exposto pelo porto de
 * uma máquina OU pela capability do bloco. Espelho do {@link ItemPipeUtil}:
 * {@link PortMachine#fluids(Direction)} é um {@link ResourceHandler}, então os canos
 * operam direto nele.
 */
public final class FluidPipeUtil {

    /** Tanque exposto pelo lado {@code side} do bloco ({@code null} se não há nenhum). */
    public static @Nullable ResourceHandler<FluidResource> tanque(Level level, BlockPos pos, Direction side) {
        if (level.getBlockEntity(pos) instanceof PortMachine maquina) return maquina.fluids(side);
        return level.getCapability(Capabilities.Fluid.BLOCK, pos, side);
    }

    /** Há tanque acessível pelo lado {@code side} do bloco — alvo válido de cano. */
    public static boolean isTarget(Level level, BlockPos pos, Direction side) {
        return tanque(level, pos, side) != null;
    }

    /**
     * Insere fluido pelo lado {@code side} do bloco por varredura de slots (um lote pode
     * espalhar entre tanques).
     *
     * @param simular {@code true} = não altera o tanque real, só devolve o que CABERIA
     * @return quantidade que cabe/foi inserida (0 se não há tanque ou nada coube)
     */
    public static int insert(
            Level level, BlockPos pos, Direction side, FluidResource recurso, int quantidade, boolean simular) {
        if (recurso.isEmpty() || quantidade <= 0) return 0;
        ResourceHandler<FluidResource> alvo = tanque(level, pos, side);
        if (alvo == null) return 0;

        int aceito = 0;
        try (Transaction tx = Transaction.openRoot()) {
            for (int i = 0; i < alvo.size() && aceito < quantidade; i++)
                aceito += alvo.insert(i, recurso, quantidade - aceito, tx);
            if (!simular && aceito > 0) tx.commit();
        }
        return aceito;
    }

    /** Lote retirado do tanque: o recurso e quanto saiu. */
    public record Retirada(FluidResource recurso, int quantidade) {
        public static final Retirada NADA = new Retirada(FluidResource.EMPTY, 0);

        /** {@code true} se NÃO saiu nada utilizável. */
        public boolean vazia() {
            return quantidade <= 0 || recurso.isEmpty();
        }
    }

    /**
     * Remove até {@code maximo} mB do primeiro slot não vazio do tanque pelo lado {@code side}.
     *
     * @param simular {@code true} = só devolve o que SAIRIA, sem tocar no tanque
     * @return o {@link Retirada} ({@link Retirada#NADA} se vazio ou não houve tanque)
     */
    public static Retirada extract(Level level, BlockPos pos, Direction side, int maximo, boolean simular) {
        ResourceHandler<FluidResource> origem = tanque(level, pos, side);
        if (origem == null || maximo <= 0) return Retirada.NADA;

        try (Transaction tx = Transaction.openRoot()) {
            for (int i = 0; i < origem.size(); i++) {
                FluidResource recurso = origem.getResource(i);
                if (recurso.isEmpty()) continue;
                int tirado = origem.extract(i, recurso, maximo, tx);
                if (tirado > 0) {
                    if (!simular) tx.commit();
                    return new Retirada(recurso, tirado);
                }
            }
        }
        return Retirada.NADA;
    }

    private FluidPipeUtil() {}
}
