// Stand-in for Minecraft's ParticleOptions: a particle type plus its parameters, as passed to addParticle and sendParticles.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
