// Stand-in for Minecraft's ChunkAccess: a 16-wide column of a level, seen as its 16-high sections (a view over the level's blocks).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess {
    private final Level level;
    private final int chunkX, chunkZ;

    public ChunkAccess(Level level, int chunkX, int chunkZ) {
        this.level = level;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public LevelChunkSection[] getSections() {
        LevelChunkSection[] out = new LevelChunkSection[level.getSectionsCount()];
        for (int i = 0; i < out.length; i++) out[i] = getSection(i);
        return out;
    }

    /** Section i counts up from the level's lowest section. */
    public LevelChunkSection getSection(int index) {
        return new LevelChunkSection(level.countSectionBlocks(chunkX, level.getMinSectionY() + index, chunkZ));
    }

    public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }
}
