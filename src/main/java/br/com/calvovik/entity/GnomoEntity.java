/*
 * Defines a boss monster that, on the server, casts one of three timed spells at its target and
 * otherwise fights with ordinary melee and wandering goals. The current spell and the laser's aim
 * point are synced entity data, so the client draws the charge particles and the beam from the
 * same state. A tick counter restarts on every spell change on both sides. PoderGoal chooses a
 * spell in start, steps it by elapsed ticks in tick, and calls disparaRaio, invocaPresas or
 * arremessa at fixed moments before returning to NADA. Outside spells the entity teleports near a
 * distant target and may dodge hits by teleporting away.
 */
package br.com.calvovik.entity;

import br.com.calvovik.onirico.VidaDosChefes;
import br.com.calvovik.sound.ModSounds;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/** Gnomo bruxo: chefe que alterna entre LASER, PRESAS e ARREMESSO, e desvia de
 *  tiros e golpes se teletransportando. */
public class GnomoEntity extends Monster {
	// Poderes (sincronizados).
	public static final int NADA = 0;
	public static final int RAIO_CARGA = 1; // LASER: carrega e dispara
	public static final int RAIO_FOGO = 2;  // (subestado interno do raio, visível aos clientes)
	public static final int PRESAS = 3;     // presas que brotam do chão
	public static final int ARREMESSO = 4;  // lança o alvo aos ares

	/**
	 * Spell timings are in ticks and are compared against tempoPoder, which restarts at each spell
	 * change.
	 */
	private static final int CARGA = 40; // 2s carregando o laser antes de disparar
	private static final int FOGO = 20;  // 1s do feixe
	/**
	 * Total lengths of the fangs and throw spells; their effects fire partway through, at tick 14
	 * and tick 12, leaving a wind-up and a recovery.
	 */
	private static final int PRESAS_T = 30;
	private static final int ARREMESSO_T = 24;
	/**
	 * Applied once to every living entity in the beam; for scale, the gnomo's own max health is
	 * 25,000.
	 */
	public static final float DANO_RAIO = 20_000f;

	/**
	 * Holds the current spell code; the server writes it only through poder(int), which also
	 * zeroes tempoPoder.
	 */
	private static final EntityDataAccessor<Integer> PODER =
			SynchedEntityData.defineId(GnomoEntity.class, EntityDataSerializers.INT);
	/** Ponto mirado pelo laser (centro do alvo na carga, ponto de impacto no disparo). */
	private static final EntityDataAccessor<org.joml.Vector3fc> MIRA =
			SynchedEntityData.defineId(GnomoEntity.class, EntityDataSerializers.VECTOR3);

	/**
	 * Ticks since the spell last changed. It grows every tick on both sides and is zeroed on the
	 * server by poder(int) and on the client when PODER arrives, so both follow the same timeline.
	 */
	private int tempoPoder;
	/** Cooldown do desvio defensivo (tiro/golpe → some e ressurge longe). */
	private int esperaDesvio;
	/**
	 * Ticks left before the next approach teleport; set to 100 after each attempt, whether or not
	 * a spot was found.
	 */
	private int esperaAproxima;

	public GnomoEntity(EntityType<GnomoEntity> type, Level world) {
		super(type, world);
		// No experience is dropped on death.
		this.xpReward = 0;
		this.setNoAi(false);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(PODER, NADA);
		builder.define(MIRA, new org.joml.Vector3f());
	}

	public int poder() { return entityData.get(PODER); }
	/**
	 * Rebuilds a Vec3 on each call from the float vector stored in MIRA, so the coordinates carry
	 * only float precision.
	 */
	public net.minecraft.world.phys.Vec3 mira() {
		org.joml.Vector3fc v = entityData.get(MIRA);
		return new net.minecraft.world.phys.Vec3(v.x(), v.y(), v.z());
	}
	public int tempoPoder() { return tempoPoder; }
	/**
	 * Zeroing tempoPoder here restarts the timeline that PoderGoal.tick reads.
	 */
	private void poder(int p) { entityData.set(PODER, p); tempoPoder = 0; }

