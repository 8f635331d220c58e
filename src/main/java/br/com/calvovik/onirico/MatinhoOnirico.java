/*
 * A small plant block that bone meal turns into the two-block-tall plant supplied at construction.
 * Bone meal is accepted only when the tall plant could survive here and the space above is empty
 * and within build height. Every accepted attempt then succeeds, and performBonemeal replaces this
 * block with both halves of the tall plant.
 */
package br.com.calvovik.onirico;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class MatinhoOnirico extends PlantaOnirica implements BonemealableBlock {

    /**
     * Resolved through the supplier at each use rather than once at construction.
     */
    private final Supplier<? extends Block> alta;

    public MatinhoOnirico(BlockBehaviour.Properties propriedades, Supplier<? extends Block> alta) {
        super(propriedades);
        this.alta = alta;
    }

    @Override public boolean isValidBonemealTarget(LevelReader nivel, BlockPos pos, BlockState estado) {
        return alta.get().defaultBlockState().canSurvive(nivel, pos)
                && nivel.isEmptyBlock(pos.above())
                && nivel.isInsideBuildHeight(pos.above());
    }

    @Override public boolean isBonemealSuccess(Level nivel, RandomSource sorte, BlockPos pos, BlockState estado) { return true; }

    @Override public void performBonemeal(ServerLevel nivel, RandomSource sorte, BlockPos pos, BlockState estado) {
        // placeAt writes the lower half here and the upper half at pos.above(), which
        // isValidBonemealTarget has already checked is empty and buildable.
        DoublePlantBlock.placeAt(nivel, alta.get().defaultBlockState(), pos, Block.UPDATE_CLIENTS);
    }
}
