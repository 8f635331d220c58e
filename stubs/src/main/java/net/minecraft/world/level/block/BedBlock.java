// Stand-in for Minecraft's BedBlock: a horizontal bed, and the search for a free spot to stand when leaving it.
package net.minecraft.world.level.block;

import java.util.Optional;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;

public class BedBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<BedBlock> CODEC = simpleCodec(BedBlock::new);

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override protected MapCodec<? extends BedBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    /**
     * A spot next to the bed (its sides first, then the foot end, then the corners) whose floor has a sturdy top
     * and whose two blocks above have no collision; the feet position of that spot.
     */
    public static Optional<Vec3> findStandUpPosition(EntityType<?> type, BlockGetter level, BlockPos pos, Direction facing, float yRot) {
        Direction left = facing.getCounterClockWise(), right = facing.getClockWise(), back = facing.getOpposite();
        BlockPos[] candidates = {
                pos.relative(left), pos.relative(right), pos.relative(back, 2), pos.relative(back).relative(left), pos.relative(back).relative(right),
                pos.relative(facing), pos.relative(facing).relative(left), pos.relative(facing).relative(right)};
        for (int dy = 0; dy <= 1; dy++)
            for (BlockPos c : candidates) {
                BlockPos p = c.above(dy);
                if (free(level, p) && free(level, p.above()) && level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP))
                    return Optional.of(Vec3.atBottomCenterOf(p));
            }
        return Optional.empty();
    }

    private static boolean free(BlockGetter level, BlockPos p) { return level.getBlockState(p).getCollisionShape(level, p).isEmpty(); }
}
