// Stand-in for Minecraft's BaseSpawner: a spawner's entity type and the entity shown inside it (spawning itself is not run here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BaseSpawner {
    private EntityType<?> entityType;
    private Entity displayEntity;

    public void setEntityId(EntityType<?> type, Level level, RandomSource random, BlockPos pos) {
        entityType = type;
        displayEntity = null;
    }

    public EntityType<?> getEntityType() { return entityType; }

    /** The entity the spawner shows, made from its entity type on first use (null when it has none). */
    public Entity getOrCreateDisplayEntity(Level level, BlockPos pos) {
        if (displayEntity == null && entityType != null) displayEntity = entityType.create(level, EntitySpawnReason.SPAWNER);
        return displayEntity;
    }

    public void load(Level level, BlockPos pos, ValueInput input) {
        String id = input.getStringOr("EntityId", "");
        entityType = id.isEmpty() ? null : BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id));
        displayEntity = null;
    }

    public void save(ValueOutput output) {
        if (entityType != null) output.putString("EntityId", BuiltInRegistries.ENTITY_TYPE.getKey(entityType).toString());
    }
}
