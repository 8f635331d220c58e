/*
 * Defines a small, fast melee boss that chases players and fights back when hurt. On the server it
 * also runs a countdown: when the count reaches zero it plays a sound, drops one item at its feet
 * and starts a new random count. Spawning is checked in two places. The predicate registered in
 * init needs a non-peaceful world, enough darkness unless the spawn reason ignores light, and the
 * usual mob rules. checkSpawnRules keeps the superclass rules in the overworld only.
 * createAttributes supplies base stats with boss health.
 */
package br.com.calvovik.entity;

import br.com.calvovik.item.MagnataComponents;
import br.com.calvovik.onirico.VidaDosChefes;
import br.com.calvovik.sound.ModSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/** Duende: chefe baixinho e ligeiro que luta corpo a corpo, ri à toa e, de tempos
 *  em tempos, solta um peido e deixa {@code escremento_de_duende} no chão. */
public class DuendeEntity extends Monster {

	/** Ticks até o próximo peido (5 a 10 minutos, como o ovo da galinha). */
	private int tempoPeido;

	/**
	 * xpReward 0 means killing it gives no experience, and setNoAi(false) makes sure the goals
	 * below actually run.
	 */
	public DuendeEntity(EntityType<DuendeEntity> type, Level world) {
		super(type, world);
		this.xpReward = 0;
		this.setNoAi(false);
		// nextInt(6000) returns 0..5999, so the first count is 6000..11999 ticks; at 20 ticks per
		// second that is 300 to just under 600 seconds.
		this.tempoPeido = 6000 + this.random.nextInt(6000);
	}

	/**
	 * Lower numbers win. Floating at 0 keeps it from drowning, attacking at 2 overrides wandering
	 * and looking, and in the target selector retaliation at 1 beats picking the nearest visible
	 * player at 2.
	 */
	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(0, new FloatGoal(this));
		// Speed modifier 1.3 makes it rush its target; false means it stops chasing once it loses
		// sight of it.
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3, false));
		this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
		this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0f));
		this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void aiStep() {
		// The normal mob tick runs first, so the countdown adds to movement and AI and does not
		// replace them.
		super.aiStep();
		// Só no servidor: o peido derruba o escremento e reinicia a contagem.
		if (this.level() instanceof ServerLevel level && this.isAlive() && --tempoPeido <= 0) {
			// Because of short-circuit evaluation, the decrement happens only after the server and
			// alive checks pass, so a client copy or a dead duende never counts down; the pitch
			// varies between 0.9 and 1.1.
			this.playSound(ModSounds.DUENDE_PEIDO.get(), 1.0f, 0.9f + this.random.nextFloat() * 0.2f);
			this.spawnAtLocation(level, MagnataComponents.ESCREMENTO_DE_DUENDE.get());
			// Same range as the constructor, so every interval is 6000..11999 ticks.
			tempoPeido = 6000 + this.random.nextInt(6000);
		}
	}

	@Override
	protected SoundEvent getAmbientSound() { return ModSounds.DUENDE_RISADA.get(); }

	/**
	 * Sets the base gap between the laugh sounds to 200 ticks, ten seconds.
	 */
	@Override
	public int getAmbientSoundInterval() { return 200; }

	@Override public SoundEvent getHurtSound(DamageSource ds) { return SoundEvents.GENERIC_HURT; }
	@Override public SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

	/**
	 * The dimension comes from the entity's own level(), not from the accessor argument.
	 */
	@Override
	public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
		// No overworld segue as regras normais; nas outras dimensões sempre pode nascer.
		if (this.level().dimension() == Level.OVERWORLD) return super.checkSpawnRules(level, reason);
		// Outside the overworld every superclass spawn check is skipped.
		return true;
	}

	/**
	 * REPLACE swaps out any placement rule already registered for this type; the lambda's
	 * conditions short-circuit left to right.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
		event.register(ModEntities.DUENDE.get(), SpawnPlacementTypes.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.getDifficulty() != Difficulty.PEACEFUL)
						&& (EntitySpawnReason.ignoresLightRequirements(reason)
								|| Monster.isDarkEnoughToSpawn(world, pos, random))
						&& Mob.checkMobSpawnRules(entityType, world, reason, pos, random),
				RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Vida de chefe (VidaDosChefes.DUENDE); o altar do Onírico ajusta vida, dano,
		// alcance e resistência a empurrão.
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		// 0.32 is faster than the 0.25 used for the slower mobs.
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.32);
		builder = builder.add(Attributes.MAX_HEALTH, VidaDosChefes.DUENDE);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 3);
		builder = builder.add(Attributes.FOLLOW_RANGE, 40);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0);
		// Step height 0.6 lets it walk up slab-high ledges without jumping.
		builder = builder.add(Attributes.STEP_HEIGHT, 0.6);
		return builder;
	}
}
