/*
 * Defines a flying hostile mob that hovers with gravity off, circles its target and fires
 * MagiaBruxa projectiles from the tip of its staff. Two inner goals share the mob's state. VooGoal
 * steers the flying move control toward an orbit point or a wandering point. MagiaGoal keeps
 * looking at the target and, once its cooldown has run out and it has line of sight, spawns the
 * projectile at the point given by orbeDoCajado. Static helpers register the spawn placement rule
 * and the base attributes.
 */
package br.com.calvovik.entity;

import br.com.calvovik.onirico.VidaDosChefes;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * BRUXA - monstro voador sem gravidade que orbita o alvo e lança
 * {@link MagiaBruxa} a partir da ponta do cajado, a longa distância.
 */
public class BruxaEntity extends Monster {

	public BruxaEntity(EntityType<BruxaEntity> type, Level world) {
		super(type, world);
		// No experience is given on death.
		this.xpReward = 0;
		this.setNoAi(false);
		this.moveControl = new FlyingMoveControl(this, 20, true);
		// With gravity off, the mob stays wherever the flying move control places it instead of
		// falling between moves.
		this.setNoGravity(true);
	}

	/**
	 * Navegação aérea, com {@code canFloat} ativado.
	 */
	@Override
	protected PathNavigation createNavigation(Level world) {
		FlyingPathNavigation nav = new FlyingPathNavigation(this, world);
		// The navigation paths through the air, and canFloat lets the paths cross water.
		nav.setCanFloat(true);
		return nav;
	}

