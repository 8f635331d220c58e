// Stand-in for Minecraft's AbstractHurtingProjectile: a gravity-free projectile that accelerates along its motion and is deflected by whoever hits it.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, Vec3 movement, Level level) {
        this(type, level);
        snapTo(x, y, z, getYRot(), getXRot());
        assignDirectionAndSpeed(movement, accelerationPower);
    }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        this(type, owner.getX(), owner.getY(), owner.getZ(), movement, level);
        setOwner(owner);
        setYRot(owner.getYRot());
        setXRot(owner.getXRot());
    }

    private void assignDirectionAndSpeed(Vec3 movement, double speed) { setDeltaMovement(movement.normalize().scale(speed)); }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
    protected float getInertia() { return 0.95F; }
    protected float getLiquidInertia() { return 0.8F; }
    protected boolean shouldBurn() { return true; }
    protected ParticleOptions getTrailParticle() { return ParticleTypes.SMOKE; }

    @Override
    public void tick() {
        Entity owner = getOwner();
        // Minecraft also discards the projectile when its chunk is not loaded. In this stub only a
        // removed owner does so.
        if (!level().isClientSide() && owner != null && owner.isRemoved()) { discard(); return; }
        super.tick();
        Vec3 v = getDeltaMovement(), pos = position();
        if (!level().isClientSide()) {
            HitResult hit = findHitResult(pos, pos.add(v));
            if (hit.getType() != HitResult.Type.MISS) hitTargetOrDeflectSelf(hit);
            if (isRemoved()) return;
            v = getDeltaMovement();
        }
        if (shouldBurn()) igniteForSeconds(1.0F);
        // This stub spawns no trail or bubble particles, so getTrailParticle is never read.
        // Minecraft spawns them every tick.
        float inertia = isInWater() ? getLiquidInertia() : getInertia();
        setDeltaMovement(v.add(v.normalize().scale(accelerationPower)).scale(inertia));
        setPos(pos.add(v));
    }

    /** A hit from an entity turns the projectile along that entity's look and makes the entity its owner. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableToBase(source)) return false;
        Entity hitter = source.getEntity();
        if (hitter == null) return false;
        double speed = getDeltaMovement().length();
        setDeltaMovement(hitter.getLookAngle().scale(Math.max(speed, accelerationPower)));
        setOwner(hitter);
        hurtMarked = true;
        return true;
    }

    @Override public boolean isPickable() { return true; }
}
