// Stand-in for Minecraft's ExplosionDamageCalculator: how much blocks resist an explosion and how much it hurts an entity.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ExplosionDamageCalculator {
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos, BlockState block, FluidState fluid) {
        if (block.isAir() && fluid.isEmpty()) return Optional.empty();
        // A fluid resists as its liquid block does (water and lava: 100).
        float fluidResistance = fluid.isEmpty() ? 0.0F : fluid.createLegacyBlock().getBlock().getExplosionResistance();
        return Optional.of(Math.max(block.getExplosionResistance(level, pos, explosion), fluidResistance));
    }

    public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) { return true; }

    public boolean shouldDamageEntity(Explosion explosion, Entity entity) { return true; }

    public float getKnockbackMultiplier(Entity entity) { return 1.0F; }

    /** The game's falloff: full damage at the centre, none at twice the radius, scaled by how much of the entity is exposed. */
    public float getEntityDamageAmount(Explosion explosion, Entity entity, float exposure) {
        float diameter = explosion.radius() * 2.0F;
        double dist = Math.sqrt(entity.distanceToSqr(explosion.center())) / diameter;
        double impact = (1.0 - dist) * exposure;
        return (float) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0);
    }
}