	@Override
	public void onSyncedDataUpdated(EntityDataAccessor<?> chave) {
		super.onSyncedDataUpdated(chave);
		if (PODER.equals(chave)) tempoPoder = 0; // reinicia a contagem também no cliente
	}

	/** Ponto da mão erguida: à frente e um pouco à direita do corpo, ~0,95 acima dos
	 *  pés. Partículas e o laser partem daqui. */
	public static net.minecraft.world.phys.Vec3 maoErguida(net.minecraft.world.phys.Vec3 pe, float giroCorpo) {
		// Body yaw is converted from degrees to radians. With the game's yaw convention, yaw 0
		// faces +Z, and direita is frente turned a quarter turn. Example: feet at (0,64,0) and yaw
		// 0 give frente (0,0,1), direita (-1,0,0) and a hand point of (-0.15, 64.95, 0.55).
		float g = giroCorpo * ((float) Math.PI / 180f);
		net.minecraft.world.phys.Vec3 frente = new net.minecraft.world.phys.Vec3(
				-net.minecraft.util.Mth.sin(g), 0, net.minecraft.util.Mth.cos(g));
		net.minecraft.world.phys.Vec3 direita = new net.minecraft.world.phys.Vec3(-frente.z, 0, frente.x);
		return pe.add(frente.scale(0.55)).add(direita.scale(0.15)).add(0, 0.95, 0);
	}

