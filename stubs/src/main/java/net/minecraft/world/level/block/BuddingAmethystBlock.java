// Stand-in for Minecraft's BuddingAmethystBlock: on random ticks grows amethyst buds on its faces, stage by stage, up to a cluster.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public class BuddingAmethystBlock extends AmethystBlock {
    public static final MapCodec<BuddingAmethystBlock> CODEC = simpleCodec(BuddingAmethystBlock::new);

    public BuddingAmethystBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected MapCodec<? extends BuddingAmethystBlock> codec() { return CODEC; }

    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (random.nextInt(5) != 0) return;
        Direction dir = Direction.values()[random.nextInt(6)];
        BlockPos target = pos.relative(dir);
        BlockState there = level.getBlockState(target);
        Block next = null;
        if (canClusterGrowAtState(there)) next = Blocks.SMALL_AMETHYST_BUD;
        else if (there.is(Blocks.SMALL_AMETHYST_BUD) && there.getValue(AmethystClusterBlock.FACING) == dir) next = Blocks.MEDIUM_AMETHYST_BUD;
        else if (there.is(Blocks.MEDIUM_AMETHYST_BUD) && there.getValue(AmethystClusterBlock.FACING) == dir) next = Blocks.LARGE_AMETHYST_BUD;
        else if (there.is(Blocks.LARGE_AMETHYST_BUD) && there.getValue(AmethystClusterBlock.FACING) == dir) next = Blocks.AMETHYST_CLUSTER;
        if (next != null)
            level.setBlockAndUpdate(target, next.defaultBlockState().setValue(AmethystClusterBlock.FACING, dir)
                    .setValue(AmethystClusterBlock.WATERLOGGED, there.getFluidState().is(Fluids.WATER)));
    }

    /** Air, or a full water source, lets a new bud start. */
    public static boolean canClusterGrowAtState(BlockState state) {
        return state.isAir() || state.is(Blocks.WATER) && state.getFluidState().getAmount() == 8;
    }
}
