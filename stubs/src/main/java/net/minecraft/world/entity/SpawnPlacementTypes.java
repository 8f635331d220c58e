// Stand-in for Minecraft's SpawnPlacementTypes: the vanilla placement rules the mod uses (on the ground, anywhere).
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public interface SpawnPlacementTypes {
    SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
    /** A sturdy block below and two free (non-colliding, fluid-free) blocks to stand in. */
    SpawnPlacementType ON_GROUND = (level, pos, type) -> {
        if (type == null) return false;
        BlockPos below = pos.below(), above = pos.above();
        return level.getBlockState(below).isValidSpawn(level, below, type)
                && level.getBlockState(below).isFaceSturdy(level, below, net.minecraft.core.Direction.UP)
                && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() && level.getFluidState(pos).isEmpty()
                && level.getBlockState(above).getCollisionShape(level, above).isEmpty() && level.getFluidState(above).isEmpty();
    };
}
