/*
 * Moves fluid through a network of cable segments that each carry a mode per face. Every
 * OP_INTERVAL ticks, each segment handles every pulling face. It simulates taking up to MB_PER_OP
 * mB from the adjacent tank and walks the connected cables breadth-first, pouring into each
 * inserting face in turn. Afterwards it really extracts only what was delivered. Segments that
 * carried fluid record the resource and the game time. That record is saved and synced to clients,
 * and it is cleared after APAGA_DEPOIS ticks without flow.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.block.FluidCableBlock;
import br.com.calvovik.transport.FluidPipeUtil;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.jetbrains.annotations.Nullable;

/**
 * Cabo de fluido: só roteia e move fluido. Cada face do cabo tem um modo —
 * Inserir / Extrair / Ambos / Nenhum (canal separado do de itens).
 *
 * Transferência ATIVA: a cada {@link #OP_INTERVAL} ticks, pra cada face em modo EXTRAIR ou AMBOS,
 * puxa até {@link #MB_PER_OP} mB do tanque que estiver ali e leva o fluido pelos segmentos de cabo
 * conectados (BFS, teto de {@link #MAX_NETWORK} segmentos) até depositá-lo em alguma face em modo
 * INSERIR ou AMBOS da mesma rede — a mesma ideia do transporte por itens, só com fluido no lugar.
 */
public class FluidCableBlockEntity extends BlockEntity {

    /**
     * Mode values are saved as 4-bit fields, so each must stay between 0 and 15; MODE_COUNT bounds
     * what setMode accepts.
     */
    public static final int MODE_INSERT = 0;
    public static final int MODE_EXTRACT = 1;
    public static final int MODE_BOTH = 2;
    public static final int MODE_NONE = 3;
    public static final int MODE_COUNT = 4;

    /** Quanto de fluido (mB) é puxado de um vizinho, no máximo, por operação. */
    public static final int MB_PER_OP = 800;
    /** Ticks entre operações de puxar/despejar. */
    public static final int OP_INTERVAL = 2;
    /** Teto de segmentos de cabo por rede — anti-loop contra circuitos grandes. */
    public static final int MAX_NETWORK = 64;

    /**
     * Indexed by Direction ordinal; every face starts in MODE_BOTH.
     */
    private final int[] modes = {MODE_BOTH, MODE_BOTH, MODE_BOTH, MODE_BOTH, MODE_BOTH, MODE_BOTH};

    // ---- Fluxo de fluido ----

    /** Fluido transportado recentemente por esta rede nesta posição. */
    private FluidResource fluxo = FluidResource.EMPTY;
    /**
     * Game time of the last delivery through this segment, compared against APAGA_DEPOIS in
     * serverTick.
     */
    private long ultimoFluxo;
    /**
     * With the last flow at tick 100, the first check that clears fluxo is at tick 111, when the
     * difference exceeds 10.
     */
    private static final int APAGA_DEPOIS = 10;

    public FluidResource fluxo() {
        return fluxo;
    }

    /**
     * The time is refreshed on every delivery, but a client update is sent only when the resource
     * changes, so steady flow of one fluid sends no packets.
     */
    private void marcaFluxo(FluidResource recurso, long agora) {
        ultimoFluxo = agora;
        if (!fluxo.equals(recurso)) {
            fluxo = recurso;
            sincroniza();
        }
    }

