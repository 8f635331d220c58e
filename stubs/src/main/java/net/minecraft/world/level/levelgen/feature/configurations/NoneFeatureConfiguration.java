// Stand-in for Minecraft's NoneFeatureConfiguration: the empty configuration of features that need no settings.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public final class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = Codec.unit(INSTANCE);

    private NoneFeatureConfiguration() {}
}
