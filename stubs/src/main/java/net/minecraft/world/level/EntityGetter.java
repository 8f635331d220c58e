// Stand-in for Minecraft's EntityGetter: finds the entities and players of a level by box, class, test and distance.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public interface EntityGetter {
    /** Every entity in the level that is not removed. */
    List<Entity> getAllEntities();
    List<? extends Player> players();

    default List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities())
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    default List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, EntitySelector.NO_SPECTATORS); }

    default <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            T t = test.tryCast(e);
            if (t != null && e.getBoundingBox().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(type), box, filter);
    }

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, EntitySelector.NO_SPECTATORS); }

    default @Nullable Player getNearestPlayer(double x, double y, double z, double maxDistance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double sq = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || sq < maxDistance * maxDistance) && sq < bestSq) { bestSq = sq; best = p; }
        }
        return best;
    }

    default @Nullable Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeCounts) {
        // True lets creative players count here; Minecraft does the reverse (true skips creative
        // players, false only spectators), so the entity overload, which passes false, skips
        // creative players in this stub but not in the game.
        Predicate<Entity> filter = creativeCounts ? EntitySelector.NO_SPECTATORS : EntitySelector.NO_CREATIVE_OR_SPECTATOR;
        return getNearestPlayer(x, y, z, maxDistance, filter);
    }

    default @Nullable Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, false);
    }

    /**
     * A negative range here matches only players within its absolute value, unlike Minecraft,
     * where it means no limit.
     */
    default boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        for (Player p : players())
            if (EntitySelector.NO_SPECTATORS.test(p) && EntitySelector.LIVING_ENTITY_STILL_ALIVE.test(p) && p.distanceToSqr(x, y, z) < range * range) return true;
        return false;
    }

    /** True when no other entity that blocks building stands in the shape's boxes (placed at the origin: callers move it). */
    default boolean isUnobstructed(@Nullable Entity except, net.minecraft.world.phys.shapes.VoxelShape shape) {
        if (shape.isEmpty()) return true;
        for (AABB box : shape.toAabbs())
            for (Entity e : getEntities(except, box))
                if (!e.isRemoved() && e.blocksBuilding && (except == null || !e.isPassengerOfSameVehicle(except))) return false;
        return true;
    }
}
