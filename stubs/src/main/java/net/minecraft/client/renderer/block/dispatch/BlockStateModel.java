// Stand-in for Minecraft's BlockStateModel: a block state's model, made of parts.
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockStateModel {
    void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> out);

    Material.Baked particleMaterial();

    default boolean hasMaterialFlag(BlockAndTintGetter level, BlockPos pos, BlockState state, int flag) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        collectParts(level, pos, state, RandomSource.create(42L), parts);
        for (BlockStateModelPart p : parts) if ((p.materialFlags() & flag) != 0) return true;
        return false;
    }
}
