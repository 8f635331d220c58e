// Stand-in for Minecraft's LevelHeightAccessor: the vertical extent of a level (lowest y and height) and the checks built on it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getHeight();
    int getMinY();

    default int getMaxY() { return getMinY() + getHeight() - 1; }
    default int getSectionsCount() { return getHeight() >> 4; }
    default int getMinSectionY() { return getMinY() >> 4; }
    default boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }
    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
    default boolean isInsideBuildHeight(int y) { return !isOutsideBuildHeight(y); }
    default boolean isInsideBuildHeight(net.minecraft.core.BlockPos pos) { return isInsideBuildHeight(pos.getY()); }
}
