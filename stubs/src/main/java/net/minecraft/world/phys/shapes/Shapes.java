// Stand-in for Minecraft's Shapes: makes and joins shapes (empty, the full block, boxes, unions).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

/**
 * Shapes are plain box lists here, not Minecraft's voxel grids.
 */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x0 > x1 || y0 > y1 || z0 > z1) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        // Only an exact zero extent gives the empty shape; Minecraft also does so for extents
        // below its small epsilon.
        if (x0 == x1 || y0 == y1 || z0 == z1) return EMPTY;
        if (x0 == 0 && y0 == 0 && z0 == 0 && x1 == 1 && y1 == 1 && z1 == 1) return BLOCK;
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    public static VoxelShape create(AABB box) { return box(box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ); }

    /**
     * Boxes are just concatenated, overlaps kept, where Minecraft merges the shapes into one voxel
     * grid.
     */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> all = new ArrayList<>(first.toAabbs());
        for (VoxelShape s : others) all.addAll(s.toAabbs());
        return new VoxelShape(all);
    }

    /** Whether the shape fills the whole unit cube (every cell of the grid made by the box edges is inside a box). */
    public static boolean isFullBlock(VoxelShape shape) {
        if (shape == BLOCK) return true;
        if (shape.isEmpty()) return false;
        List<AABB> boxes = shape.toAabbs();
        double[] xs = edges(boxes, 0), ys = edges(boxes, 1), zs = edges(boxes, 2);
        for (int i = 0; i + 1 < xs.length; i++)
            for (int j = 0; j + 1 < ys.length; j++)
                for (int k = 0; k + 1 < zs.length; k++)
                    if (!inside(boxes, (xs[i] + xs[i + 1]) / 2, (ys[j] + ys[j + 1]) / 2, (zs[k] + zs[k + 1]) / 2)) return false;
        return true;
    }

    private static boolean inside(List<AABB> boxes, double x, double y, double z) {
        for (AABB b : boxes) if (b.minX <= x && x <= b.maxX && b.minY <= y && y <= b.maxY && b.minZ <= z && z <= b.maxZ) return true;
        return false;
    }

    private static double[] edges(List<AABB> boxes, int axis) {
        java.util.TreeSet<Double> s = new java.util.TreeSet<>(List.of(0.0, 1.0));
        for (AABB b : boxes) {
            double lo = axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ, hi = axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ;
            if (lo > 0 && lo < 1) s.add(lo);
            if (hi > 0 && hi < 1) s.add(hi);
        }
        return s.stream().mapToDouble(Double::doubleValue).toArray();
    }
}
