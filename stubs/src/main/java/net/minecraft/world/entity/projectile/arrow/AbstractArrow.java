// Stand-in for Minecraft's AbstractArrow: an arrow that flies with gravity, damages what it hits by speed x base damage, sticks in blocks and can be picked up.
package net.minecraft.world.entity.projectile.arrow;

import org.jetbrains.annotations.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    public int shakeTime;
    protected boolean inGround;
    protected int inGroundTime;
    private int life;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private ItemStack pickupItemStack = getDefaultPickupItem();
    @Nullable private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, level);
        this.pickupItemStack = pickupItem.copy();
        this.firedFromWeapon = weapon == null ? null : weapon.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, @Nullable ItemStack weapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, weapon);
        setOwner(owner);
        if (owner instanceof Player) pickup = Pickup.ALLOWED;
    }

    protected abstract ItemStack getDefaultPickupItem();

    public ItemStack getPickupItem() { return pickupItemStack.copy(); }
    protected ItemStack getPickupItemStackOrigin() { return pickupItemStack; }
    @Nullable public ItemStack getWeaponItem() { return firedFromWeapon; }
    public void setBaseDamage(double d) { baseDamage = d; }
    public double getBaseDamage() { return baseDamage; }
    public void setCritArrow(boolean b) { critArrow = b; }
    public boolean isCritArrow() { return critArrow; }
    public boolean isInGround() { return inGround; }

    /**
     * This is empty in this stub, so the crit flag and in-ground state are plain fields that never
     * reach clients, unlike Minecraft, which registers them as synched entity data.
     */
    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    public void tick() {
        super.tick();
        if (shakeTime > 0) shakeTime--;
        if (inGround) {
            inGroundTime++;
            if (level().noCollision(this, getBoundingBox().inflate(0.06))) {
                inGround = false;
                setDeltaMovement(getDeltaMovement().multiply(random.nextFloat() * 0.2F, random.nextFloat() * 0.2F, random.nextFloat() * 0.2F));
                life = 0;
            } else if (!level().isClientSide() && ++life >= 1200) discard();
            return;
        }
        inGroundTime = 0;
        Vec3 v = getDeltaMovement(), from = position(), to = from.add(v);
        if (!noPhysics && !level().isClientSide()) {
            HitResult hit = findHitResult(from, to);
            if (hit.getType() != HitResult.Type.MISS) {
                hitTargetOrDeflectSelf(hit);
                if (isRemoved() || inGround) return;
                v = getDeltaMovement();
                to = from.add(v);
            }
        }
        setPos(to);
        v = v.scale(isInWater() ? 0.6 : 0.99);
        setDeltaMovement(v.x, v.y - getGravity(), v.z);
        if (v.lengthSqr() > 1.0E-7) {
            setYRot((float) (Mth.atan2(v.x, v.z) * Mth.RAD_TO_DEG));
            setXRot((float) (Mth.atan2(v.y, v.horizontalDistance()) * Mth.RAD_TO_DEG));
        }
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // This stub has no piercing, no setting targets on fire and no enchantment hooks.
        // Minecraft's arrow runs all of these when it hits an entity.
        Entity target = hit.getEntity();
        double speed = getDeltaMovement().length();
        int damage = Mth.ceil(Mth.clamp(speed * baseDamage, 0.0, Integer.MAX_VALUE));
        if (critArrow) damage = (int) Math.min((long) random.nextInt(damage / 2 + 2) + damage, Integer.MAX_VALUE);
        Entity owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        if (target.hurtOrSimulate(source, damage)) {
            if (target instanceof LivingEntity living) {
                if (!level().isClientSide()) living.setArrowCount(living.getArrowCount() + 1);
                doPostHurtEffects(living);
            }
            discard();
        } else {
            Vec3 v = getDeltaMovement().scale(-0.1);
            setDeltaMovement(v);
            setYRot(getYRot() + 180.0F);
            if (!level().isClientSide() && v.lengthSqr() < 1.0E-7) {
                if (pickup == Pickup.ALLOWED && level() instanceof net.minecraft.server.level.ServerLevel sl) spawnAtLocation(sl, getPickupItem(), 0.1F);
                discard();
            }
        }
    }

    protected void doPostHurtEffects(LivingEntity target) {}

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        Vec3 back = hit.getLocation().subtract(getDeltaMovement().normalize().scale(0.05));
        setPos(back);
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        shakeTime = 7;
        setCritArrow(false);
    }

    /** A touching player picks up a stuck arrow it may take (creative-only arrows just vanish). */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || !inGround && !noPhysics || shakeTime > 0) return;
        boolean taken = switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.hasInfiniteMaterials();
            case DISALLOWED -> false;
        };
        // This stub discards the arrow without the pickup animation that Minecraft plays through
        // player.take before it discards.
        if (taken) discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // This stub saves neither the firing weapon nor shakeTime, so both are lost on reload.
        // Minecraft stores them along with these fields.
        out.putShort("life", (short) life);
        out.putBoolean("inGround", inGround);
        out.putInt("pickup", pickup.ordinal());
        out.putDouble("damage", baseDamage);
        out.putBoolean("crit", critArrow);
        out.store("item", ItemStack.CODEC, pickupItemStack);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        life = in.getShortOr("life", (short) 0);
        inGround = in.getBooleanOr("inGround", false);
        pickup = Pickup.values()[in.getIntOr("pickup", 0)];
        baseDamage = in.getDoubleOr("damage", 2.0);
        critArrow = in.getBooleanOr("crit", false);
        pickupItemStack = in.read("item", ItemStack.CODEC).orElse(getDefaultPickupItem());
    }
}
