// Stand-in for Minecraft's BlockGetter: reads block states, fluids and block entities by position, and traces rays through blocks.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity be = getBlockEntity(pos);
        return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
    }

    /** Walks the blocks the segment crosses, in order, and returns the first block or fluid shape it hits (a miss at the end otherwise). */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        if (from.equals(to)) return BlockHitResult.miss(to, Direction.getApproximateNearest(0, 0, 0), BlockPos.containing(to));
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int ex = Mth.floor(to.x), ey = Mth.floor(to.y), ez = Mth.floor(to.z);
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tdx = dx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = dy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy),
                tdz = dz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = dx == 0 ? Double.MAX_VALUE : tdx * (dx > 0 ? 1 - Mth.frac(from.x) : Mth.frac(from.x));
        double ty = dy == 0 ? Double.MAX_VALUE : tdy * (dy > 0 ? 1 - Mth.frac(from.y) : Mth.frac(from.y));
        double tz = dz == 0 ? Double.MAX_VALUE : tdz * (dz > 0 ? 1 - Mth.frac(from.z) : Mth.frac(from.z));
        // The walk gives up after a million cells and reports a miss. The game's block traversal
        // has no such cap and runs until the segment ends.
        for (int steps = 0; steps < 1_000_000; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            // The block hit comes from its shape as is. The game also clips the block's
            // interaction shape and, when that hit is nearer, takes its face.
            BlockHitResult hit = nearest(clipShape(ctx.getBlockShape(state, this, pos), from, to, pos),
                    clipShape(ctx.getFluidShape(getFluidState(pos), this, pos), from, to, pos), from);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.getApproximateNearest(from.x - to.x, from.y - to.y, from.z - to.z), BlockPos.containing(to));
    }

    private static BlockHitResult nearest(@Nullable BlockHitResult a, @Nullable BlockHitResult b, Vec3 from) {
        if (a == null) return b;
        if (b == null) return a;
        return a.getLocation().distanceToSqr(from) <= b.getLocation().distanceToSqr(from) ? a : b;
    }

    /** Where the segment enters the shape placed at pos, with the face it enters through; null if it misses. */
    static @Nullable BlockHitResult clipShape(VoxelShape shape, Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestT = Double.MAX_VALUE;
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        for (AABB box : shape.toAabbs()) {
            AABB b = box.move(pos);
            double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
            double t0 = 0, t1 = 1;
            int axis = -1;
            boolean ok = true;
            for (int i = 0; i < 3 && ok; i++) {
                if (Math.abs(d[i]) < 1e-12) { ok = o[i] >= lo[i] && o[i] <= hi[i]; continue; }
                double ta = (lo[i] - o[i]) / d[i], tb = (hi[i] - o[i]) / d[i];
                double near = Math.min(ta, tb);
                if (near > t0 || (near == t0 && axis < 0)) { t0 = near; axis = i; }
                t1 = Math.min(t1, Math.max(ta, tb));
                ok = t0 <= t1;
            }
            if (!ok || t0 >= bestT) continue;
            bestT = t0;
            Vec3 at = new Vec3(o[0] + d[0] * t0, o[1] + d[1] * t0, o[2] + d[2] * t0);
            if (axis < 0) {
                best = new BlockHitResult(at, Direction.getApproximateNearest(-d[0], -d[1], -d[2]), pos, true);
            } else {
                Direction.Axis a = Direction.Axis.values()[axis];
                Direction face = Direction.fromAxisAndDirection(a, d[axis] > 0 ? Direction.AxisDirection.NEGATIVE : Direction.AxisDirection.POSITIVE);
                best = new BlockHitResult(at, face, pos, false);
            }
        }
        return best;
    }
}
