// Stand-in for Minecraft's ItemEntity: a dropped item stack in the level: falls, ages out after 5 minutes, and is picked up by players who touch it.
package net.minecraft.world.entity.item;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final int LIFETIME = 6000, INFINITE_PICKUP_DELAY = Short.MAX_VALUE, INFINITE_LIFETIME = Short.MIN_VALUE;

    private int age;
    private int pickupDelay;
    private float health = 5.0F;
    @Nullable private UUID thrower;
    @Nullable private UUID target;
    /** NeoForge's per-entity lifespan (ticks until it despawns). */
    public int lifespan = LIFETIME;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
        setYRot(random.nextFloat() * 360.0F);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_ITEM, ItemStack.EMPTY); }

    public ItemStack getItem() { return entityData.get(DATA_ITEM); }
    public void setItem(ItemStack stack) { entityData.set(DATA_ITEM, stack); }
    public int getAge() { return age; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setNeverPickUp() { pickupDelay = INFINITE_PICKUP_DELAY; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setUnlimitedLifetime() { age = INFINITE_LIFETIME; }
    public void setExtendedLifetime() { age = -6000; }
    public void makeFakeItem() { setNeverPickUp(); age = lifespan - 1; }
    public void setThrower(Entity e) { thrower = e.getUUID(); }
    @Nullable public UUID getThrower() { return thrower; }
    @Nullable public UUID getTarget() { return target; }
    public void setTarget(@Nullable UUID target) { this.target = target; }

    @Override protected double getDefaultGravity() { return 0.04; }

    /**
     * This stub only falls, slows and bounces, whereas Minecraft's item also floats in water and
     * lava and merges with nearby matching stacks.
     */
    @Override
    public void tick() {
        if (getItem().isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // Ground friction is fixed at 0.6 here, whereas Minecraft uses the friction of the block
        // underneath, so ice changes nothing in this stub.
        float f = onGround() ? 0.6F * 0.98F : 0.98F;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * f, v.y * 0.98, v.z * f);
        if (onGround() && getDeltaMovement().y < 0.0) setDeltaMovement(getDeltaMovement().multiply(1.0, -0.5, 1.0));
        if (age != INFINITE_LIFETIME) age++;
        if (!level().isClientSide() && age != INFINITE_LIFETIME && age >= lifespan) discard();
    }

    /** A touching player takes what fits in its inventory, unless the pick-up delay runs or the item is meant for someone else. */
    @Override
    public void playerTouch(Player player) {
        // Unlike Minecraft, taking items here plays no pickup animation and awards no pickup
        // statistics.
        if (level().isClientSide() || pickupDelay > 0) return;
        if (target != null && !target.equals(player.getUUID())) return;
        ItemStack stack = getItem();
        int before = stack.getCount();
        if (player.getInventory().add(stack)) {
            if (stack.isEmpty()) discard();
            else setItem(stack);
        } else if (stack.getCount() != before) setItem(stack);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Minecraft also refuses damage that a stack resists, such as fire on fire-resistant
        // items, and mob damage while mob griefing is off, and this stub checks neither.
        if (isInvulnerableToBase(source)) return false;
        health -= amount;
        if (health <= 0.0F) discard();
        return true;
    }

    @Override public boolean isPickable() { return false; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putShort("Health", (short) health);
        out.putShort("Age", (short) age);
        out.putShort("PickupDelay", (short) pickupDelay);
        out.putInt("Lifespan", lifespan);
        if (thrower != null) out.putString("Thrower", thrower.toString());
        if (target != null) out.putString("Owner", target.toString());
        if (!getItem().isEmpty()) out.store("Item", ItemStack.CODEC, getItem());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        health = in.getShortOr("Health", (short) 5);
        age = in.getShortOr("Age", (short) 0);
        pickupDelay = in.getShortOr("PickupDelay", (short) 0);
        lifespan = in.getIntOr("Lifespan", LIFETIME);
        String t = in.getStringOr("Thrower", ""), o = in.getStringOr("Owner", "");
        thrower = t.isEmpty() ? null : UUID.fromString(t);
        target = o.isEmpty() ? null : UUID.fromString(o);
        setItem(in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY));
        if (getItem().isEmpty()) discard();
    }
}
