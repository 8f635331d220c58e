// Stand-in for Minecraft's BlockAndTintGetter: block lookup for model baking and tinting; EMPTY holds only air.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockAndTintGetter {
    BlockAndTintGetter EMPTY = pos -> Blocks.AIR.defaultBlockState();

    BlockState getBlockState(BlockPos pos);
}
