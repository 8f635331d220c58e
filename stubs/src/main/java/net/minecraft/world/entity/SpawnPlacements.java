// Stand-in for Minecraft's SpawnPlacements: per entity type, where it may spawn and the predicate it must pass (filled from RegisterSpawnPlacementsEvent).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SpawnPlacements {
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random);
    }

    private record Data(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {}

    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new HashMap<>();

    private SpawnPlacements() {}

    /** Sets (replacing) the placement of a type; the loader calls this with what RegisterSpawnPlacementsEvent collected. */
    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA_BY_TYPE.put(type, new Data(placement, heightmap, predicate));
    }

    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null ? SpawnPlacementTypes.NO_RESTRICTIONS : d.placement();
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) {
        return getPlacementType(type).isSpawnPositionOk(level, pos, type);
    }

    public static Heightmap.Types getHeightmapType(EntityType<?> type) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : d.heightmap();
    }

    /** The type's registered predicate; types without one may spawn anywhere. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null || ((SpawnPredicate<T>) d.predicate()).test(type, level, reason, pos, random);
    }
}
