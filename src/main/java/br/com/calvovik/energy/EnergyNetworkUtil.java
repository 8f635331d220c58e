/*
 * Sends stored energy from one source into the consumers reachable through connected cable blocks.
 * distribute walks outward from the source breadth first, recording the cables, their smallest
 * throughput and the neighbouring non-cable blocks that sinkAt turns into sinks. It then offers
 * each sink up to one shared quota and subtracts what was accepted from the source storage. If
 * anything was delivered, it marks flow on the cables it walked, on the server only.
 */
package br.com.calvovik.energy;

import br.com.calvovik.block.EnergyCableBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/**
 * Motor de rede dos cabos de energia ({@link EnergyCableBlock}): BFS pelos cabos
 * conectados a uma origem, coleta de sinks e distribuição limitada pelo menor
 * throughput dos cabos.
 *
 * <p>Sinks são máquinas do mod ({@link IEnergyConnectable}, via
 * {@code canReceive}) ou blocos com a capability {@link Capabilities.Energy#BLOCK}
 * vizinhos da rede.</p>
 */
public final class EnergyNetworkUtil {

    /** Limite de nós processados pelo BFS por chamada; redes maiores são cortadas
     *  e a energia vai apenas para os sinks já coletados. */
    private static final int MAX_NETWORK = 64;

    /** Destino de energia da rede: máquina do mod ou capability externa. */
    @FunctionalInterface
    private interface EnergySink {
        /** Oferece até {@code quantidade} FE; devolve quanto foi ACEITO (0 = recusou). */
        int push(int quantidade);
    }

    /**
     * Distribui energia armazenada da origem para os sinks conectados por cabos,
     * limitada por {@code taxa} e pelo menor throughput dos cabos percorridos.
     *
     * @param aceita filtro sobre o BlockEntity das máquinas do mod; null aceita todas.
     */
    public static void distribute(Level level, BlockPos origem, ModEnergyStorage storage,
                                  int taxa, @Nullable Predicate<BlockEntity> aceita) {
        // With nothing stored, the network walk is skipped entirely.
        if (storage.getEnergyStored() <= 0) return;
        Set<BlockPos> cabosVisitados = new HashSet<>();
        Set<BlockPos> sinksVisitados = new HashSet<>();
        Queue<BlockPos> fila = new ArrayDeque<>(); // fila do BFS
        List<EnergySink> sinks = new ArrayList<>();
        // Cabos percorridos, usados depois na marca de fluxo.
        List<BlockPos> cabos = new ArrayList<>();
        // Running minimum over cable throughputs. It is seeded with MAX_VALUE so the first cable's
        // value replaces it.
        int throughput = Integer.MAX_VALUE;
        fila.add(origem);
        // The origin goes into the cable-visited set so it is never queued again and never
        // resolved as a sink of its own network.
        cabosVisitados.add(origem);
        int visitados = 0; // nós já processados, limitado por MAX_NETWORK
        // The cap counts dequeued nodes, including the origin. Positions still queued when the cap
        // is reached are dropped without being examined.
        while (!fila.isEmpty() && visitados < MAX_NETWORK) {
            BlockPos atual = fila.poll();
            visitados++;
            // If the origin is not a cable block, it adds neither a throughput limit nor a flow
            // mark.
            if (level.getBlockState(atual).getBlock() instanceof EnergyCableBlock cabo) {
                throughput = Math.min(throughput, cabo.throughput());
                cabos.add(atual);
            }
            for (Direction dir : Direction.values()) {
                BlockPos np = atual.relative(dir);
                if (level.getBlockState(np).getBlock() instanceof EnergyCableBlock) {
                    if (cabosVisitados.add(np)) fila.add(np);
                } else if (!cabosVisitados.contains(np) && sinksVisitados.add(np)) {
                    // The face passed is the neighbour's side that faces back toward the cable.
                    // For example, a block east of the cable is queried on its west face.
                    EnergySink sink = sinkAt(level, np, dir.getOpposite(), aceita);
                    if (sink != null) sinks.add(sink);
                }
            }
        }
        // Sem cabos na rede, o limite é apenas o da origem.
        int cota = Math.min(taxa, throughput);
        int entregue = 0; // total entregue; a marca de fluxo só ocorre se algo foi entregue
        // Sinks are served in the order they were found, each offered up to cota, so the first
        // ones can drain the storage. Example: with 300 stored, cota 200 and two sinks that accept
        // everything, the first gets 200 and the second gets 100.
        for (EnergySink sink : sinks) {
            if (storage.getEnergyStored() <= 0) break;
            // Also capped by the energy left, so a sink is never offered more than the source
            // holds.
            int enviar = Math.min(cota, storage.getEnergyStored());
            int aceito = sink.push(enviar);
            if (aceito > 0) {
                // Only the accepted amount is removed, so a sink that refuses or takes part of the
                // offer costs only what it took.
                storage.setEnergy(storage.getEnergyStored() - aceito);
                entregue += aceito;
            }
        }
        // Algo foi entregue: marca o fluxo em cada cabo percorrido.
        if (entregue > 0 && level instanceof ServerLevel servidor) {
            for (BlockPos p : cabos) {
                BlockState est = level.getBlockState(p);
                // The block type is checked again before marking, and any position that no longer
                // holds a cable is skipped.
                if (est.getBlock() instanceof EnergyCableBlock cb) cb.marcaFluxo(servidor, p, est);
            }
        }
    }

    /**
     * Resolve o sink numa posição vizinha da rede. Máquinas do mod recebem pelo
     * próprio storage (se aceitas pelo filtro e {@code canReceive}); outros blocos
     * usam a capability de energia pela face indicada, numa transação.
     */
    @Nullable
    private static EnergySink sinkAt(Level level, BlockPos pos, Direction fachada,
                                     @Nullable Predicate<BlockEntity> aceita) {
        BlockEntity be = level.getBlockEntity(pos);
        // A mod machine is always handled through its own storage and never falls back to the
        // capability, even when it cannot receive. A machine the filter rejects is no sink.
        if (be instanceof IEnergyConnectable machine) {
            ModEnergyStorage r = machine.getEnergyStorage();
            // receiveEnergy is called with false as its second argument, and its return value is
            // taken as the amount accepted.
            return (aceita == null || aceita.test(be)) && r.canReceive() ? amount -> r.receiveEnergy(amount, false) : null;
        }
        EnergyHandler ext = level.getCapability(Capabilities.Energy.BLOCK, pos, fachada);
        if (ext != null) {
            return amount -> {
                // Each push opens its own root transaction and commits only when something was
                // inserted. Otherwise the transaction closes uncommitted.
                try (Transaction tx = Transaction.openRoot()) {
                    int a = ext.insert(amount, tx);
                    if (a > 0) tx.commit();
                    return a;
                }
            };
        }
        // Neither a mod machine nor an energy capability, so this position adds no sink.
        return null;
    }

    private EnergyNetworkUtil() {}
}
