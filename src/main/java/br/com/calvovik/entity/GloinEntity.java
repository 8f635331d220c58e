/*
 * Defines a slow, armoured melee boss that attacks players and strikes back at whatever hurts it.
 * It has no tick logic of its own: the goals set in registerGoals drive all its behaviour.
 * Spawning is checked in two places. The predicate registered in init needs a non-peaceful world,
 * enough darkness unless the spawn reason ignores light, and the usual mob rules. checkSpawnRules
 * applies the superclass rules in the overworld only. createAttributes supplies its base stats
 * with boss health.
 */
package br.com.calvovik.entity;

import br.com.calvovik.onirico.VidaDosChefes;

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

/** Gloin: anão parrudo, lento e difícil de empurrar, que luta corpo a corpo.
 *  O golpe de área fica a cargo do OniricoGameplay quando ele é chefe. */
public class GloinEntity extends Monster {

	/**
	 * xpReward 0 means the kill gives no experience, and setNoAi(false) keeps the goal selectors
	 * running.
	 */
	public GloinEntity(EntityType<GloinEntity> type, Level world) {
		super(type, world);
		this.xpReward = 0;
		this.setNoAi(false);
	}

	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(0, new FloatGoal(this));
		// true keeps it chasing the target even when it cannot see it, so a slow mob does not give
		// up as soon as the player turns a corner.
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1, true));
		// Wandering uses a 0.8 modifier, so when idle it moves slower than its base speed.
		this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
		this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0f));
		this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
		// Retaliation at priority 1 wins over picking the nearest visible player at 2.
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	/**
	 * No ambient sound is overridden, so it only makes the generic hurt and death sounds.
	 */
	@Override public SoundEvent getHurtSound(DamageSource ds) { return SoundEvents.GENERIC_HURT; }
	@Override public SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

	@Override
	public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
		// No overworld segue as regras normais; nas outras dimensões sempre pode nascer.
		if (this.level().dimension() == Level.OVERWORLD) return super.checkSpawnRules(level, reason);
		// In other dimensions none of the superclass spawn checks are applied.
		return true;
	}

	/**
	 * REPLACE swaps out any placement rule already registered for this type; the lambda's
	 * conditions short-circuit left to right.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
		event.register(ModEntities.GLOIN.get(), SpawnPlacementTypes.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.getDifficulty() != Difficulty.PEACEFUL)
						&& (EntitySpawnReason.ignoresLightRequirements(reason)
								|| Monster.isDarkEnoughToSpawn(world, pos, random))
						&& Mob.checkMobSpawnRules(entityType, world, reason, pos, random),
				RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Vida de chefe (VidaDosChefes.GLOIN); o altar do Onírico ajusta vida, dano,
		// alcance e resistência a empurrão.
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		// 0.25 movement speed is slower than the duende's 0.32.
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.25);
		builder = builder.add(Attributes.MAX_HEALTH, VidaDosChefes.GLOIN);
		// Armour 4 and knockback resistance 0.5 make it harder to hurt and push than the duende,
		// which has 0 for both.
		builder = builder.add(Attributes.ARMOR, 4);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 3);
		builder = builder.add(Attributes.FOLLOW_RANGE, 40);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
		builder = builder.add(Attributes.STEP_HEIGHT, 0.6);
		return builder;
	}
}
