// Stand-in for Minecraft's WorldGenLevel: the level handed to features while they place blocks (a ServerLevel here).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
