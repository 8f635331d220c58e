// Stand-in for Minecraft's Climate: the climate sampler biome sources are handed (no climate noise is run here).
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {}

    /** Samples temperature, humidity and the other climate parameters during world generation. */
    public interface Sampler {}
}
