// Stand-in for Minecraft's VoxelShape: a block-local shape kept as a list of boxes (unit coordinates), with bounds and face tests.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.minmax(o);
        return b;
    }

    public double min(Direction.Axis axis) { return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis); }
    public double max(Direction.Axis axis) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis); }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> out = new ArrayList<>(boxes.size());
        for (AABB b : boxes) out.add(b.move(dx, dy, dz));
        return new VoxelShape(out);
    }

    public VoxelShape optimize() { return this; }

    /** Whether the boxes touching the given face of the unit cube cover that whole face. */
    public boolean coversFace(Direction face) {
        Direction.Axis a = face.getAxis();
        double plane = face.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0 : 0.0;
        List<AABB> onFace = new ArrayList<>();
        for (AABB b : boxes) if (plane == 1.0 ? b.max(a) >= 1.0 : b.min(a) <= 0.0) onFace.add(b);
        // the face is a unit square in the other two axes; test coverage on the grid of box edges
        Direction.Axis u = a == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
        Direction.Axis v = a == Direction.Axis.Z ? Direction.Axis.Y : Direction.Axis.Z;
        List<Double> us = edges(onFace, u), vs = edges(onFace, v);
        for (int i = 0; i + 1 < us.size(); i++)
            for (int j = 0; j + 1 < vs.size(); j++) {
                double cu = (us.get(i) + us.get(i + 1)) / 2, cv = (vs.get(j) + vs.get(j + 1)) / 2;
                boolean covered = false;
                for (AABB b : onFace) if (b.min(u) <= cu && cu <= b.max(u) && b.min(v) <= cv && cv <= b.max(v)) { covered = true; break; }
                if (!covered) return false;
            }
        return true;
    }

    private static List<Double> edges(List<AABB> boxes, Direction.Axis axis) {
        java.util.TreeSet<Double> s = new java.util.TreeSet<>(List.of(0.0, 1.0));
        for (AABB b : boxes) {
            if (b.min(axis) > 0 && b.min(axis) < 1) s.add(b.min(axis));
            if (b.max(axis) > 0 && b.max(axis) < 1) s.add(b.max(axis));
        }
        return new ArrayList<>(s);
    }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
