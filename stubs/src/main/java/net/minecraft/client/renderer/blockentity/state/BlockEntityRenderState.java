// Stand-in for Minecraft's BlockEntityRenderState: what a block entity renderer reads: position, state, type, light, breaking overlay.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState = Blocks.AIR.defaultBlockState();
    public BlockEntityType<?> blockEntityType;
    public int lightCoords = 0xF000F0;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;

    /**
     * Leaves lightCoords at its full-bright default, while the game's version reads the light at
     * the block's position from the level.
     */
    public static void extractBase(BlockEntity be, BlockEntityRenderState state, ModelFeatureRenderer.CrumblingOverlay breaking) {
        state.blockPos = be.getBlockPos();
        state.blockState = be.getBlockState();
        state.blockEntityType = be.getType();
        state.breakProgress = breaking;
    }
}
