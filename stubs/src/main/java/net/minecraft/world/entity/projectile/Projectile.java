// Stand-in for Minecraft's Projectile: an entity fired by an owner: aiming, hit finding along its motion (with NeoForge's impact event) and hit hooks.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }
    @Nullable public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null) cachedOwner = level().getEntity(ownerUUID);
        return cachedOwner;
    }
    public boolean ownedBy(Entity e) { return ownerUUID != null && ownerUUID.equals(e.getUUID()); }

    @Override
    public void tick() {
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.tick();
    }
    private boolean checkLeftOwner() {
        Entity owner = getOwner();
        return owner == null || !owner.getBoundingBox().inflate(1.0).intersects(getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0));
    }

    /** Aims along (x, y, z) at the given speed, with the game's random spread. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize().add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(v);
        setYRot((float) (Mth.atan2(v.x, v.z) * Mth.RAD_TO_DEG));
        setXRot((float) (Mth.atan2(v.y, v.horizontalDistance()) * Mth.RAD_TO_DEG));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float x = -Mth.sin(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        float y = -Mth.sin((xRot + roll) * Mth.DEG_TO_RAD);
        float z = Mth.cos(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0.0 : m.y, m.z));
    }

    protected boolean canHitEntity(Entity target) {
        if (!target.canBeHitByProjectile()) return false;
        Entity owner = getOwner();
        return owner == null || leftOwner || !owner.isPassengerOfSameVehicle(target);
    }

    /** The first block, then the nearest entity, that the move from -> to passes through. */
    protected HitResult findHitResult(Vec3 from, Vec3 to) {
        HitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.getType() != HitResult.Type.MISS) to = block.getLocation();
        EntityHitResult best = null;
        double bestD = Double.MAX_VALUE;
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        for (Entity e : level().getEntities(this, sweep, this::canHitEntity)) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isEmpty()) continue;
            double d = from.distanceToSqr(at.get());
            if (d < bestD) { bestD = d; best = new EntityHitResult(e, at.get()); }
        }
        return best != null ? best : block;
    }

    /** Posts NeoForge's impact event and, unless cancelled, runs the hit. */
    protected void hitTargetOrDeflectSelf(HitResult hit) {
        // Never deflects here. In the game, a struck entity can deflect the projectile before the
        // hit runs, and the method returns that deflection.
        if (NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) return;
        onHit(hit);
    }

    protected void onHit(HitResult hit) {
        if (hit.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) hit);
        else if (hit.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) hit);
    }
    protected void onHitEntity(EntityHitResult hit) {}
    /**
     * Empty in this stub; the game's Projectile tells the struck block through its state's
     * onProjectileHit, which targets and bells react to.
     */
    protected void onHitBlock(BlockHitResult hit) {}

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        if (ownerUUID != null) out.putString("Owner", ownerUUID.toString());
        if (leftOwner) out.putBoolean("LeftOwner", true);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        String o = in.getStringOr("Owner", "");
        ownerUUID = o.isEmpty() ? null : UUID.fromString(o);
        cachedOwner = null;
        leftOwner = in.getBooleanOr("LeftOwner", false);
    }
}
