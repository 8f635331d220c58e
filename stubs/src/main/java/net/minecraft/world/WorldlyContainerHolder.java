// Stand-in for Minecraft's WorldlyContainerHolder: a block that supplies a sided container for its state and position.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldlyContainerHolder {
    WorldlyContainer getContainer(BlockState state, LevelAccessor level, BlockPos pos);
}
