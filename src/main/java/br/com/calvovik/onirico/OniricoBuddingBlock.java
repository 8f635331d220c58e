/*
 * Budding block that grows custom buds on its neighbours during random ticks, in the manner of
 * budding amethyst. randomTick acts on one tick in five and picks one of the six faces. nextStage
 * then maps the block on that face to the next growth stage: a spot where a cluster can grow gets
 * a small bud, and an existing bud attached to this face advances small, medium, large, then full
 * cluster. The placed bud faces away from this block and keeps water if the replaced spot held
 * water.
 */
package br.com.calvovik.onirico;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystBlock;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BuddingAmethystBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public final class OniricoBuddingBlock extends AmethystBlock {
    public static final MapCodec<OniricoBuddingBlock> CODEC = simpleCodec(OniricoBuddingBlock::new);
    public OniricoBuddingBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override public MapCodec<OniricoBuddingBlock> codec() { return CODEC; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only one random tick in five grows anything.
        if (random.nextInt(5) != 0) return;
        Direction direction = Direction.values()[random.nextInt(6)];
        BlockPos target = pos.relative(direction);
        BlockState previous = level.getBlockState(target);
        Block next = nextStage(previous, direction);
        if (next != null) {
            // FACING is the chosen direction so the bud points away from this block; WATERLOGGED
            // is copied from the replaced state so water there is kept.
            level.setBlockAndUpdate(target, next.defaultBlockState().setValue(AmethystClusterBlock.FACING, direction)
                    .setValue(AmethystClusterBlock.WATERLOGGED, previous.getFluidState().is(Fluids.WATER)));
        }
    }

    static Block nextStage(BlockState state, Direction direction) {
        if (BuddingAmethystBlock.canClusterGrowAtState(state)) return OniricoRegistry.BUD_SMALL.get();
        // An existing bud only grows if it faces along the chosen direction, meaning it is
        // attached to this block's face.
        if (!state.hasProperty(AmethystClusterBlock.FACING) || state.getValue(AmethystClusterBlock.FACING) != direction) return null;
        if (state.is(OniricoRegistry.BUD_SMALL.get())) return OniricoRegistry.BUD_MEDIUM.get();
        if (state.is(OniricoRegistry.BUD_MEDIUM.get())) return OniricoRegistry.BUD_LARGE.get();
        if (state.is(OniricoRegistry.BUD_LARGE.get())) return OniricoRegistry.CLUSTER.get();
        // Full clusters and any other blocks stop growth.
        return null;
    }
}