	@Override
	protected void registerGoals() {
		// Voo e magia ficam a cargo das metas próprias.
		this.goalSelector.addGoal(1, new FloatGoal(this));
		// MagiaGoal claims only LOOK and VooGoal claims only MOVE, so the two run at the same time
		// despite their different priorities.
		this.goalSelector.addGoal(2, new MagiaGoal());
		this.goalSelector.addGoal(3, new VooGoal());
		this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 24.0F));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		// The true argument means a player must be seen before being chosen as a target.
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	/** Movimento: órbita ao redor do alvo ou vagueio perto do chão sem alvo,
	 *  recalculado a cada poucos ticks. */
	private class VooGoal extends Goal {
		/**
		 * Ticks left until the next destination is chosen. It starts at 0, so the first tick picks
		 * a destination at once.
		 */
		private int espera;

		VooGoal() {
			this.setFlags(EnumSet.of(Goal.Flag.MOVE));
		}

		@Override
		public boolean canUse() {
			// Always runnable, so movement is recomputed whether or not there is a target.
			return true;
		}

		@Override
		public boolean requiresUpdateEveryTick() {
			return true;
		}

		@Override
		public void tick() {
			if (--espera > 0) {
				return;
			}
			// While chasing, a new point is chosen every 10 ticks. The wander branch overrides
			// this with 40 to 79 ticks.
			espera = 10;
			LivingEntity alvo = BruxaEntity.this.getTarget();
			Vec3 ponto;
			// Com alvo: anel de raio 7 acima dele, com ângulo e altura variando no tempo.
			// Sem alvo: ponto aleatório próximo, 3 blocos acima do chão.
			if (alvo != null && alvo.isAlive()) {
				// The angle advances 0.03 radians per tick, so a full circle takes about 209
				// ticks. The height follows a sine 1.7 times faster and stays between 2.5 and 5.5
				// blocks above the target.
				double t = BruxaEntity.this.tickCount * 0.03;
				ponto = alvo.position().add(
						Math.cos(t) * 7.0,
						4.0 + Math.sin(t * 1.7) * 1.5,
						Math.sin(t) * 7.0);
			} else {
				RandomSource r = BruxaEntity.this.getRandom();
				Vec3 aqui = BruxaEntity.this.position();
				ponto = new Vec3(
						aqui.x + r.nextGaussian() * 4.0,
						chao(aqui) + 3.0,
						aqui.z + r.nextGaussian() * 4.0);
				// nextInt(40) gives 0 to 39, so wandering pauses last 40 to 79 ticks.
				espera = 40 + r.nextInt(40);
			}
			// Desce até 6 blocos procurando o primeiro ponto SEM colisão.
			for (int i = 0; i < 6 && !cabe(ponto); i++) {
				// Example: a point inside a ceiling drops one block at a time, at most six times.
				ponto = ponto.add(0, -1, 0);
			}
			// If no clear spot was found within the six steps, the previous wanted position is
			// kept unchanged.
			if (cabe(ponto)) {
				BruxaEntity.this.moveControl.setWantedPosition(ponto.x, ponto.y, ponto.z, 1.0);
			}
		}

		/**
		 * Scans down from p, at most 24 blocks and never below the world's minimum y, and returns
		 * the y of the first position whose block below is not air, which is the standing height.
		 * If nothing solid is found, it returns p.y - 3, so the caller's +3 gives back exactly the
		 * current height.
		 */
		private double chao(Vec3 p) {
			BlockPos.MutableBlockPos b = BlockPos.containing(p).mutable();
			for (int i = 0; i < 24 && b.getY() > BruxaEntity.this.level().getMinY(); i++) {
				if (!BruxaEntity.this.level().getBlockState(b.below()).isAir()) {
					return b.getY();
				}
				b.move(0, -1, 0);
			}
			return p.y - 3.0;
		}

		private boolean cabe(Vec3 p) {
			// The mob's own box is moved by the offset from its current position to p, so the test
			// uses its real size at the candidate point.
			AABB caixa = BruxaEntity.this.getBoundingBox().move(p.subtract(BruxaEntity.this.position()));
			return BruxaEntity.this.level().noCollision(BruxaEntity.this, caixa);
		}
	}

	/** MAGIA do CAJADO a longo alcance. */
	private class MagiaGoal extends Goal {
		/**
		 * The first cast waits 30 ticks, and later casts wait 50.
		 */
		private int recarga = 30;

		MagiaGoal() {
			this.setFlags(EnumSet.of(Goal.Flag.LOOK));
		}

		@Override
		public boolean canUse() {
			LivingEntity alvo = BruxaEntity.this.getTarget();
			// 1600 is 40 squared, so casting is allowed within 40 blocks, the same as
			// FOLLOW_RANGE.
			return alvo != null && alvo.isAlive()
					&& BruxaEntity.this.distanceToSqr(alvo) < 1600.0;
		}

		@Override
		public boolean requiresUpdateEveryTick() {
			return true;
		}

		@Override
		public void tick() {
			LivingEntity alvo = BruxaEntity.this.getTarget();
			if (alvo == null) {
				return;
			}
			BruxaEntity.this.getLookControl().setLookAt(alvo, 30.0F, 30.0F);
			// The cooldown keeps counting down while sight is blocked, so once it has run out the
			// spell fires on the first tick the target is visible.
			if (--recarga > 0 || !BruxaEntity.this.getSensing().hasLineOfSight(alvo)) {
				return;
			}
			recarga = 50;
			BruxaEntity.this.swing(InteractionHand.MAIN_HAND);
			// Projétil nasce na ponta do cajado, não no centro do corpo.
			Vec3 saida = BruxaEntity.this.orbeDoCajado();
			// Aims from the staff tip at the centre of the target's box, not from the mob's eyes.
			Vec3 direcao = alvo.getBoundingBox().getCenter().subtract(saida);
			MagiaBruxa magia = new MagiaBruxa(BruxaEntity.this.level(), BruxaEntity.this, alvo, direcao);
			// The position is set after construction, so the spawn point is the staff tip whatever
			// position the constructor left.
			magia.setPos(saida);
			BruxaEntity.this.level().addFreshEntity(magia);
			// With a null player, the sound is sent to every nearby player.
			BruxaEntity.this.level().playSound(null, BruxaEntity.this.blockPosition(),
					SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.HOSTILE, 1.5F, 1.4F);
		}
	}

	/** Posição do orbe na ponta do CAJADO, à direita do corpo, pela rotação do corpo;
	 *  no servidor também emite partículas ali. */
	private Vec3 orbeDoCajado() {
		// Converts degrees to radians. Forward is (-sin, 0, cos), the facing vector for that yaw,
		// and right is forward turned 90 degrees in the horizontal plane.
		float giro = this.yBodyRot * ((float) Math.PI / 180F);
		Vec3 frente = new Vec3(-Mth.sin(giro), 0.0, Mth.cos(giro));
		Vec3 direita = new Vec3(-frente.z, 0.0, frente.x);
		// Example at yaw 0: forward is (0,0,1) and right is (-1,0,0), so the tip sits 0.42 west,
		// 0.2 south and 2.3 up from the feet.
		Vec3 p = this.position()
				.add(direita.scale(0.42))
				.add(frente.scale(0.2))
				.add(0.0, 2.3, 0.0);
		// Particles are sent only from the server. Callers on the client get the position without
		// any effect.
		if (this.level() instanceof ServerLevel sl) {
			sl.sendParticles(ParticleTypes.WITCH, p.x, p.y, p.z, 12, 0.2, 0.2, 0.2, 0.05);
		}
		return p;
	}

	@Override
	public void aiStep() {
		super.aiStep();
		// Client side only, on about one tick in four, adds an ambient witch particle near the
		// body.
		if (this.level().isClientSide() && this.random.nextInt(4) == 0) {
			this.level().addParticle(ParticleTypes.WITCH, this.getRandomX(0.6), this.getRandomY(),
					this.getRandomZ(0.6), 0.0, 0.0, 0.0);
		}
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.WITCH_AMBIENT;
	}

	@Override
	public SoundEvent getHurtSound(DamageSource ds) {
		return SoundEvents.WITCH_HURT;
	}

	@Override
	public SoundEvent getDeathSound() {
		return SoundEvents.WITCH_DEATH;
	}

	@Override
	public boolean causeFallDamage(double distancia, float multiplicador, DamageSource source) {
		// Fall damage is turned off here and in checkFallDamage.
		return false;
	}

	@Override
	protected void checkFallDamage(double y, boolean onGroundIn, BlockState state, BlockPos pos) {
		// Voa: sem dano de queda.
	}

	@Override
	protected float getFlyingSpeed() {
		// Air speed comes from the FLYING_SPEED attribute, which createAttributes sets to 0.45.
		return (float) this.getAttributeValue(Attributes.FLYING_SPEED);
	}

	/**
	 * No OVERWORLD aplica as regras da base; em outras dimensões sempre permite.
	 */
	@Override
	public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
		// Compares the dimension of the entity's own level, not the level passed in.
		if (this.level().dimension() != Level.OVERWORLD) {
			return true;
		}
		return super.checkSpawnRules(level, reason);
	}

	/**
	 * Replaces any existing placement for BRUXA. Spawns are on the ground at the
	 * motion-blocking-no-leaves heightmap and never on peaceful. Darkness is required unless the
	 * spawn reason ignores light, and the generic mob rules also apply.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
		event.register(ModEntities.BRUXA.get(), SpawnPlacementTypes.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.getDifficulty() != Difficulty.PEACEFUL
						&& (EntitySpawnReason.ignoresLightRequirements(reason)
								|| Monster.isDarkEnoughToSpawn(world, pos, random))
						&& Mob.checkMobSpawnRules(entityType, world, reason, pos, random)),
				RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the generic mob attributes and adds or overrides values. FOLLOW_RANGE 40
		// matches MagiaGoal's 40-block casting limit, and FLYING_SPEED feeds getFlyingSpeed.
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, VidaDosChefes.BRUXA);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 3);
		builder = builder.add(Attributes.FOLLOW_RANGE, 40);
		builder = builder.add(Attributes.STEP_HEIGHT, 0.6);
		builder = builder.add(Attributes.FLYING_SPEED, 0.45);
		return builder;
	}
}
