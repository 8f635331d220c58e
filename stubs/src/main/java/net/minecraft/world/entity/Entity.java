// Stand-in for Minecraft's Entity: a thing in a level with id, UUID, position, motion, rotation, box, synced data, tags, ticking, saving and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final int FLAG_ONFIRE = 0, FLAG_SHIFT_KEY_DOWN = 1, FLAG_SPRINTING = 3, FLAG_INVISIBLE = 5, FLAG_GLOWING = 6, FLAG_FALL_FLYING = 7;
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> DATA_AIR_SUPPLY_ID = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Optional<Component>> DATA_CUSTOM_NAME = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.OPTIONAL_COMPONENT);
    private static final EntityDataAccessor<Boolean> DATA_CUSTOM_NAME_VISIBLE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    protected static final EntityDataAccessor<Pose> DATA_POSE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.POSE);

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean shouldDestroy() { return destroy; }
    }

    public enum MovementEmission {
        NONE(false, false), SOUNDS(true, false), EVENTS(false, true), ALL(true, true);
        final boolean sounds, events;
        MovementEmission(boolean sounds, boolean events) { this.sounds = sounds; this.events = events; }
        public boolean emitsAnything() { return sounds || events; }
        public boolean emitsEvents() { return events; }
        public boolean emitsSounds() { return sounds; }
    }

    private final EntityType<?> type;
    private Level level;
    protected final RandomSource random = RandomSource.create();
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = Mth.createInsecureUUID(random);
    protected final SynchedEntityData entityData;
    public int tickCount;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo, xOld, yOld, zOld;
    private AABB bb;
    private EntityDimensions dimensions;
    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public boolean hurtMarked;
    public boolean noPhysics;
    public boolean blocksBuilding;
    public double fallDistance;
    public int invulnerableTime;
    protected boolean wasTouchingWater;
    protected boolean firstTick = true;
    private boolean invulnerable;
    private int remainingFireTicks;
    private @Nullable RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private @Nullable CompoundTag persistentData;
    private @Nullable Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        builder.define(DATA_AIR_SUPPLY_ID, getMaxAirSupply());
        builder.define(DATA_CUSTOM_NAME_VISIBLE, false);
        builder.define(DATA_CUSTOM_NAME, Optional.empty());
        builder.define(DATA_SILENT, false);
        builder.define(DATA_NO_GRAVITY, false);
        builder.define(DATA_POSE, Pose.STANDING);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(ValueInput input);
    protected abstract void addAdditionalSaveData(ValueOutput output);
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    // --- identity ---
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        if (DATA_POSE.equals(key)) refreshDimensions();
    }
    public DamageSources damageSources() { return level.damageSources(); }
    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }
    public net.minecraft.core.Holder<EntityType<?>> typeHolder() { return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(type); }
    @Nullable public net.minecraft.server.MinecraftServer getServer() { return level.getServer(); }

    // --- position, motion, rotation ---
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getX(double scale) { return position.x + getBbWidth() * scale; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getZ(double scale) { return position.z + getBbWidth() * scale; }
    public double getRandomX(double scale) { return getX((2.0 * random.nextDouble() - 1.0) * scale); }
    public double getRandomY() { return getY(random.nextDouble()); }
    public double getRandomZ(double scale) { return getZ((2.0 * random.nextDouble() - 1.0) * scale); }
    public BlockPos blockPosition() { return blockPosition; }
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockY() { return blockPosition.getY(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public Vec3 getPosition(float partialTick) { return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ())); }

    public final void setPosRaw(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
    }
    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        bb = makeBoundingBox();
    }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }
    public void snapTo(double x, double y, double z) { snapTo(x, y, z, getYRot(), getXRot()); }
    public void snapTo(Vec3 pos) { snapTo(pos.x, pos.y, pos.z); }
    public void snapTo(BlockPos pos, float yRot, float xRot) { snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { snapTo(x, y, z); }
    /** Moves to the transition's level, position, motion and rotation (the same entity object goes to the new level), then runs its follow-up. */
    @Nullable public Entity teleport(net.minecraft.world.level.portal.TeleportTransition t) {
        if (isRemoved()) return null;
        // For a non-player entity changing level, Minecraft creates a fresh copy in the new level
        // and removes the old one with CHANGED_DIMENSION; here no removal reason is set, and id,
        // UUID and fields stay on this object.
        if (t.newLevel() != level) {
            level.onEntityRemoved(this);
            level = t.newLevel();
            snapTo(t.position().x, t.position().y, t.position().z, t.yRot(), t.xRot());
            if (!level.addFreshEntity(this)) return null;
        } else snapTo(t.position().x, t.position().y, t.position().z, t.yRot(), t.xRot());
        setDeltaMovement(t.deltaMovement());
        t.postTeleportTransition().onTransition(this);
        return this;
    }
    /** What the level does before each tick: remembers where the entity was. */
    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 v) { setDeltaMovement(deltaMovement.add(v)); }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); }
    public void push(Vec3 v) { push(v.x, v.y, v.z); }
    /** Pushes this and another overlapping entity apart, as entities do when they touch. */
    public void push(Entity other) {
        // Minecraft first skips pairs riding the same vehicle and entities with noPhysics, and
        // never pushes one that carries passengers; this stub checks none of these, only the 0.01
        // gap and isPushable.
        double dx = other.getX() - getX(), dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx = dx / d * Math.min(1.0, 1.0 / d) * 0.05;
        dz = dz / d * Math.min(1.0, 1.0 / d) * 0.05;
        if (isPushable()) push(-dx, 0, -dz);
        if (other.isPushable()) other.push(dx, 0, dz);
    }
    /** Adds speed along the given local input (forward z, strafe x), turned by the entity's yaw. */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(speed);
        float s = Mth.sin(getYRot() * Mth.DEG_TO_RAD), c = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        setDeltaMovement(deltaMovement.add(v.x * c - v.z * s, v.y, v.z * c + v.x * s));
    }

    public float getYRot() { return yRot; }
    public void setYRot(float r) { if (Float.isFinite(r)) yRot = r; }
    public float getXRot() { return xRot; }
    public void setXRot(float r) { if (Float.isFinite(r)) xRot = Math.clamp(r % 360.0F, -90.0F, 90.0F); }
    /**
     * Gives the body yaw in this stub; Minecraft's base Entity returns 0, and only living entities
     * keep a separate head yaw.
     */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float r) {}
    public void setYBodyRot(float r) {}
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    /**
     * partialTick is ignored here, so the current rotation is used; Minecraft interpolates between
     * the old and current pitch and yaw.
     */
    public Vec3 getViewVector(float partialTick) { return calculateViewVector(getXRot(), getYRot()); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float p = xRot * Mth.DEG_TO_RAD, y = -yRot * Mth.DEG_TO_RAD;
        float cy = Mth.cos(y), sy = Mth.sin(y), cp = Mth.cos(p), sp = Mth.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float partialTick) { return getPosition(partialTick).add(0, getEyeHeight(), 0); }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public boolean closerThan(Entity e, double d) { return distanceToSqr(e) < d * d; }

    /** The block (or, when includeFluids, fluid) the entity looks at within the distance, or a miss at the end of the ray. */
    public net.minecraft.world.phys.HitResult pick(double distance, float partialTick, boolean includeFluids) {
        Vec3 from = getEyePosition(partialTick), to = from.add(getViewVector(partialTick).scale(distance));
        return level.clip(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                includeFluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    // --- size ---
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB box) { bb = box; }
    protected AABB makeBoundingBox() { return makeBoundingBox(position); }
    protected AABB makeBoundingBox(Vec3 pos) { return dimensions.makeBoundingBox(pos); }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
        bb = makeBoundingBox();
    }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }

    // --- physics ---
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean g) { onGround = g; }
    public boolean isNoGravity() { return entityData.get(DATA_NO_GRAVITY); }
    public void setNoGravity(boolean b) { entityData.set(DATA_NO_GRAVITY, b); }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }
    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0, -g, 0));
    }
    public boolean isInWater() { return wasTouchingWater; }
    public boolean isUnderWater() { return wasTouchingWater && level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(FluidTags.WATER); }

    /** Moves by delta, stopped by whatever the level says collides (blocks, hard entities); sets the collision flags and fall distance. */
    public void move(MoverType mover, Vec3 delta) {
        if (noPhysics) {
            setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
            horizontalCollision = verticalCollision = false;
            onGround = false;
            return;
        }
        // Unlike Minecraft's move, there is no stepping up onto ledges, no block speed factors and
        // no collision against exact block shapes. Each axis is cut back by allowed, a ten-step
        // bisection, so a blocked move can stop short of contact by up to 1/1024 of its length,
        // which is about 0.001 for a 1-block fall.
        AABB box = getBoundingBox();
        double dy = allowed(box, 0, delta.y, 0);
        box = box.move(0, dy, 0);
        boolean xFirst = Math.abs(delta.x) >= Math.abs(delta.z);
        double dx, dz;
        if (xFirst) {
            dx = allowed(box, delta.x, 0, 0);
            box = box.move(dx, 0, 0);
            dz = allowed(box, 0, 0, delta.z);
        } else {
            dz = allowed(box, 0, 0, delta.z);
            box = box.move(0, 0, dz);
            dx = allowed(box, delta.x, 0, 0);
        }
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        boolean xHit = dx != delta.x, zHit = dz != delta.z;
        horizontalCollision = xHit || zHit;
        verticalCollision = dy != delta.y;
        onGround = verticalCollision && delta.y < 0;
        BlockPos on = getOnPos();
        checkFallDamage(dy, onGround, level.getBlockState(on), on);
        if (xHit || zHit || verticalCollision)
            setDeltaMovement(xHit ? 0 : deltaMovement.x, verticalCollision ? 0 : deltaMovement.y, zHit ? 0 : deltaMovement.z);
    }

    private double allowed(AABB box, double x, double y, double z) {
        double full = x + y + z;
        if (full == 0 || level.noCollision(this, box.move(x, y, z))) return full;
        if (!level.noCollision(this, box)) return full;
        double lo = 0, hi = 1;
        for (int i = 0; i < 10; i++) {
            double mid = (lo + hi) / 2;
            if (level.noCollision(this, box.move(x * mid, y * mid, z * mid))) lo = mid; else hi = mid;
        }
        return full * lo;
    }

    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // Minecraft lands through the block's fallOn hook, so blocks such as hay or slime can
            // scale or cancel the damage; here state and pos are unused and the multiplier is
            // always 1.
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (y < 0) fallDistance -= y;
    }
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) { return false; }
    public void resetFallDistance() { fallDistance = 0; }

    // --- ticking ---
    public void tick() { baseTick(); }

    public void baseTick() {
        // Only the fluid in the block at the entity's position counts; Minecraft checks fluid
        // height across every block the bounding box overlaps and also pushes the entity along the
        // current.
        wasTouchingWater = level.getFluidState(blockPosition()).is(FluidTags.WATER);
        if (wasTouchingWater) resetFallDistance();
        if (!level.isClientSide() && remainingFireTicks > 0) {
            if (fireImmune()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                // Minecraft also skips this damage while the entity is in lava, and puts fire out
                // in rain as well as water.
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel sl) hurtServer(sl, damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
            if (wasTouchingWater) remainingFireTicks = 0;
        }
        if (!level.isClientSide()) setSharedFlag(FLAG_ONFIRE, remainingFireTicks > 0);
        if (getY() < level.getMinY() - 64) onBelowWorld();
        if (!level.isClientSide() && !isRemoved()) checkInsideBlocks();
        firstTick = false;
    }

    protected void onBelowWorld() { discard(); }

    /** As the game does after each move: every block the bounding box overlaps gets its entityInside hook. */
    protected void checkInsideBlocks() {
        // Here this runs from baseTick over the final box only, unlike Minecraft, which visits the
        // blocks along the path of each move.
        AABB box = getBoundingBox().deflate(1.0E-5);
        net.minecraft.world.entity.InsideBlockEffectApplier effects = new net.minecraft.world.entity.InsideBlockEffectApplier() {};
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
            if (isRemoved()) return;
            BlockState state = level.getBlockState(p);
            if (!state.isAir()) state.entityInside(level, p.immutable(), this, effects, true);
        }
    }

    // --- removal and life ---
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    @Nullable public RemovalReason getRemovalReason() { return removalReason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    protected void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        onRemoval(reason);
        level.onEntityRemoved(this);
    }
    public void onRemoval(RemovalReason reason) {}
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public void setLevelCallbackRemoved() {}

    // --- damage ---
    public boolean hurtClient(DamageSource source) { return false; }
    /** Damages on the server; on a client only says whether it would. */
    public final boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel sl ? hurtServer(sl, source, amount) : hurtClient(source);
    }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean b) { invulnerable = b; }
    public boolean isInvulnerableToBase(DamageSource source) {
        // Only out_of_world gets past the invulnerable flag here; Minecraft tests the
        // bypasses_invulnerability tag, which also covers generic_kill, and also spares
        // fall-damage-immune entity types from fall damage.
        return isRemoved() || invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD) && !source.isCreativePlayer()
                || source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) && fireImmune();
    }
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerableToBase(source); }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return !fireImmune() && (remainingFireTicks > 0 || getSharedFlag(FLAG_ONFIRE)); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int t) { remainingFireTicks = t; }
    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = 0; setSharedFlag(FLAG_ONFIRE, false); }

    // --- flags, pose, name ---
    protected boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }
    protected void setSharedFlag(int flag, boolean set) {
        byte b = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? b | 1 << flag : b & ~(1 << flag)));
    }
    public boolean isShiftKeyDown() { return getSharedFlag(FLAG_SHIFT_KEY_DOWN); }
    public void setShiftKeyDown(boolean b) { setSharedFlag(FLAG_SHIFT_KEY_DOWN, b); }
    public boolean isSteppingCarefully() { return isShiftKeyDown(); }
    public boolean isCrouching() { return hasPose(Pose.CROUCHING); }
    public boolean isSprinting() { return getSharedFlag(FLAG_SPRINTING); }
    public void setSprinting(boolean b) { setSharedFlag(FLAG_SPRINTING, b); }
    public boolean isInvisible() { return getSharedFlag(FLAG_INVISIBLE); }
    public void setInvisible(boolean b) { setSharedFlag(FLAG_INVISIBLE, b); }
    public boolean hasGlowingTag() { return getSharedFlag(FLAG_GLOWING); }
    public void setGlowingTag(boolean b) { setSharedFlag(FLAG_GLOWING, b); }
    public Pose getPose() { return entityData.get(DATA_POSE); }
    public void setPose(Pose pose) { entityData.set(DATA_POSE, pose); }
    public boolean hasPose(Pose pose) { return getPose() == pose; }
    public boolean isSpectator() { return false; }
    public boolean isSilent() { return entityData.get(DATA_SILENT); }
    public void setSilent(boolean b) { entityData.set(DATA_SILENT, b); }
    public int getMaxAirSupply() { return 300; }
    public int getAirSupply() { return entityData.get(DATA_AIR_SUPPLY_ID); }
    public void setAirSupply(int air) { entityData.set(DATA_AIR_SUPPLY_ID, air); }

    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : getTypeName();
    }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    @Nullable public Component getCustomName() { return entityData.get(DATA_CUSTOM_NAME).orElse(null); }
    public boolean hasCustomName() { return entityData.get(DATA_CUSTOM_NAME).isPresent(); }
    public void setCustomName(@Nullable Component name) { entityData.set(DATA_CUSTOM_NAME, Optional.ofNullable(name)); }
    public boolean isCustomNameVisible() { return entityData.get(DATA_CUSTOM_NAME_VISIBLE); }
    public void setCustomNameVisible(boolean b) { entityData.set(DATA_CUSTOM_NAME_VISIBLE, b); }

    // --- tags and NeoForge persistent data ---
    public Set<String> getTags() { return tags; }
    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // --- riding (kept as plain links) ---
    public List<Entity> getPassengers() { return passengers; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    @Nullable public Entity getVehicle() { return vehicle; }
    public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }
    public boolean isPassengerOfSameVehicle(Entity other) { return getRootVehicle() == other.getRootVehicle(); }
    public boolean startRiding(Entity v) {
        // Minecraft also refuses when this entity already sits somewhere in v's chain of vehicles,
        // and it consults canRide and canAddPassenger; this stub makes neither check.
        if (v == vehicle || v == this) return false;
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }
    public void ejectPassengers() { for (Entity p : List.copyOf(passengers)) p.stopRiding(); }

    // --- interaction hooks ---
    public void playerTouch(Player player) {}
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean canBeCollidedWith(@Nullable Entity other) { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    /**
     * A fixed 64-block range here; Minecraft scales it by the bounding box's average side length
     * and the view scale, for example 64 blocks for a size-1 box and 128 for size 2.
     */
    public boolean shouldRenderAtSqrDistance(double d) { return d < 64.0 * 64.0; }
    protected MovementEmission getMovementEmission() { return MovementEmission.ALL; }
    /**
     * allowPassengers is ignored here; Minecraft refuses a passenger unless it is true.
     */
    public boolean canUsePortal(boolean allowPassengers) { return isAlive(); }
    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}
    public void onAddedToLevel() {}
    public void onRemovedFromLevel() {}

    // --- sound ---
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    public void playSound(SoundEvent sound) { playSound(sound, 1.0F, 1.0F); }

    // --- drops ---
    @Nullable public ItemEntity spawnAtLocation(ServerLevel level, ItemLike item) { return spawnAtLocation(level, new ItemStack(item), 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }
    @Nullable public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack.copy());
        item.setDefaultPickUpDelay();
        if (captureDrops() != null) captureDrops().add(item);
        else level.addFreshEntity(item);
        return item;
    }
    /** NeoForge's drop capture: while dying, a living entity collects its drops here instead of adding them to the level. */
    @Nullable public java.util.Collection<ItemEntity> captureDrops() { return null; }

    // --- saving ---
    private static final Codec<List<Double>> DOUBLES = Codec.DOUBLE.listOf();
    private static final Codec<List<Float>> FLOATS = Codec.FLOAT.listOf();

    public void saveWithoutId(ValueOutput out) {
        out.store("Pos", DOUBLES, List.of(getX(), getY(), getZ()));
        out.store("Motion", DOUBLES, List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        out.store("Rotation", FLOATS, List.of(getYRot(), getXRot()));
        out.putDouble("fall_distance", fallDistance);
        out.putShort("Fire", (short) remainingFireTicks);
        out.putShort("Air", (short) getAirSupply());
        out.putBoolean("OnGround", onGround);
        out.putBoolean("Invulnerable", invulnerable);
        // The UUID is stored as two longs here, while Minecraft writes a single UUID int array, so
        // neither format reads the other's UUID.
        out.putLong("UUIDMost", uuid.getMostSignificantBits());
        out.putLong("UUIDLeast", uuid.getLeastSignificantBits());
        Component name = getCustomName();
        // Only the plain text is kept here, unlike Minecraft, which saves the whole text
        // component, so styles and translations are lost on reload.
        if (name != null) out.putString("CustomName", name.getString());
        if (isCustomNameVisible()) out.putBoolean("CustomNameVisible", true);
        if (isSilent()) out.putBoolean("Silent", true);
        if (isNoGravity()) out.putBoolean("NoGravity", true);
        if (!tags.isEmpty()) out.store("Tags", Codec.STRING.listOf(), List.copyOf(tags));
        if (persistentData != null && !persistentData.isEmpty()) out.store("NeoForgeData", CompoundTag.CODEC, persistentData);
        addAdditionalSaveData(out);
    }

    /** Saves with the type id, as the game does for entities it can recreate; false for removed entities. */
    public boolean save(ValueOutput out) {
        // Any removed entity is refused here; Minecraft's removal reasons also say whether to
        // save, so an entity unloaded to its chunk is still written, and save also skips
        // passengers, which their vehicle writes.
        if (isRemoved()) return false;
        out.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(out);
        return true;
    }

    public void load(ValueInput in) {
        List<Double> pos = in.read("Pos", DOUBLES).orElse(List.of(0.0, 0.0, 0.0));
        List<Double> motion = in.read("Motion", DOUBLES).orElse(List.of(0.0, 0.0, 0.0));
        List<Float> rot = in.read("Rotation", FLOATS).orElse(List.of(0.0F, 0.0F));
        setDeltaMovement(motion.get(0), motion.get(1), motion.get(2));
        snapTo(pos.get(0), pos.get(1), pos.get(2), rot.get(0), rot.get(1));
        fallDistance = in.getDoubleOr("fall_distance", 0.0);
        remainingFireTicks = in.getShortOr("Fire", (short) 0);
        setAirSupply(in.getShortOr("Air", (short) getMaxAirSupply()));
        onGround = in.getBooleanOr("OnGround", false);
        invulnerable = in.getBooleanOr("Invulnerable", false);
        Optional<Long> most = in.getLong("UUIDMost"), least = in.getLong("UUIDLeast");
        if (most.isPresent() && least.isPresent()) uuid = new UUID(most.get(), least.get());
        in.read("CustomName", Codec.STRING).ifPresent(s -> setCustomName(Component.literal(s)));
        setCustomNameVisible(in.getBooleanOr("CustomNameVisible", false));
        setSilent(in.getBooleanOr("Silent", false));
        setNoGravity(in.getBooleanOr("NoGravity", false));
        tags.clear();
        in.read("Tags", Codec.STRING.listOf()).ifPresent(tags::addAll);
        persistentData = in.read("NeoForgeData", CompoundTag.CODEC).orElse(null);
        readAdditionalSaveData(in);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }
}
