// Stand-in for Minecraft's ParticleEngine: the particle providers by type and the live particles, ticked until they die.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    /** A provider built from the type's sprite set (one sprite, named after the type's registry path). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Every type gets the same single placeholder sprite, so getting by age or at random
        // always returns it; Minecraft loads each type's sprites from its particle definition.
        TextureAtlasSprite sprite = new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, Identifier.withDefaultNamespace("particle"), 0, 1, 0, 1);
        SpriteSet set = new SpriteSet() {
            public TextureAtlasSprite get(int age, int lifetime) { return sprite; }
            public TextureAtlasSprite get(RandomSource r) { return sprite; }
            public TextureAtlasSprite first() { return sprite; }
        };
        providers.put(type, registration.create(set));
    }

    public boolean hasProvider(ParticleType<?> type) {
        return providers.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider<T> p = (ParticleProvider<T>) providers.get(options.getType());
        if (p == null) return null;
        Particle particle = p.createParticle(options, level, x, y, z, dx, dy, dz, random);
        // No cap on live particles here, unlike Minecraft's engine.
        if (particle != null) particles.add(particle);
        return particle;
    }

    public List<Particle> particles() {
        return particles;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) {
            p.tick();
            if (!p.isAlive()) particles.remove(p);
        }
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