	@Override
	protected void registerGoals() {
		// PoderGoal claims MOVE, LOOK and JUMP, so while a spell runs it holds off the melee,
		// stroll and look goals. FloatGoal, at priority 0 and using JUMP, can still take over in
		// water.
		this.goalSelector.addGoal(0, new FloatGoal(this));
		this.goalSelector.addGoal(1, new PoderGoal());
		this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, false));
		this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.9));
		this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 16.0f));
		this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public void tick() {
		super.tick();
		// The counter advances before the client branch so the client's copy keeps pace with the
		// server's for rendering.
		tempoPoder++;
		if (this.level().isClientSide()) {
			// Partículas na mão erguida durante a carga do laser.
			if (poder() == RAIO_CARGA && random.nextInt(2) == 0) {
				net.minecraft.world.phys.Vec3 m = maoErguida(position(), yBodyRot);
				this.level().addParticle(new DustParticleOptions(0x46E6F0, 1.2f),
						m.x + random.nextGaussian() * 0.2, m.y + random.nextGaussian() * 0.2,
						m.z + random.nextGaussian() * 0.2, 0, 0, 0);
			}
			return;
		}
		// Both cooldowns count down only on the server.
		if (esperaDesvio > 0) esperaDesvio--;
		if (esperaAproxima > 0) esperaAproxima--;

		LivingEntity alvo = this.getTarget();
		// Alvo a mais de 16 blocos: teletransporta para 3-6 blocos ao redor dele.
		if (alvo != null && alvo.isAlive() && poder() == NADA
				&& esperaAproxima == 0 && this.distanceToSqr(alvo) > 256.0) {
			esperaAproxima = 100;
			// Tries up to 16 random spots on a ring 3 to 6 blocks from the target, at the target's
			// feet height. The first successful teleport ends the loop; if all fail, the cooldown
			// still applies.
			for (int i = 0; i < 16; i++) {
				double ang = random.nextDouble() * Math.PI * 2.0;
				double r = 3.0 + random.nextDouble() * 3.0;
				if (teleporta(alvo.getX() + Math.cos(ang) * r, alvo.getY(),
						alvo.getZ() + Math.sin(ang) * r)) break;
			}
		}
	}

	private boolean teleporta(double x, double y, double z) {
		// The origin is captured before moving so the sound plays at the departure point, while
		// playSound then plays it at the arrival point.
		net.minecraft.world.phys.Vec3 de = position();
		// The true flag asks for teleport particles; randomTeleport returns false and leaves the
		// entity in place when no valid standing spot is found.
		boolean ok = this.randomTeleport(x, y, z, true);
		if (ok) {
			this.level().playSound(null, de.x, de.y, de.z, SoundEvents.ENDERMAN_TELEPORT,
					SoundSource.HOSTILE, 1.0f, 1.3f);
			this.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0f, 1.3f);
		}
		return ok;
	}

	/** Some e ressurge longe ao levar um projétil (45% de chance) ou um golpe direto
	 *  (25% de chance), fora de poderes e do cooldown. */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource fonte, float dano) {
		// A projectile hit is recognised by its direct entity. A melee hit is recognised when the
		// direct entity is a living attacker that is also the source's entity.
		Entity direta = fonte.getDirectEntity();
		boolean flecha = direta instanceof net.minecraft.world.entity.projectile.Projectile;
		boolean perto = direta instanceof LivingEntity && direta == fonte.getEntity();
		// A dodge happens only when the cooldown is clear and no spell is running. Example: an
		// arrow passes this roll 45% of the time and a sword blow 25%.
		if (esperaDesvio == 0 && poder() == NADA && (flecha || perto)
				&& random.nextFloat() < (flecha ? 0.45f : 0.25f)) {
			for (int i = 0; i < 16; i++) {
				// Candidate spots lie within 7 blocks on each horizontal axis and within 2 blocks
				// up or down.
				double nx = getX() + (random.nextDouble() - 0.5) * 14;
				double nz = getZ() + (random.nextDouble() - 0.5) * 14;
				if (teleporta(nx, getY() + random.nextInt(5) - 2, nz)) {
					esperaDesvio = 60;
					this.playSound(ModSounds.GNOMO_AMOSTRADINHO.get(), 1.4f, 1.0f);
					if (flecha) direta.discard(); // o projétil some
					// Returning here skips super.hurtServer, so no damage is taken. If all 16
					// tries fail, the hit lands normally.
					return false; // o tiro se perdeu
				}
			}
		}
		return super.hurtServer(level, fonte, dano);
	}

	// --- Magias: uma escolhida por investida ---
	private class PoderGoal extends Goal {
		/**
		 * Countdown before the next spell may start; it drops by one each time canUse is polled.
		 */
		private int espera = 60;
		private LivingEntity alvo;

		PoderGoal() {
			this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
		}

		@Override
		public boolean canUse() {
			// The pre-decrement makes the countdown advance even when there is no target.
			if (--espera > 0) return false;
			alvo = GnomoEntity.this.getTarget();
			// 1600 is 40 squared, matching the FOLLOW_RANGE attribute, and the target must also be
			// in sight.
			return alvo != null && alvo.isAlive()
					&& GnomoEntity.this.distanceToSqr(alvo) < 1600.0
					&& GnomoEntity.this.getSensing().hasLineOfSight(alvo);
		}

		@Override
		public boolean canContinueToUse() {
			// The goal runs exactly as long as a spell is set, so fim, by clearing the spell, also
			// ends the goal.
			return GnomoEntity.this.poder() != NADA && GnomoEntity.this.isAlive();
		}

		@Override
		public boolean requiresUpdateEveryTick() { return true; }

		@Override
		public void start() {
			double d = GnomoEntity.this.distanceTo(alvo);
			int peso = GnomoEntity.this.random.nextInt(8);
			// Laser de longe (>6), arremesso até 12 blocos, senão presas.
			int escolha = RAIO_CARGA;
			// Worked cases for peso from 0 to 7. At 20 blocks: 0 to 5 give the laser and 6 to 7
			// the fangs. At 10 blocks: 0 to 2 laser, 3 to 4 throw, 5 laser, 6 to 7 fangs. At 4
			// blocks: 0 to 4 throw, 5 to 7 fangs.
			if (d > 6 && peso < 3) escolha = RAIO_CARGA;
			else if (d < 12 && peso < 5) escolha = ARREMESSO;
			else if (d > 6 && peso < 6) escolha = RAIO_CARGA;
			else escolha = PRESAS;
			// Stopping navigation keeps the caster in place for the cast.
			GnomoEntity.this.getNavigation().stop();
			if (escolha == RAIO_CARGA) {
				// Mira no centro do alvo no início da carga.
				Vec3 m = alvo.getBoundingBox().getCenter();
				// The beam later fires at this stored point, not at wherever the target has moved
				// by then.
				GnomoEntity.this.entityData.set(MIRA, new org.joml.Vector3f((float) m.x, (float) m.y, (float) m.z));
				GnomoEntity.this.playSound(WyrmRegistry.SOM_CARGA.get(), 3.0f, 0.7f);
				GnomoEntity.this.playSound(ModSounds.REATOR_TRABALHANDO.get(), 3.0f, 1.0f);
				// Aviso na barra de ação dos jogadores próximos.
				for (Player p : GnomoEntity.this.level().getEntitiesOfClass(Player.class,
						GnomoEntity.this.getBoundingBox().inflate(40.0))) {
					// Only server players inside the box, which reaches 40 blocks out, receive the
					// action-bar warning.
					if (p instanceof net.minecraft.server.level.ServerPlayer sp)
						sp.sendOverlayMessage(net.minecraft.network.chat.Component.translatable("onirico.gnomo.laser"));
				}
			} else if (escolha == PRESAS) {
				GnomoEntity.this.playSound(SoundEvents.EVOKER_PREPARE_ATTACK, 2.0f, 0.8f);
			} else {
				GnomoEntity.this.playSound(SoundEvents.EVOKER_PREPARE_WOLOLO, 2.0f, 1.4f);
			}
			// Set last, so the spell and its zeroed counter start after the aim and sounds are in
			// place.
			GnomoEntity.this.poder(escolha);
		}

		@Override
		public void tick() {
			if (alvo == null) return;
			int p = GnomoEntity.this.poder();
			int t = GnomoEntity.this.tempoPoder;
			// Durante o laser olha para o ponto da mira; nos outros poderes, para o alvo.
			if (p == RAIO_CARGA || p == RAIO_FOGO) {
				net.minecraft.world.phys.Vec3 m = GnomoEntity.this.mira();
				GnomoEntity.this.getLookControl().setLookAt(m.x, m.y, m.z, 30f, 30f);
			} else {
				GnomoEntity.this.getLookControl().setLookAt(alvo, 30f, 30f);
			}

			// Laser timeline: charge for CARGA (40) ticks, then switch to RAIO_FOGO, which zeroes
			// the counter and fires once, then end after FOGO (20) more ticks.
			if (p == RAIO_CARGA && t >= CARGA) {
				GnomoEntity.this.poder(RAIO_FOGO); // subestado interno do laser (cliente renderiza)
				GnomoEntity.this.disparaRaio();
			} else if (p == RAIO_FOGO && t >= FOGO) {
				fim();
			} else if (p == PRESAS && t == 14) {
				// An exact-tick check fires the fangs once, at tick 14 of the 30-tick spell.
				GnomoEntity.this.invocaPresas(alvo);
			} else if (p == PRESAS && t >= PRESAS_T) {
				fim();
			} else if (p == ARREMESSO && t == 12) {
				// The throw fires once, at tick 12 of the 24-tick spell.
				GnomoEntity.this.arremessa(alvo);
			} else if (p == ARREMESSO && t >= ARREMESSO_T) {
				fim();
			}
		}

		private void fim() {
			GnomoEntity.this.poder(NADA);
			// Cooldown before the next spell: 80 to 119 polls of canUse.
			espera = 80 + GnomoEntity.this.random.nextInt(40);
		}

		@Override
		public void stop() {
			// Reached both after fim and when the goal is interrupted. Only an interruption leaves
			// a spell set, and then espera may be zero or below, so a floor of 80 is restored.
			if (GnomoEntity.this.poder() != NADA) GnomoEntity.this.poder(NADA);
			if (espera <= 0) espera = 80;
		}
	}

	/** Dispara o laser da mão até a mira (alcance 48, para no primeiro bloco), fere
	 *  quem estiver no feixe e explode no ponto de impacto. */
	private void disparaRaio() {
		// The aim update, damage and explosion run only on the server; clients learn the new MIRA
		// through synced data.
		if (!(this.level() instanceof ServerLevel level)) return;
		net.minecraft.world.phys.Vec3 de = maoErguida(position(), yBodyRot);
		// The direction runs from the hand to the point stored when the charge began.
		Vec3 dir = mira().subtract(de).normalize();
		Vec3 ate = de.add(dir.scale(48));
		// Block colliders stop the beam and fluids are ignored. With no block hit, clip reports
		// the 48-block end point as the location.
		net.minecraft.world.phys.BlockHitResult bate = level.clip(new net.minecraft.world.level.ClipContext(
				de, ate, net.minecraft.world.level.ClipContext.Block.COLLIDER,
				net.minecraft.world.level.ClipContext.Fluid.NONE, this));
		Vec3 fim = bate.getLocation();
		// The aim now becomes the impact point, which clients use as the beam's end during
		// RAIO_FOGO.
		entityData.set(MIRA, new org.joml.Vector3f((float) fim.x, (float) fim.y, (float) fim.z));

		// Dano em quem estiver perto da linha do feixe.
		var faixa = new net.minecraft.world.phys.AABB(de, fim).inflate(1.5);
		// The box is a coarse filter; each entity in it is then tested against the beam segment
		// itself.
		for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, faixa,
				cap -> cap != this && cap.isAlive())) {
			Vec3 c = e.getBoundingBox().getCenter();
			// Projects the entity's center onto the beam and clamps it to the segment to get the
			// nearest beam point. The entity is hit if its center lies within 1.2 plus half its
			// width of that point; for example, a player 0.6 wide is hit within 1.5 blocks.
			double t = Mth.clamp(c.subtract(de).dot(dir), 0, fim.distanceTo(de));
			if (c.distanceTo(de.add(dir.scale(t))) <= 1.2 + e.getBbWidth() / 2f) {
				e.hurtServer(level, damageSources().indirectMagic(this, this), DANO_RAIO);
			}
		}
		// A power-6 explosion with no fire and ExplosionInteraction.NONE, so blocks stay intact.
		level.explode(this, fim.x, fim.y, fim.z, 6.0f, false, Level.ExplosionInteraction.NONE);
		level.playSound(null, fim.x, fim.y, fim.z,
				WyrmRegistry.SOM_EXPLOSAO_FUSAO.get(), SoundSource.HOSTILE, 4.0f, 1.0f);

		this.playSound(WyrmRegistry.SOM_DESCARGA.get(), 4.0f, 0.8f);
		this.playSound(WyrmRegistry.SOM_FEIXE.get(), 3.0f, 1.0f);
		level.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION_EMITTER,
				fim.x, fim.y, fim.z, 2, 1, 1, 1, 0);
		level.sendParticles(new DustParticleOptions(0x3ED060, 2.5f), fim.x, fim.y, fim.z,
				80, 2, 2, 2, 0.1);
	}

	/** Presas que saem do chão: com o alvo a menos de 3 blocos, 8 em círculo ao redor
	 *  do gnomo; senão, uma linha de 14 na direção do alvo. */
	private void invocaPresas(LivingEntity alvo) {
		if (!(this.level() instanceof ServerLevel level)) return;
		// The search band spans both feet heights plus one block above the higher one, so fangs
		// find ground across steps between caster and target.
		double baseY = Math.min(alvo.getY(), getY());
		double topo = Math.max(alvo.getY(), getY()) + 1.0;
		// Angle in radians from caster to target on the XZ plane; it is used both for placement
		// and for the fangs' facing.
		float giro = (float) Mth.atan2(alvo.getZ() - getZ(), alvo.getX() - getX());
		// 9 is 3 squared.
		if (this.distanceToSqr(alvo) < 9.0) {
			// Círculo de presas a 1,5 bloco.
			for (int i = 0; i < 8; i++) {
				// Eight fangs 45 degrees apart, the first pointing at the target, all with no
				// delay.
				float g = giro + i * (float) Math.PI * 2f / 8f;
				presa(level, getX() + Mth.cos(g) * 1.5, getZ() + Mth.sin(g) * 1.5,
						baseY, topo, g, 0);
			}
		} else {
			for (int i = 0; i < 14; i++) {
				// Fangs are spaced 1.25 blocks apart and reach 17.5 blocks. A delay of i makes
				// each fang appear one tick after the previous one, so the line sweeps outward.
				double d = 1.25 * (i + 1);
				presa(level, getX() + Mth.cos(giro) * d, getZ() + Mth.sin(giro) * d,
						baseY, topo, giro, i);
			}
		}
		this.playSound(SoundEvents.EVOKER_CAST_SPELL, 2.0f, 0.8f);
	}

	/** Planta UMA presa na coluna (x,z): desce do "topo" até o primeiro bloco vazio
	 *  sobre chão firme. */
	private void presa(ServerLevel level, double x, double z, double baseY, double topo,
			float giro, int atraso) {
		// Scans downward from topo to one block below baseY and places a fang at the first empty
		// block resting on a sturdy upward face. Example: baseY 64.0 and topo 66.0 check y 66, 65,
		// 64 and 63. If none qualifies, no fang appears.
		for (BlockPos pos = BlockPos.containing(x, topo, z);
				pos.getY() >= Mth.floor(baseY) - 1; pos = pos.below()) {
			BlockPos abaixo = pos.below();
			if (level.getBlockState(abaixo).isFaceSturdy(level, abaixo, Direction.UP)
					&& level.isEmptyBlock(pos)) {
				level.addFreshEntity(new EvokerFangs(level, x, pos.getY(), z, giro, atraso, this));
				level.sendParticles(new DustParticleOptions(0x46E6F0, 1.4f),
						x, pos.getY() + 0.3, z, 10, 0.3, 0.3, 0.3, 0);
				level.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
						x, pos.getY() + 0.2, z, 3, 0.2, 0.1, 0.2, 0.02);
				return;
			}
		}
	}

	/** Arremesso vertical: lança o alvo aos ares numa rajada de vento. */
	private void arremessa(LivingEntity alvo) {
		if (!(this.level() instanceof ServerLevel level)) return;
		// Keeps 20% of the horizontal speed and sets a strong upward speed. hurtMarked makes the
		// server send the new motion, so a player's client applies it.
		alvo.setDeltaMovement(alvo.getDeltaMovement().x * 0.2, 2.6, alvo.getDeltaMovement().z * 0.2);
		alvo.hurtMarked = true;
		// A column of 12 dust layers, 0.6 apart, reaching about 6.6 blocks up.
		for (int i = 0; i < 12; i++) {
			level.sendParticles(new DustParticleOptions(0x46E6F0, 1.6f),
					alvo.getX(), alvo.getY() + i * 0.6, alvo.getZ(), 6, 0.4, 0.2, 0.4, 0);
		}
		level.sendParticles(ParticleTypes.CLOUD, alvo.getX(), alvo.getY(), alvo.getZ(),
				30, 0.8, 0.1, 0.8, 0.15);
		level.playSound(null, alvo.getX(), alvo.getY(), alvo.getZ(),
				SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), SoundSource.HOSTILE, 2.0f, 0.8f);
		this.playSound(ModSounds.GNOMO_RISADA.get(), 1.6f, 1.0f); // risada ao lançar
	}

	@Override
	protected SoundEvent getAmbientSound() { return ModSounds.GNOMO_VOZ.get(); }

	@Override
	public int getAmbientSoundInterval() { return 240; }

	@Override public SoundEvent getHurtSound(DamageSource ds) { return SoundEvents.GENERIC_HURT; }
	@Override public SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }

	@Override
	public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
		// No overworld segue as regras normais; nas outras dimensões sempre pode nascer.
		if (this.level().dimension() == Level.OVERWORLD) return super.checkSpawnRules(level, reason);
		return true;
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
		// Replaces any existing placement. Spawns go on the ground at the motion-blocking
		// heightmap, never on peaceful, and need darkness unless the spawn reason ignores light,
		// plus the base mob checks.
		event.register(ModEntities.GNOMO.get(), SpawnPlacementTypes.ON_GROUND,
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> (world.getDifficulty() != Difficulty.PEACEFUL)
						&& (EntitySpawnReason.ignoresLightRequirements(reason)
								|| Monster.isDarkEnoughToSpawn(world, pos, random))
						&& Mob.checkMobSpawnRules(entityType, world, reason, pos, random),
				RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		// A large health pool with no armor; FOLLOW_RANGE 40 matches the 40-block limit in
		// PoderGoal.canUse.
		builder = builder.add(Attributes.MAX_HEALTH, VidaDosChefes.GNOMO);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 3);
		builder = builder.add(Attributes.FOLLOW_RANGE, 40);
		builder = builder.add(Attributes.STEP_HEIGHT, 0.6);
		return builder;
	}
}
