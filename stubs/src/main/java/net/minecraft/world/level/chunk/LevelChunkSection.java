// Stand-in for Minecraft's LevelChunkSection: a 16x16x16 part of a chunk, here known by how many non-air blocks it holds.
package net.minecraft.world.level.chunk;

public class LevelChunkSection {
    private final int nonEmptyBlockCount;

    public LevelChunkSection(int nonEmptyBlockCount) { this.nonEmptyBlockCount = nonEmptyBlockCount; }

    public boolean hasOnlyAir() { return nonEmptyBlockCount == 0; }
}
