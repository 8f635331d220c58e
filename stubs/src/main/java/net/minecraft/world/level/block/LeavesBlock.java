// Stand-in for Minecraft's LeavesBlock: leaves that keep their distance (1..7) to the nearest log and decay at 7 unless placed by a player.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class LeavesBlock extends Block {
    public static final int DECAY_DISTANCE = 7;
    public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    private static final TagKey<Block> LOGS = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("logs"));
    protected final float leafParticleChance;

    public LeavesBlock(float leafParticleChance, BlockBehaviour.Properties properties) {
        super(properties);
        this.leafParticleChance = leafParticleChance;
        registerDefaultState(defaultBlockState().setValue(DISTANCE, DECAY_DISTANCE).setValue(PERSISTENT, false).setValue(WATERLOGGED, false));
    }

    @Override protected MapCodec<? extends LeavesBlock> codec() { return simpleCodec(p -> new LeavesBlock(leafParticleChance, p)); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(DISTANCE, PERSISTENT, WATERLOGGED); }

    @Override protected boolean isRandomlyTicking(BlockState state) { return state.getValue(DISTANCE) == DECAY_DISTANCE && !state.getValue(PERSISTENT); }

    @Override protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (isRandomlyTicking(state)) {
            dropResources(state, level, pos, null);
            level.removeBlock(pos, false);
        }
    }

    @Override protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        int d = distanceFrom(neighborState) + 1;
        // Recomputes DISTANCE at once in this stub; Minecraft's leaves return the state unchanged,
        // schedule a one-tick block tick that updates DISTANCE later, and schedule a water tick
        // when waterlogged.
        return d != 1 && state.getValue(DISTANCE) == d ? state : updateDistance(state, level, pos);
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState s = defaultBlockState().setValue(PERSISTENT, true)
                .setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).is(Fluids.WATER));
        return updateDistance(s, context.getLevel(), context.getClickedPos());
    }

    @Override protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    private static BlockState updateDistance(BlockState state, LevelReader level, BlockPos pos) {
        int d = DECAY_DISTANCE;
        for (Direction dir : Direction.values()) {
            d = Math.min(d, distanceFrom(level.getBlockState(pos.relative(dir))) + 1);
            if (d == 1) break;
        }
        return state.setValue(DISTANCE, d);
    }

    /** 0 next to a log (block tag #minecraft:logs), the leaves' own distance for leaves, 7 otherwise. */
    private static int distanceFrom(BlockState neighbor) {
        if (neighbor.is(LOGS)) return 0;
        return neighbor.hasProperty(DISTANCE) ? neighbor.getValue(DISTANCE) : DECAY_DISTANCE;
    }
}
