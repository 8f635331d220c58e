// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod spawns, registered at bootstrap.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud", false);
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", false);
    public static final SimpleParticleType ENCHANT = register("enchant", false);
    public static final SimpleParticleType END_ROD = register("end_rod", false);
    public static final SimpleParticleType EXPLOSION = register("explosion", false);
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", true);
    public static final SimpleParticleType FLAME = register("flame", false);
    public static final SimpleParticleType GLOW = register("glow", false);
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", false);
    public static final SimpleParticleType PORTAL = register("portal", false);
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", false);
    public static final SimpleParticleType SMOKE = register("smoke", false);
    public static final SimpleParticleType WITCH = register("witch", false);
    /**
     * Has no codec or stream codec, whereas Minecraft's dust type defines both so its options can
     * be parsed and sent over the network.
     */
    public static final ParticleType<DustParticleOptions> DUST = Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace("dust"), new ParticleType<DustParticleOptions>(false) {});

    private ParticleTypes() {}

    private static SimpleParticleType register(String name, boolean overrideLimiter) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, Identifier.withDefaultNamespace(name), new SimpleParticleType(overrideLimiter));
    }
}
