/*
 * Moves items between inventories through a network of cable segments that each carry a mode per
 * face. Every OP_INTERVAL ticks, each segment handles every pulling face. It simulates taking up
 * to ITEMS_PER_OP items from the adjacent inventory and searches the connected cables
 * breadth-first for the first inserting face whose inventory accepts part of the stack. It inserts
 * that part there and then really extracts the same count from the source. The face modes are the
 * only saved state, and they are also sent to clients.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.block.ItemCableBlock;
import br.com.calvovik.transport.ItemPipeUtil;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Cabo de itens: só roteia itens. Cada face do cabo tem um modo —
 *
 *   Inserir    só empurra itens da rede pra dentro do inventário adjacente;
 *   Extrair    só puxa itens do inventário adjacente pra dentro da rede;
 *   Ambos      padrão: puxa e empurra;
 *   Nenhum     não puxa nem empurra.
 *
 * Sem a chave "Modes" salva, todas as faces ficam em Ambos.
 */
public class ItemCableBlockEntity extends BlockEntity {

    /**
     * Modes are saved in 4-bit fields, so values must stay between 0 and 15; MODE_COUNT bounds
     * what setMode accepts.
     */
    public static final int MODE_INSERT = 0;
    public static final int MODE_EXTRACT = 1;
    public static final int MODE_BOTH = 2;
    public static final int MODE_NONE = 3;
    public static final int MODE_COUNT = 4;

    /** Quantos itens (máx.) são puxados de um vizinho por operação. */
    public static final int ITEMS_PER_OP = 16;
    /** Ticks entre operações de puxar/despejar. */
    public static final int OP_INTERVAL = 2;
    /** Teto de segmentos de cabo por rede — anti-loop contra circuitos grandes. */
    public static final int MAX_NETWORK = 64;

    /**
     * Indexed by Direction ordinal; every face starts in MODE_BOTH.
     */
    private final int[] modes = {MODE_BOTH, MODE_BOTH, MODE_BOTH, MODE_BOTH, MODE_BOTH, MODE_BOTH};

    public ItemCableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ITEM_CABLE.get(), pos, state);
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
        // Resends this block entity's data so clients pick up the new mode.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        // The face's connection property in the block state is set from the new mode through
        // Connection.ofMode.
        if (level.getBlockState(worldPosition).getBlock() instanceof ItemCableBlock) {
            EnumProperty<ItemCableBlock.Connection> prop = ItemCableBlock.BY_DIRECTION.get(dir);
            ItemCableBlock.Connection conn = ItemCableBlock.Connection.ofMode(mode);
            level.setBlock(worldPosition, level.getBlockState(worldPosition).setValue(prop, conn), 3);
        }
    }

    private boolean pulls(Direction dir) {
        int m = getMode(dir);
        return m == MODE_EXTRACT || m == MODE_BOTH;
    }

    private boolean pushes(Direction dir) {
        int m = getMode(dir);
        return m == MODE_INSERT || m == MODE_BOTH;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ItemCableBlockEntity cable) {
        // With OP_INTERVAL 2, transfers run only on even game ticks.
        if (level.getGameTime() % OP_INTERVAL != 0) return;
        for (Direction dir : Direction.values()) {
            if (!cable.pulls(dir)) continue;
            BlockPos srcPos = pos.relative(dir);
            Direction srcSide = dir.getOpposite();
            // Only neighbours that ItemPipeUtil treats as item targets are pulled from.
            if (!ItemPipeUtil.isTarget(level, srcPos, srcSide)) continue;

            // This is a simulation only, showing what could be taken; nothing leaves the source
            // yet.
            ItemStack available = ItemPipeUtil.extract(level, srcPos, srcSide, ITEMS_PER_OP, true);
            if (available.isEmpty()) continue;

            int delivered = cable.deliver(level, available, srcPos);
            if (delivered > 0) {
                // Only the count actually delivered is extracted, so items no destination accepted
                // stay in the source.
                ItemPipeUtil.extract(level, srcPos, srcSide, delivered, false);
            }
        }
    }

    /**
     * BFS pela rede de cabos a partir deste segmento; entrega a pilha ao primeiro inventário de
     * destino (face em INSERT/BOTH) que aceitar ao menos parte dela. Retorna quantos itens foram
     * entregues (0 se nenhum destino aceitou).
     */
    private int deliver(Level level, ItemStack stack, BlockPos sourcePos) {
        Set<BlockPos> visited = new HashSet<>();
        Queue<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition);

        // The search ends early at the first destination that accepts anything, or after
        // MAX_NETWORK segments.
        while (!queue.isEmpty() && visited.size() < MAX_NETWORK) {
            BlockPos current = queue.poll();
            // Positions queued more than once are handled only the first time.
            if (!visited.add(current)) continue;
            if (!(level.getBlockEntity(current) instanceof ItemCableBlockEntity segment)) continue;

            for (Direction dir : Direction.values()) {
                BlockPos neighborPos = current.relative(dir);
                // Unvisited neighbouring cables are queued for the walk instead of being offered
                // items.
                if (level.getBlockState(neighborPos).getBlock() instanceof ItemCableBlock
                        && !visited.contains(neighborPos)) {
                    queue.add(neighborPos);
                    continue;
                }
                if (!segment.pushes(dir)) continue;
                // Items are never pushed back into the inventory they came from.
                if (neighborPos.equals(sourcePos)) continue;
                Direction targetSide = dir.getOpposite();
                if (!ItemPipeUtil.isTarget(level, neighborPos, targetSide)) continue;
                // The simulated leftover gives the accepted count: offering 16 with 6 left over
                // means 10 are accepted.
                ItemStack leftoverSim = ItemPipeUtil.insert(level, neighborPos, targetSide, stack, true);
                int accepted = stack.getCount() - leftoverSim.getCount();
                if (accepted > 0) {
                    // Only the accepted count is inserted for real. The method then returns, so
                    // one destination receives the items of each operation.
                    ItemPipeUtil.insert(level, neighborPos, targetSide, stack.copyWithCount(accepted), false);
                    return accepted;
                }
            }
        }
        // Zero means no destination accepted anything, so serverTick extracts nothing.
        return 0;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        int packed = 0;
        // Face i occupies bits 4i to 4i+3; all six faces in MODE_BOTH (2) pack to 0x222222.
        for (int i = 0; i < 6; i++) packed |= (modes[i] & 0xF) << (i * 4);
        output.putInt("Modes", packed);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        if (input.getInt("Modes").isEmpty()) return; // sem a chave: mantém o padrão (Ambos)
        int packed = input.getIntOr("Modes", 0);
        // Each face reads its own 4-bit field back.
        for (int i = 0; i < 6; i++) modes[i] = (packed >> (i * 4)) & 0xF;
    }

    @Override
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the packed modes, so clients can show each face's mode.
        return saveWithoutMetadata(registries);
    }
}
