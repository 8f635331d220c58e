// Stand-in for Minecraft's Biome: a biome's climate basics as data files give them; biomes live in a data-driven registry with plains built in.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biome {
    public static final Codec<Biome> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.fieldOf("has_precipitation").forGetter(Biome::hasPrecipitation),
            Codec.FLOAT.fieldOf("temperature").forGetter(Biome::getBaseTemperature),
            Codec.FLOAT.fieldOf("downfall").forGetter(b -> b.downfall)
    ).apply(i, Biome::new));

    static {
        RegistryAccess.dataDriven(Registries.BIOME, DIRECT_CODEC, r -> r.add(Biomes.PLAINS, new Biome(true, 0.8F, 0.4F)));
    }

    /** A list of biome ids, each looked up in the biome registry. */
    public static final Codec<HolderSet<Biome>> LIST_CODEC = Identifier.CODEC.listOf().xmap(
            ids -> {
                List<Holder<Biome>> holders = new ArrayList<>();
                for (Identifier id : ids) holders.add(registry().getOrThrow(ResourceKey.create(Registries.BIOME, id)));
                return HolderSet.direct(holders);
            },
            set -> set.stream().map(h -> h.unwrapKey().orElseThrow().identifier()).toList());

    private final boolean hasPrecipitation;
    private final float temperature, downfall;

    public Biome(boolean hasPrecipitation, float temperature, float downfall) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.downfall = downfall;
    }

    public boolean hasPrecipitation() { return hasPrecipitation; }
    public float getBaseTemperature() { return temperature; }

    /** The game's biome registry (declaring it first). */
    public static Registry<Biome> registry() { return RegistryAccess.GAME.lookupOrThrow(Registries.BIOME); }
}
