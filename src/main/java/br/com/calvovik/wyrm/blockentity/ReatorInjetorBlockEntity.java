/*
 * Forwards FE received through its energy handler straight into the linked reactor core, and on
 * the server ticker searches for a core and refreshes comparator output. The handler holds no
 * energy itself. It reports 0 stored and refuses extraction, and insert returns whatever the
 * core's injeta accepts. Undoing a transaction is handed to the core: a snapshot of the core's
 * injection state is taken before injecting and is restored on abort. A root commit only marks the
 * core changed.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Injetor do reator. Liga-se a um núcleo próximo e é a entrada de FE dele:
 * repassa ao núcleo o que ele aceitar.
 */
public class ReatorInjetorBlockEntity extends ReatorPecaBlockEntity {

    private final Entrada entrada = new Entrada();

    public ReatorInjetorBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.REATOR_INJETOR_BE.get(), pos, estado);
    }

    /** A entrada de FE do reator. */
    public EnergyHandler capEnergia() {
        return entrada;
    }

    public static void tique(Level nivel, BlockPos pos, BlockState estado,
            ReatorInjetorBlockEntity be) {
        if (nivel.isClientSide()) {
            return;
        }
        // The search runs once every 20 ticks and only while no core is linked.
        if (be.mestre() == null && nivel.getGameTime() % 20 == 0) {
            be.procuraNucleo();
        }
        if (nivel.getGameTime() % 5 == 0) {
            be.atualizaComparador();
        }
    }

    /** Entrada que despeja no núcleo o que ele aceitar. Estornar a transação
     *  restaura no núcleo o estado de injeção anterior. */
    private final class Entrada extends SnapshotJournal<ReatorNucleoBlockEntity.InstantaneoDaInjecao>
            implements EnergyHandler {

        @Override
        public long getAmountAsLong() {
            return 0;
        }

        @Override
        public long getCapacityAsLong() {
            // The large reported capacity does not limit anything; how much goes in is decided by
            // injeta.
            return Integer.MAX_VALUE;
        }

        @Override
        public int insert(int quanto, TransactionContext transacao) {
            ReatorNucleoBlockEntity n = mestre();
            if (n == null || quanto <= 0) {
                return 0;
            }
            // Recorded before injeta so an aborted transaction can restore the core's prior
            // injection state.
            updateSnapshots(transacao);
            return n.injeta(quanto);
        }

        @Override
        public int extract(int quanto, TransactionContext transacao) {
            return 0; // só entra
        }

        @Override
        protected ReatorNucleoBlockEntity.InstantaneoDaInjecao createSnapshot() {
            ReatorNucleoBlockEntity n = mestre();
            // With no core the snapshot is null, and revertToSnapshot skips null snapshots.
            return n == null ? null : n.instantaneoDaInjecao();
        }

        @Override
        protected void revertToSnapshot(ReatorNucleoBlockEntity.InstantaneoDaInjecao antes) {
            // The core is looked up again at revert time; if it is no longer found, nothing is
            // restored.
            ReatorNucleoBlockEntity n = mestre();
            if (n != null && antes != null) {
                n.restauraInjecao(antes);
            }
        }

        @Override
        protected void onRootCommit(ReatorNucleoBlockEntity.InstantaneoDaInjecao antes) {
            ReatorNucleoBlockEntity n = mestre();
            if (n != null) {
                n.setChanged();
            }
        }
    }
}
