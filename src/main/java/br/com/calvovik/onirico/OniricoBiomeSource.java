/*
 * Biome source that picks one of exactly four biomes from block x and z alone, ignoring the
 * climate sampler and height. getNoiseBiome scales its quarter-resolution coordinates to blocks
 * and asks region for an index into the biome set. region gives two fixed circular areas
 * precedence and otherwise uses a warped, jittered cell lookup driven by hash. The codec reads and
 * writes the biome list, so the source can be saved and loaded.
 */
package br.com.calvovik.onirico;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public final class OniricoBiomeSource extends BiomeSource {
    public static final MapCodec<OniricoBiomeSource> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Biome.LIST_CODEC.fieldOf("biomes").forGetter(s -> s.biomes)
    ).apply(i, OniricoBiomeSource::new));

    private final HolderSet<Biome> biomes;

    public OniricoBiomeSource(HolderSet<Biome> biomes) {
        // region returns indices 0 to 3, so the set must hold exactly four entries, in the order
        // the indices expect.
        if (biomes.size() != 4) throw new IllegalArgumentException("Onirico requires garden, dark forest, colorful forest and orc biome");
        this.biomes = biomes;
    }

    @Override protected Stream<Holder<Biome>> collectPossibleBiomes() { return biomes.stream(); }

    @Override protected MapCodec<? extends BiomeSource> codec() { return CODEC; }

    @Override public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        // Noise coordinates are in 4-block units, so x = 10 becomes block 40; y is ignored, so a
        // whole column shares one biome.
        return biomes.get(region(x * 4, z * 4));
    }

    // Two fixed areas first, then the nearest jittered cell centre on warped coordinates picks the biome index.
    public static int region(int x, int z) {
        // A wobbly circle around block (520, 8) whose radius swings between 158 and 202 with z is
        // always index 1.
        if (Math.hypot(x - 520, z - 8) < 180D + 22D * Math.sin(z * 0.025)) return 1;
        // A plain circle of radius 120 around block (40, -40) is always index 0.
        if (Math.hypot(x - 40, z + 40) < 120D) return 0;
        // The sine warp shifts coordinates by up to 72 and 64 blocks, so cell borders bend instead
        // of running straight.
        double u = x + 72D * Math.sin(z * 0.006);
        double v = z + 64D * Math.sin(x * 0.007);
        // Cells are 384 blocks wide; floor keeps negative coordinates in the correct cell, where a
        // cast alone would round towards zero.
        int gx = (int) Math.floor(u / 384D);
        int gz = (int) Math.floor(v / 384D);
        double best = Double.MAX_VALUE;
        int selected = 0;
        // Checks the 3x3 block of cells around the warped point; each cell centre sits 80 to about
        // 304 blocks into its cell.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            int a = gx + dx, b = gz + dz;
            long h = hash(a, b);
            double cx = a * 384D + 80D + (h & 255L) * 0.88D;
            double cz = b * 384D + 80D + ((h >>> 8) & 255L) * 0.88D;
            double distance = (u - cx) * (u - cx) + (v - cz) * (v - cz);
            if (distance < best) {
                best = distance;
                // Bits 16-17 of the hash pick the biome index 0-3, while bits 0-7 and 8-15 set the
                // centre offsets above.
                selected = (int) ((h >>> 16) & 3L);
            }
        }
        return selected;
    }

    /**
     * Repeated multiply and xor-shift steps spread the cell coordinates over all 64 bits, so
     * neighbouring cells get unrelated values; the same cell always gives the same result.
     */
    private static long hash(int x, int z) {
        long h = x * 341873128712L + z * 132897987541L + 6389471L;
        h = (h ^ (h >>> 30)) * -4658895280553007687L;
        h = (h ^ (h >>> 27)) * -7723592293110705685L;
        return h ^ (h >>> 31);
    }
}
