/*
 * World generation feature that decorates the whole chunk containing its origin. It first hands
 * the chunk to OniricoVegetation to swap water and populate plants. It then makes 18 random
 * surface attempts on grass columns that OniricoVegetation.kind reports as 0. Each attempt turns
 * the grass below into custom soil and then places a crystal tree, a crystal or a flower depending
 * on its attempt number.
 */
package br.com.calvovik.onirico;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class OniricoFeature extends Feature<NoneFeatureConfiguration> {
    public OniricoFeature() { super(NoneFeatureConfiguration.CODEC); }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.level();
        // Rounds the origin down to the chunk corner; for example, x = -5 gives -16 because the
        // shift floors negative values.
        int x0 = ctx.origin().getX() >> 4 << 4;
        int z0 = ctx.origin().getZ() >> 4 << 4;
        OniricoVegetation.trocaAgua(level, x0, z0);
        OniricoVegetation.populate(level, x0, z0, ctx.random());

        // Attempts 0-1 grow a crystal tree, 2-4 a crystal, 5-8 a flower.
        for (int n = 0; n < 18; n++) {
            // Columns 2-13 of the chunk keep the canopy's plus or minus 2 spread inside the same
            // chunk.
            int x = x0 + 2 + ctx.random().nextInt(12);
            int z = z0 + 2 + ctx.random().nextInt(12);
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
            BlockPos p = new BlockPos(x, y, z);
            // Skipped attempts still use up their number, so a chunk can end up with no tree or no
            // crystal at all.
            if (OniricoVegetation.kind(level, p) != 0 || y < 63
                    || !level.getBlockState(p.below()).is(Blocks.GRASS_BLOCK)) continue;
            // Flag 2 notifies clients without neighbour updates; the soil swap runs before the
            // branch, so attempts 9-17 change only the soil.
            level.setBlock(p.below(), OniricoRegistry.SOIL.get().defaultBlockState(), 2);

            if (n < 2) {
                // Stem height is 4 to 8 blocks, filling p up to p.above(h - 1).
                int h = 4 + ctx.random().nextInt(5);
                for (int j = 0; j < h; j++) level.setBlock(p.above(j), OniricoRegistry.STEM.get().defaultBlockState(), 2);
                for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                    // The Manhattan limit of 3 drops the four corners of the 5x5 square, leaving
                    // 21 canopy blocks at height h.
                    if (Math.abs(dx) + Math.abs(dz) <= 3) {
                        level.setBlock(p.offset(dx, h, dz), OniricoRegistry.CANOPY.get().defaultBlockState(), 2);
                    }
                }
                // A full cluster in its default state sits one block above the canopy layer.
                level.setBlock(p.above(h + 1), OniricoRegistry.CLUSTER.get().defaultBlockState(), 2);
            } else if (n < 5) {
                OniricoVegetation.crystal(level, p);
            } else if (n < 9 && level.isEmptyBlock(p)) {
                level.setBlock(p, OniricoRegistry.FLOWER.get().defaultBlockState(), 2);
            }
        }
        return true;
    }
}
