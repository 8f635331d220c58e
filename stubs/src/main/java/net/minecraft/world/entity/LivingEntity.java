// Stand-in for Minecraft's LivingEntity: an entity with health from attributes, damage and death (with NeoForge's events), drops, effects, equipment and simple movement.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Keeps health in synced data, clamped to the MAX_HEALTH attribute. Damage goes through
 * hurtServer, which posts the incoming-damage event and applies the invulnerability window. It
 * then calls actuallyHurt for armour, absorption and the damage events, and die and
 * dropAllDeathLoot when health reaches zero. tick runs equipment modifier updates, item use,
 * aiStep and the swing animation, while baseTick counts down the hurt, invulnerability and
 * player-credit timers and ticks effects. capturedDrops is non-null only while dropAllDeathLoot
 * gathers drops.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_ARROW_COUNT_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.INT);

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    public int hurtTime, hurtDuration, deathTime;
    public boolean swinging;
    public int swingTime;
    public float attackAnim, oAttackAnim;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    protected boolean dead;
    protected boolean jumping;
    protected float lastHurt;
    protected int noActionTime;
    private float speed;
    private float absorptionAmount;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerMemoryTime;
    @Nullable private DamageSource lastDamageSource;
    @Nullable private Collection<ItemEntity> capturedDrops;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    @Nullable private InteractionHand usedHand;
    @Nullable private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type), this::onAttributeUpdated);
        for (EquipmentSlot s : EquipmentSlot.values()) { equipment.put(s, ItemStack.EMPTY); lastEquipment.put(s, ItemStack.EMPTY); }
        setHealth(getMaxHealth());
        this.yRotO = getYRot();
        this.yHeadRot = getYRot();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
        builder.define(DATA_ARROW_COUNT_ID, 0);
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createLivingAttributes() {
        return net.minecraft.world.entity.ai.attributes.AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT).add(Attributes.SCALE)
                .add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER);
    }

    // --- attributes and health ---
    public AttributeMap getAttributes() { return attributes; }
    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }
    protected void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute() == Attributes.MAX_HEALTH && getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }
    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * Posts no LivingHealEvent, unlike NeoForge's game, whose listeners can change or cancel a
     * heal.
     */
    public void heal(float amount) {
        float h = getHealth();
        if (h > 0.0F) setHealth(h + amount);
    }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public int getArmorValue() { return Mth.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float a) { absorptionAmount = Math.max(0.0F, a); }
    public int getArrowCount() { return entityData.get(DATA_ARROW_COUNT_ID); }
    public void setArrowCount(int n) { entityData.set(DATA_ARROW_COUNT_ID, n); }
    public float getSpeed() { return speed; }
    public void setSpeed(float s) { speed = s; }
    protected float getFlyingSpeed() { return 0.02F; }
    @Override protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    // --- damage ---
    /** Damage as the game deals it: cooldown, incoming event, armour, absorption, the damage events, then death. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // There is no shield blocking here, unlike the game; only the invulnerability, sleep,
        // event and cooldown steps below apply.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (isSleeping()) stopSleeping();
        noActionTime = 0;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount, 20));
        if (incoming.isCanceled()) return false;
        amount = Math.max(0.0F, incoming.getAmount());
        boolean full = true;
        if (invulnerableTime > 10.0F) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
            full = false;
        } else {
            lastHurt = amount;
            invulnerableTime = incoming.getInvulnerabilityTicks();
            actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && !(attacker == this)) setLastHurtByMob(living);
        if (attacker instanceof Player p) { lastHurtByPlayer = p; lastHurtByPlayerMemoryTime = 100; }
        if (full) {
            hurtMarked = true;
            Entity direct = source.getDirectEntity();
            if (direct != null) {
                double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
                if (dx * dx + dz * dz >= 1.0E-4) knockback(0.4, dx, dz);
            }
        }
        lastDamageSource = source;
        if (isDeadOrDying()) {
            SoundEvent death = getDeathSound();
            if (death != null) playSound(death, getSoundVolume(), getVoicePitch());
            die(source);
        } else if (full) {
            SoundEvent hurt = getHurtSound(source);
            if (hurt != null) playSound(hurt, getSoundVolume(), getVoicePitch());
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return;
        // The game's magic step after armour (the Resistance effect and protection enchantments)
        // is skipped in this stub.
        amount = getDamageAfterArmorAbsorb(source, amount);
        float left = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - left));
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, left));
        float dealt = pre.getNewDamage();
        if (dealt != 0.0F) setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, dealt));
    }

    /** The game's armour formula: armour points and toughness cut the damage, at most by 80%. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float damage) {
        // The source is ignored, so damage types that bypass armour in the game are still reduced
        // here.
        float armor = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        if (armor <= 0.0F) return damage;
        float t = 2.0F + toughness / 4.0F;
        float r = Mth.clamp(armor - damage / t, armor * 0.2F, 20.0F);
        return damage * (1.0F - r / 25.0F);
    }

    public void knockback(double strength, double x, double z) {
        // Posts no LivingKnockBackEvent, unlike NeoForge, so listeners cannot change or cancel the
        // knockback.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hurtMarked = true;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }

    /** Death: the NeoForge death event (cancel keeps it alive), credit, drops through LivingDropsEvent, experience. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        dead = true;
        setPose(Pose.DYING);
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Loot is not gated by the doMobLoot game rule here, unlike the game.
        boolean recentlyHit = lastHurtByPlayerMemoryTime > 0;
        capturedDrops = new ArrayList<>();
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment(level);
        Collection<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled())
            for (ItemEntity item : drops) level.addFreshEntity(item);
        if (lastHurtByPlayer != null) {
            // Posts no LivingExperienceDropEvent, unlike NeoForge, so listeners cannot change the
            // experience dropped.
            int xp = getExperienceReward(level, source.getEntity());
            if (xp > 0) ExperienceOrb.award(level, position(), xp);
        }
    }
    @Override @Nullable public Collection<ItemEntity> captureDrops() { return capturedDrops; }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment(ServerLevel level) {}
    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return 0; }

    protected void tickDeath() {
        // Sends no death-particle entity event before removal, unlike the game.
        if (++deathTime >= 20 && !isRemoved() && !level().isClientSide()) remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        LivingFallEvent ev = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (ev.isCanceled()) return false;
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        int damage = Mth.ceil((ev.getDistance() - safe) * ev.getDamageMultiplier() * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage <= 0 || !(level() instanceof ServerLevel sl)) return false;
        hurtServer(sl, source, damage);
        return true;
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    @Nullable public Player getLastHurtByPlayer() { return lastHurtByPlayer; }
    @Nullable public DamageSource getLastDamageSource() { return lastDamageSource; }
    @Nullable public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }
    public boolean canAttack(LivingEntity target) { return !(target instanceof Player p && (p.isCreative() || p.isSpectator())) && target.isAlive(); }

    /** Whether nothing solid lies between this entity's eyes and the other's. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // --- sounds ---
    @Nullable protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    @Nullable protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }
    protected float getSoundVolume() { return 1.0F; }
    /**
     * Babies get no higher pitch here, unlike the game, which centres their pitch on 1.5.
     */
    public float getVoicePitch() { return (random.nextFloat() - random.nextFloat()) * 0.2F + 1.0F; }

    // --- effects ---
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    @Nullable public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    /**
     * Always true, unlike the game, which refuses some effects by entity type tag and lets
     * NeoForge's MobEffectEvent.Applicable decide.
     */
    public boolean canBeAffected(MobEffectInstance effect) { return true; }
    public final boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    /**
     * Posts no MobEffectEvent.Added, unlike NeoForge.
     */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            effect.getEffect().value().addAttributeModifiers(this, effect.getAmplifier());
            effect.getEffect().value().onEffectStarted(this, effect.getAmplifier());
            return true;
        }
        if (old.update(effect)) {
            old.getEffect().value().addAttributeModifiers(this, old.getAmplifier());
            return true;
        }
        return false;
    }
    public void forceAddEffect(MobEffectInstance effect, @Nullable Entity source) {
        removeEffect(effect.getEffect());
        addEffect(effect, source);
    }
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = activeEffects.remove(effect);
        if (old == null) return false;
        old.getEffect().value().removeAttributeModifiers(this);
        return true;
    }
    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        for (Holder<MobEffect> e : List.copyOf(activeEffects.keySet())) removeEffect(e);
        return any;
    }
    protected void tickEffects() {
        if (!(level() instanceof ServerLevel sl)) return;
        for (MobEffectInstance e : List.copyOf(activeEffects.values()))
            if (!e.tickServer(sl, this)) removeEffect(e.getEffect());
    }

    // --- equipment and hands ---
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> out = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) out.add(getItemBySlot(s));
        return out;
    }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(getSlotForHand(hand), stack); }
    public static EquipmentSlot getSlotForHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public boolean isHolding(net.minecraft.world.item.Item item) { return getMainHandItem().is(item) || getOffhandItem().is(item); }
    public void swing(InteractionHand hand) { swing(hand, false); }
    /**
     * updateSelf is ignored and no animation packet goes to watching clients. swingTime restarts
     * at 0 even mid-swing, unlike the game, which sets it to -1 and restarts only once the swing
     * is at least half done.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingTime = 0;
        swingingArm = hand;
    }

    /** How far through its arm swing the entity is (0 to 1), between the last tick and this one. */
    public float getAttackAnim(float partialTick) {
        float d = attackAnim - oAttackAnim;
        if (d < 0.0F) d++;
        return oAttackAnim + d * partialTick;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    @Nullable public InteractionHand getUsedItemHand() { return usedHand; }
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
    }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; usedHand = null; }
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (usedHand == null || getItemInHand(usedHand) != useItem) { stopUsingItem(); return; }
        useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
        if (--useItemRemaining <= 0 && !level().isClientSide()) {
            ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
            InteractionHand hand = usedHand;
            stopUsingItem();
            if (result != getItemInHand(hand)) setItemInHand(hand, result);
        }
    }

    /** Applies the attribute modifiers of changed equipment, as the game does each tick (with NeoForge's ItemAttributeModifierEvent). */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = lastEquipment.get(slot); // a player's main hand is its selected slot
            if (ItemStack.matches(now, before)) continue;
            forEachModifier(before, slot, (a, m) -> { AttributeInstance i = getAttribute(a); if (i != null) i.removeModifier(m.id()); });
            forEachModifier(now, slot, (a, m) -> { AttributeInstance i = getAttribute(a); if (i != null) i.addOrUpdateTransientModifier(m); });
            lastEquipment.put(slot, now.copy());
        }
    }
    private static void forEachModifier(ItemStack stack, EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        if (stack.isEmpty()) return;
        List<ItemAttributeModifierEvent.Entry> defaults = new ArrayList<>();
        for (ItemAttributeModifiers.Entry e : stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers())
            defaults.add(new ItemAttributeModifierEvent.Entry(e.attribute(), e.modifier(), e.slot()));
        for (ItemAttributeModifierEvent.Entry e : NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(stack, defaults)).getModifiers())
            if (e.slot().test(slot)) action.accept(e.attribute(), e.modifier());
    }

    /** Teleports to the first standing spot at or below (x, y, z); stays put and answers false when that spot is blocked or wet. */
    public boolean randomTeleport(double x, double y, double z, boolean broadcast) {
        double ox = getX(), oy = getY(), oz = getZ();
        BlockPos pos = BlockPos.containing(x, y, z);
        if (!level().hasChunkAt(pos)) return false;
        boolean ground = false;
        while (!ground && pos.getY() > level().getMinY()) {
            BlockPos below = pos.below();
            if (level().getBlockState(below).blocksMotion()) ground = true;
            else { y--; pos = below; }
        }
        if (!ground) return false;
        teleportTo(x, y, z);
        if (level().noCollision(this, getBoundingBox()) && level().getFluidState(blockPosition()).isEmpty()) return true;
        teleportTo(ox, oy, oz);
        return false;
    }
    protected void doPush(Entity other) { other.push(this); }

    // --- sleeping ---
    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public boolean isSleeping() { return sleepingPos != null; }
    public void startSleeping(BlockPos pos) { sleepingPos = pos; setPose(Pose.SLEEPING); setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5); }
    public void stopSleeping() { sleepingPos = null; setPose(Pose.STANDING); }

    // --- ticking and movement ---
    @Override
    public void tick() {
        super.tick();
        detectEquipmentUpdates();
        updatingUsingItem();
        aiStep();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        oAttackAnim = attackAnim;
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        attackAnim = swingTime / 6.0F;
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && level() instanceof ServerLevel sl && getY() < level().getMinY() - 64) hurtServer(sl, damageSources().fellOutOfWorld(), 4.0F);
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        if (isDeadOrDying()) tickDeath();
        tickEffects();
    }

    @Override protected void onBelowWorld() {}

    public void aiStep() {
        if (isImmobile()) { jumping = false; xxa = zza = 0.0F; }
        else if (!level().isClientSide()) serverAiStep();
        if (isSleeping()) return; // a sleeper lies still in the bed
        if (jumping && isInWater()) setDeltaMovement(getDeltaMovement().add(0, 0.04, 0));
        else if (jumping && onGround()) jumpFromGround();
        xxa *= 0.98F;
        zza *= 0.98F;
        travel(new Vec3(xxa, yya, zza));
    }
    protected boolean isImmobile() { return isDeadOrDying() || isSleeping(); }
    protected void serverAiStep() {}
    public void setJumping(boolean j) { jumping = j; }
    protected void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, Math.max(0.42, v.y), v.z);
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEvent.LivingJumpEvent(this));
    }

    /** Air and ground movement: input turned by yaw, collision-checked move, gravity and drag. */
    public void travel(Vec3 input) {
        // Water and lava have no friction of their own here: the air and ground rule applies in
        // fluids too, unlike the game.
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        float s = onGround() ? getSpeed() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : getFlyingSpeed();
        moveRelative(s, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double y = v.y - getGravity();
        setDeltaMovement(v.x * friction, y * 0.98, v.z * friction);
    }

    // --- saving ---
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putFloat("Health", getHealth());
        out.putShort("HurtTime", (short) hurtTime);
        out.putShort("DeathTime", (short) deathTime);
        out.putFloat("AbsorptionAmount", getAbsorptionAmount());
        ValueOutput attrs = out.child("attributes");
        for (AttributeInstance i : attributes.getInstances()) attrs.putDouble(i.getAttribute().getRegisteredName(), i.getBaseValue());
        ValueOutput eq = out.child("equipment");
        for (EquipmentSlot s : EquipmentSlot.values())
            if (!equipment.get(s).isEmpty()) eq.store(s.getName(), ItemStack.CODEC, equipment.get(s));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        in.child("attributes").ifPresent(attrs -> {
            for (var a : net.minecraft.core.registries.BuiltInRegistries.ATTRIBUTE.listElements().toList()) {
                double base = attrs.getDoubleOr(a.getRegisteredName(), Double.NaN);
                AttributeInstance i = Double.isNaN(base) ? null : getAttribute(a);
                if (i != null) i.setBaseValue(base);
            }
        });
        setHealth(in.getFloatOr("Health", getMaxHealth()));
        hurtTime = in.getShortOr("HurtTime", (short) 0);
        deathTime = in.getShortOr("DeathTime", (short) 0);
        setAbsorptionAmount(in.getFloatOr("AbsorptionAmount", 0.0F));
        in.child("equipment").ifPresent(eq -> {
            for (EquipmentSlot s : EquipmentSlot.values()) equipment.put(s, eq.read(s.getName(), ItemStack.CODEC).orElse(ItemStack.EMPTY));
        });
    }

    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float r) { yHeadRot = r; }
    @Override public void setYBodyRot(float r) { yBodyRot = r; }
}
