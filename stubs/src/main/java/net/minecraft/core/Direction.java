// Stand-in for Minecraft's Direction: the six faces in DOWN, UP, NORTH, SOUTH, WEST, EAST order, with axes, planes and rotations.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

/**
 * Uses the game's face order, opposites, 2D data values and rotations, but data-value wrapping and
 * the zero vector in getApproximateNearest differ as noted below.
 */
public enum Direction implements StringRepresentable {
    DOWN("down", 1, -1, Axis.Y, 0, -1, 0),
    UP("up", 0, -1, Axis.Y, 0, 1, 0),
    NORTH("north", 3, 2, Axis.Z, 0, 0, -1),
    SOUTH("south", 2, 0, Axis.Z, 0, 0, 1),
    WEST("west", 5, 1, Axis.X, -1, 0, 0),
    EAST("east", 4, 3, Axis.X, 1, 0, 0);

    public static final Codec<Direction> CODEC = StringRepresentable.fromEnum(Direction::values);
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final String name;
    private final int opposite, data2d;
    private final Axis axis;
    private final int sx, sy, sz;

    Direction(String name, int opposite, int data2d, Axis axis, int sx, int sy, int sz) {
        this.name = name; this.opposite = opposite; this.data2d = data2d; this.axis = axis; this.sx = sx; this.sy = sy; this.sz = sz;
    }

    public int get3DDataValue() { return ordinal(); }
    public int get2DDataValue() { return data2d; }
    public Direction getOpposite() { return values()[opposite]; }
    public Axis getAxis() { return axis; }
    public AxisDirection getAxisDirection() { return sx + sy + sz > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    public int getStepX() { return sx; }
    public int getStepY() { return sy; }
    public int getStepZ() { return sz; }
    public Vec3i getUnitVec3i() { return new Vec3i(sx, sy, sz); }
    public Vec3 getUnitVec3() { return new Vec3(sx, sy, sz); }
    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }
    public float toYRot() { return (data2d & 3) * 90; }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }
    public Direction getClockWise(Axis a) {
        return switch (a) {
            case Y -> axis == Axis.Y ? this : getClockWise();
            case X -> switch (this) { case UP -> NORTH; case NORTH -> DOWN; case DOWN -> SOUTH; case SOUTH -> UP; default -> this; };
            case Z -> switch (this) { case UP -> EAST; case EAST -> DOWN; case DOWN -> WEST; case WEST -> UP; default -> this; };
        };
    }

    /**
     * floorMod wraps negatives upward, so -1 gives EAST here, whereas the game takes the absolute
     * remainder and gives UP.
     */
    public static Direction from3DDataValue(int i) { return values()[Math.floorMod(i, 6)]; }
    /**
     * Likewise, -1 gives EAST here but WEST in the game, which uses the absolute remainder.
     */
    public static Direction from2DDataValue(int i) { return BY_2D[Math.floorMod(i, 4)]; }
    public static Direction fromYRot(double rot) { return from2DDataValue((int) Math.floor(rot / 90.0 + 0.5) & 3); }
    public static Direction byName(String n) {
        for (Direction d : values()) if (d.name.equals(n)) return d;
        return null;
    }
    public static Direction fromAxisAndDirection(Axis a, AxisDirection ad) {
        for (Direction d : values()) if (d.axis == a && d.getAxisDirection() == ad) return d;
        throw new IllegalArgumentException();
    }
    public static Direction getApproximateNearest(double x, double y, double z) {
        // For a zero vector every dot is 0, which beats the -Double.MAX_VALUE start, so DOWN is
        // returned; the game starts just above zero and returns NORTH.
        Direction best = NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.sx + y * d.sy + z * d.sz;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
    public static Direction getApproximateNearest(Vec3 v) { return getApproximateNearest(v.x, v.y, v.z); }
    /** Faces sorted by how closely they match where the entity looks, nearest first. */
    public static Direction[] orderedByNearest(net.minecraft.world.entity.Entity e) {
        Vec3 look = e.getLookAngle();
        Direction[] out = values().clone();
        Arrays.sort(out, (a, b) -> Double.compare(b.sx * look.x + b.sy * look.y + b.sz * look.z, a.sx * look.x + a.sy * look.y + a.sz * look.z));
        return out;
    }
    public static Direction getRandom(RandomSource r) { return values()[r.nextInt(6)]; }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);
        private final int step;
        AxisDirection(int step) { this.step = step; }
        public int getStep() { return step; }
        public AxisDirection opposite() { return this == POSITIVE ? NEGATIVE : POSITIVE; }
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        public static final Codec<Axis> CODEC = StringRepresentable.fromEnum(Axis::values);
        private final String name;
        Axis(String name) { this.name = name; }
        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        public Direction getPositive() { return fromAxisAndDirection(this, AxisDirection.POSITIVE); }
        public Direction getNegative() { return fromAxisAndDirection(this, AxisDirection.NEGATIVE); }
        public String getName() { return name; }
        @Override public String getSerializedName() { return name; }
        @Override public boolean test(Direction d) { return d != null && d.axis == this; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
        public java.util.stream.Stream<Direction> stream() { return Arrays.stream(faces); }
        public Direction getRandomDirection(RandomSource r) { return faces[r.nextInt(faces.length)]; }
        @Override public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
    }
}
