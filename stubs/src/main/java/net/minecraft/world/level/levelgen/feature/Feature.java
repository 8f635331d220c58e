// Stand-in for Minecraft's Feature: a world generation step that places blocks around an origin; worldgen does not call it here, a caller may.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configCodec;

    public Feature(Codec<FC> configCodec) { this.configCodec = configCodec; }

    public Codec<FC> configuredCodec() { return configCodec; }

    /** Places the feature; true if it placed something. */
    public abstract boolean place(FeaturePlaceContext<FC> context);

    public boolean place(FC config, WorldGenLevel level, RandomSource random, BlockPos origin) {
        return place(new FeaturePlaceContext<>(level, random, origin, config));
    }
}
