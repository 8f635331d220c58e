// Stand-in for Minecraft's Explosion: what listeners and blocks may ask about an explosion going off.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface Explosion {
    ServerLevel level();
    Vec3 center();
    float radius();
    BlockInteraction getBlockInteraction();
    @Nullable Entity getDirectSourceEntity();
    @Nullable LivingEntity getIndirectSourceEntity();

    /** The living entity behind a source: itself, the owner of a projectile, or nobody. */
    static @Nullable LivingEntity getIndirectSourceEntity(@Nullable Entity source) {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity owner) return owner;
        return null;
    }

    enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
