// Stand-in for NeoForge's BlockCapability: a named capability of blocks, holding the providers registered for it by block and block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    static final List<BlockCapability<?, ?>> ALL = new ArrayList<>();

    private final Identifier name;
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> byBlock = new HashMap<>();
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> byType = new HashMap<>();

    private BlockCapability(Identifier name) {
        this.name = name;
        ALL.add(this);
    }

    /**
     * The type and context classes are ignored, and each call makes a new capability. NeoForge's
     * create returns the capability already made under the same name.
     */
    @SuppressWarnings("unused")
    public static <T, C> BlockCapability<T, C> create(Identifier name, Class<T> type, Class<C> context) { return new BlockCapability<>(name); }
    @SuppressWarnings("unused")
    public static <T> BlockCapability<T, @Nullable Direction> createSided(Identifier name, Class<T> type) { return new BlockCapability<>(name); }

    public Identifier name() { return name; }

    void addBlock(IBlockCapabilityProvider<T, C> provider, Block block) { byBlock.computeIfAbsent(block, b -> new ArrayList<>()).add(provider); }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void addBlockEntity(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        byType.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    void clear() { byBlock.clear(); byType.clear(); }

    /**
     * What the registered providers give for the block at {@code pos} (the first non-null answer), or null. Block providers
     * are asked first, then those of the block entity's type. Level.getCapability calls this with null state and block entity.
     */
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null && state.hasBlockEntity()) blockEntity = level.getBlockEntity(pos);
        for (IBlockCapabilityProvider<T, C> p : byBlock.getOrDefault(state.getBlock(), List.of())) {
            T found = p.getCapability(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        if (blockEntity == null || blockEntity.isRemoved()) return null;
        for (ICapabilityProvider<BlockEntity, C, T> p : byType.getOrDefault(blockEntity.getType(), List.of())) {
            T found = p.getCapability(blockEntity, context);
            if (found != null) return found;
        }
        return null;
    }

    @Override public String toString() { return "BlockCapability[" + name + "]"; }
}