    private void sincroniza() {
        if (level == null) return;
        // Passing the same state twice with flag 2 only resends this block entity's data to
        // clients.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }

    public FluidCableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLUID_CABLE.get(), pos, state);
    }

    public int getMode(Direction dir) {
        return modes[dir.ordinal()];
    }

    public void setMode(Direction dir, int mode) {
        // Out-of-range or unchanged modes are ignored, so no save or block update happens for
        // them.
        if (mode < 0 || mode >= MODE_COUNT || modes[dir.ordinal()] == mode) return;
        modes[dir.ordinal()] = mode;
        setChanged();
        if (level == null) return;
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        // The face's connection property in the block state is set from the new mode through
        // Connection.ofMode.
        if (level.getBlockState(worldPosition).getBlock() instanceof FluidCableBlock) {
            EnumProperty<FluidCableBlock.Connection> prop = FluidCableBlock.BY_DIRECTION.get(dir);
            level.setBlock(worldPosition,
                    level.getBlockState(worldPosition).setValue(prop, FluidCableBlock.Connection.ofMode(mode)),
                    3);
        }
    }

    private boolean puxa(Direction dir) {
        int m = getMode(dir);
        return m == MODE_EXTRACT || m == MODE_BOTH;
    }

    private boolean entrega(Direction dir) {
        int m = getMode(dir);
        return m == MODE_INSERT || m == MODE_BOTH;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FluidCableBlockEntity cabo) {
        // The expiry check runs every tick, before the interval gate, so fluxo is cleared on time
        // even on skipped ticks.
        if (!cabo.fluxo.isEmpty() && level.getGameTime() - cabo.ultimoFluxo > APAGA_DEPOIS) {
            cabo.fluxo = FluidResource.EMPTY;
            cabo.sincroniza();
        }
        // With OP_INTERVAL 2, transfers run only on even game ticks.
        if (level.getGameTime() % OP_INTERVAL != 0) return;
        for (Direction dir : Direction.values()) {
            if (!cabo.puxa(dir)) continue;
            BlockPos origem = pos.relative(dir);
            // Neighbours in unloaded chunks are skipped.
            if (!level.hasChunkAt(origem)) continue;
            Direction faceDaOrigem = dir.getOpposite();
            if (!FluidPipeUtil.isTarget(level, origem, faceDaOrigem)) continue;

            // Simulating first reveals what is available. Only the amount actually delivered is
            // then extracted for real, so fluid no receiver took stays in the source tank.
            FluidPipeUtil.Retirada disponivel =
                    FluidPipeUtil.extract(level, origem, faceDaOrigem, MB_PER_OP, /* simulate */ true);
            if (disponivel.vazia()) continue;

            int entregue = cabo.entregar(level, disponivel.recurso(), disponivel.quantidade(), origem);
            if (entregue > 0) {
                FluidPipeUtil.extract(level, origem, faceDaOrigem, entregue, false);
            }
        }
    }

    /** BFS pela rede de cabos a partir deste segmento, depositando o recurso nas faces em
     *  INSERT/BOTH até esgotar a quantidade. Retorna o quanto foi depositado de fato e marca o
     *  fluxo nos cabos visitados quando algo foi entregue. */
    private int entregar(Level level, FluidResource recurso, int quantidade, BlockPos origem) {
        // Delivery into a tank is real, not simulated, and it happens during the walk.
        Set<BlockPos> visitados = new HashSet<>();
        Queue<BlockPos> fila = new ArrayDeque<>();
        fila.add(worldPosition);

        int restante = quantidade;
        // The walk stops when the queue runs dry, MAX_NETWORK segments have been visited, or
        // nothing remains to deliver.
        while (!fila.isEmpty() && visitados.size() < MAX_NETWORK && restante > 0) {
            BlockPos atual = fila.poll();
            // A position can be queued more than once before it is visited; repeats are dropped
            // here.
            if (!visitados.add(atual)) continue;
            // Positions without a fluid cable entity count as visited but contribute nothing.
            if (!(level.getBlockEntity(atual) instanceof FluidCableBlockEntity trecho)) continue;

            for (Direction dir : Direction.values()) {
                BlockPos vizinho = atual.relative(dir);
                if (!level.hasChunkAt(vizinho)) continue;

                // Neighbouring cable blocks are queued for the walk and never treated as
                // receivers.
                if (level.getBlockState(vizinho).getBlock() instanceof FluidCableBlock) {
                    if (!visitados.contains(vizinho)) fila.add(vizinho);
                    continue;
                }
                // Não é cabo: tenta despejar aqui.
                if (!trecho.entrega(dir) || vizinho.equals(origem)) continue;
                Direction faceDoAlvo = dir.getOpposite();
                if (!FluidPipeUtil.isTarget(level, vizinho, faceDoAlvo)) continue;

                // Each receiver is offered what is still left: with 800 available, if the first
                // tank takes 500, the next is offered 300.
                int aceito = FluidPipeUtil.insert(level, vizinho, faceDoAlvo, recurso, restante, /* simulate */ false);
                restante -= aceito;
                if (restante <= 0) break;
            }
        }
        // Flow is marked only when something was delivered. Every visited segment is marked, not
        // just those on the path to a receiver.
        if (restante < quantidade) {
            for (BlockPos cabo : visitados) {
                if (level.getBlockEntity(cabo) instanceof FluidCableBlockEntity trecho) {
                    trecho.marcaFluxo(recurso, level.getGameTime());
                }
            }
        }
        // This is the amount serverTick then extracts from the source.
        return quantidade - restante;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        int empacotado = 0;
        // Face i occupies bits 4i to 4i+3; all six faces in MODE_BOTH (2) pack to 0x222222.
        for (int i = 0; i < 6; i++) empacotado |= (modes[i] & 0xF) << (i * 4);
        output.putInt("Modes", empacotado);
        // fluxo is written only when non-empty, and a missing key loads back as EMPTY.
        if (!fluxo.isEmpty()) output.store("Fluxo", FluidResource.CODEC, fluxo);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // fluxo is read before the Modes check, so it loads even when modes keep their defaults.
        fluxo = input.read("Fluxo", FluidResource.CODEC).orElse(FluidResource.EMPTY);
        // Without a Modes key every face keeps MODE_BOTH.
        if (input.getInt("Modes").isEmpty()) return;
        int empacotado = input.getIntOr("Modes", 0);
        for (int i = 0; i < 6; i++) modes[i] = (empacotado >> (i * 4)) & 0xF;
    }

    @Override
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries modes and fluxo, so clients see both the face modes and the fluid
        // flowing through.
        return saveWithoutMetadata(registries);
    }
}
