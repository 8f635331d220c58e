// Stand-in for Minecraft's Mob: a living entity with AI: goal and target selectors run each server tick, a target, move/look controls and (no-op) navigation.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Adds AI to the living entity. serverAiStep runs sensing, then the target and goal selectors,
 * doing a full selection on alternate ticks and otherwise ticking only the running goals. It then
 * runs navigation and the move, look and jump controls, and skips all of these when the NoAI bit
 * of the synced flag byte is set.
 */
public abstract class Mob extends LivingEntity {
    private static final EntityDataAccessor<Byte> DATA_MOB_FLAGS_ID = SynchedEntityData.defineId(Mob.class, EntityDataSerializers.BYTE);
    private static final int MOB_FLAG_NO_AI = 1, MOB_FLAG_AGGRESSIVE = 4;

    public int ambientSoundTime;
    protected int xpReward;
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private final Sensing sensing;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean spawnCancelled;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        if (!level.isClientSide()) registerGoals();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MOB_FLAGS_ID, (byte) 0);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    @Override public void setSpeed(float speed) { super.setSpeed(speed); setZza(speed); }
    public void setZza(float v) { zza = v; }
    public void setYya(float v) { yya = v; }
    public void setXxa(float v) { xxa = v; }
    public PathNavigation getNavigation() { return navigation; }
    public Sensing getSensing() { return sensing; }
    public GoalSelector getGoalSelector() { return goalSelector; }
    public GoalSelector getTargetSelector() { return targetSelector; }
    @Nullable public LivingEntity getTarget() { return target; }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
    public int getMaxHeadXRot() { return 40; }
    public int getMaxHeadYRot() { return 75; }
    public int getHeadRotSpeed() { return 10; }

    private void setMobFlag(int flag, boolean on) {
        byte b = entityData.get(DATA_MOB_FLAGS_ID);
        entityData.set(DATA_MOB_FLAGS_ID, (byte) (on ? b | flag : b & ~flag));
    }
    public void setNoAi(boolean b) { setMobFlag(MOB_FLAG_NO_AI, b); }
    public boolean isNoAi() { return (entityData.get(DATA_MOB_FLAGS_ID) & MOB_FLAG_NO_AI) != 0; }
    public void setAggressive(boolean b) { setMobFlag(MOB_FLAG_AGGRESSIVE, b); }
    public boolean isAggressive() { return (entityData.get(DATA_MOB_FLAGS_ID) & MOB_FLAG_AGGRESSIVE) != 0; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public boolean removeWhenFarAway(double distance) { return true; }
    /** Despawning is driven by distance to players, which the game checks here; mobs far from every player go away. */
    public void checkDespawn() {
        // Only the far-distance rule is kept. There is no peaceful-difficulty despawn and no
        // random despawn of idle mobs, unlike the game.
        if (persistenceRequired || requiresCustomPersistence()) return;
        var nearest = level().getNearestPlayer(this, -1.0);
        if (nearest == null) return;
        double d = nearest.distanceToSqr(this);
        int far = getType().getCategory().getDespawnDistance();
        if (d > far * far && removeWhenFarAway(d)) discard();
    }

    // --- AI ---
    @Override
    protected void serverAiStep() {
        noActionTime++;
        if (isNoAi()) return;
        sensing.tick();
        // As the game does: a full goal selection every other tick, only the running goals in between.
        if ((tickCount + getId()) % 2 != 0 && tickCount > 1) {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        } else {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        if (level() instanceof ServerLevel sl) customServerAiStep(sl);
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }
    protected void customServerAiStep(ServerLevel level) {}

    @Override
    protected boolean isImmobile() { return super.isImmobile() || isNoAi(); }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            SoundEvent s = getAmbientSound();
            if (s != null) playSound(s, getSoundVolume(), getVoicePitch());
        }
    }

    @Nullable protected SoundEvent getAmbientSound() { return null; }
    public int getAmbientSoundInterval() { return 80; }

    /** A melee hit: the ATTACK_DAMAGE attribute as mob-attack damage, plus ATTACK_KNOCKBACK. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource source = damageSources().mobAttack(this);
        boolean hit = target.hurtServer(level, source, damage);
        if (hit) {
            float kb = (float) getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (kb > 0 && target instanceof LivingEntity l)
                l.knockback(kb * 0.5F, net.minecraft.util.Mth.sin(getYRot() * net.minecraft.util.Mth.DEG_TO_RAD), -net.minecraft.util.Mth.cos(getYRot() * net.minecraft.util.Mth.DEG_TO_RAD));
            setLastHurtMob(target);
        }
        return hit;
    }
    /**
     * Does nothing here, unlike the game, which records the hit entity and the time of the hit.
     */
    public void setLastHurtMob(Entity target) {}
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return getBoundingBox().inflate(0.8, 0.0, 0.8).intersects(target.getBoundingBox());
    }

    @Override
    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) { return xpReward; }

    // --- spawning ---
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) { return true; }
    public boolean checkSpawnObstruction(LevelReader level) { return level instanceof Level l ? l.noCollision(this, getBoundingBox()) : true; }
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        BlockPos below = pos.below();
        return EntitySpawnReason.isSpawner(reason) || level.getBlockState(below).isValidSpawn(level, below, type);
    }
    /**
     * Returns data untouched. The game also adds a random follow-range bonus and picks
     * left-handedness here.
     */
    @Nullable public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        return data;
    }
    public void spawnAnim() {}
    /** NeoForge: set by a finalize-spawn listener to stop a spawner from adding this mob. */
    public void setSpawnCancelled(boolean b) { spawnCancelled = b; }
    public boolean isSpawnCancelled() { return spawnCancelled; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("PersistenceRequired", persistenceRequired);
        if (isNoAi()) out.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        persistenceRequired = in.getBooleanOr("PersistenceRequired", false);
        setNoAi(in.getBooleanOr("NoAI", false));
    }
}
