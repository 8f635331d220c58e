// Stand-in for Minecraft's ServerLevelAccessor: a level accessor on the server side, which can name its ServerLevel.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    /** Adds the entity, then its passengers and theirs. */
    default void addFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
        for (Entity p : entity.getPassengers()) addFreshEntityWithPassengers(p);
    }
}
