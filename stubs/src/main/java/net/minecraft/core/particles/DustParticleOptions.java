// Stand-in for Minecraft's DustParticleOptions: redstone-dust particles of an RGB colour and a scale.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
