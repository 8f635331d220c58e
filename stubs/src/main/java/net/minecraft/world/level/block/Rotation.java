// Stand-in for Minecraft's Rotation: a quarter-turn rotation about the vertical axis, applied to directions.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Rotation getRotated(Rotation other) { return values()[(ordinal() + other.ordinal()) % 4]; }

    public Direction rotate(Direction d) {
        if (d.getAxis() == Direction.Axis.Y) return d;
        return switch (this) {
            case NONE -> d;
            case CLOCKWISE_90 -> d.getClockWise();
            case CLOCKWISE_180 -> d.getOpposite();
            case COUNTERCLOCKWISE_90 -> d.getCounterClockWise();
        };
    }

    /** Rotates a value in 0..total-1 (such as a 16-step sign rotation) by this many quarter turns. */
    public int rotate(int value, int total) { return Math.floorMod(value + total * ordinal() / 4, total); }
}
