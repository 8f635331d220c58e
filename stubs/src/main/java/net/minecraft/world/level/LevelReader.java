// Stand-in for Minecraft's LevelReader: read access to a level's blocks, chunks, heightmaps, biomes and dimension.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends SignalGetter {
    boolean isClientSide();
    ChunkAccess getChunk(int chunkX, int chunkZ);
    boolean hasChunk(int chunkX, int chunkZ);
    Holder<Biome> getBiome(BlockPos pos);
    RegistryAccess registryAccess();

    default ChunkAccess getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    default boolean hasChunkAt(BlockPos pos) { return hasChunkAt(pos.getX(), pos.getZ()); }
    default boolean hasChunkAt(int x, int z) { return hasChunk(x >> 4, z >> 4); }
    /** Raw light at pos (no light engine here): 15 at or above the motion-blocking height, else the brightest
     *  light emission within 15 blocks less its taxicab distance. */
    default int getMaxLocalRawBrightness(BlockPos pos) {
        if (pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ())) return 15;
        int best = 0;
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-14, -14, -14), pos.offset(14, 14, 14))) {
            int d = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
            if (d < 15) best = Math.max(best, getLightEmission(p) - d);
        }
        return best;
    }
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** The first y above the highest block that counts for the heightmap type in the column (the lowest y when there is none). */
    default int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = getMaxY(); y >= getMinY(); y--)
            if (type.isOpaque().test(getBlockState(pos.set(x, y, z)))) return y + 1;
        return getMinY();
    }

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }
}
