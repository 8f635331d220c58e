/*
 * Makes a homing magic projectile on the fireball base. Each server tick it bends its velocity
 * toward its target at a fixed speed, and the base tick then moves it and detects hits. Any hit
 * deals magic damage credited to the owner and triggers a non-destructive explosion; running out
 * of lifetime explodes it the same way. Deflecting it retargets the previous owner and restarts
 * the lifetime, while clients only draw particles.
 */
package br.com.calvovik.entity;

import br.com.calvovik.onirico.OniricoRegistry;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.Fireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Magia da bruxa: projétil roxo que persegue o alvo em curva, causa dano mágico a
 *  quem atinge e explode (sem fogo e sem quebrar blocos) ao atingir algo ou ao fim
 *  do tempo de vida. */
public class MagiaBruxa extends Fireball {
	private static final double VELOCIDADE = 0.5;   // perseguidor: ~0.5 blocos/tick
	private static final double CURVA = 0.08;       // força do seguimento: curva, não gruda 1:1
	private static final int DURACAO = 160;          // 8s
	private static final float DANO = 16.0F;
	private static final float EXPLOSAO = 2.0F;
	private static final int ROXO = 0xC450FF;

	private Entity alvo;   // quem a magia persegue
	private int vida;

	public MagiaBruxa(EntityType<? extends MagiaBruxa> type, Level level) {
		super(type, level);
	}

	public MagiaBruxa(Level level, LivingEntity dona, Entity alvo, Vec3 direcao) {
		// Spawning constructor: the direction is normalized and scaled to VELOCIDADE for both the
		// base movement and the initial velocity.
		super(ModEntities.MAGIA_BRUXA.get(), dona, direcao.normalize().scale(VELOCIDADE), level);
		this.alvo = alvo;
		// Zero acceleration keeps the fireball base from adding its own push, so only the homing
		// step changes the velocity.
		this.accelerationPower = 0.0;
		this.setDeltaMovement(direcao.normalize().scale(VELOCIDADE));
		this.setItem(new ItemStack(OniricoRegistry.MAGIA_BRUXA.get()));
	}

	@Override
	public void tick() {
		if (!this.level().isClientSide()) {
			// Counted only on the server. On expiry it explodes and returns before super.tick, so
			// it does not move that tick.
			if (++vida > DURACAO) { explode(); return; }
			// Guiado: curva a direção atual na direção do alvo, velocidade CONSTANTE.
			if (alvo != null && alvo.isAlive() && !alvo.isRemoved()) {
				Vec3 quer = alvo.getBoundingBox().getCenter().subtract(position()).normalize().scale(VELOCIDADE);
				Vec3 v = getDeltaMovement();
				// Blends 8% of the way toward the wanted velocity, then restores full speed.
				// Example: flying +X at 0.5 with the target along +Z gives (0.46,0,0.04),
				// renormalized to about (0.498,0,0.043), a turn of about 5 degrees per tick.
				Vec3 novo = v.add(quer.subtract(v).scale(CURVA)).normalize().scale(VELOCIDADE);
				setDeltaMovement(novo);
				// Flags the changed velocity to be sent to clients.
				this.hurtMarked = true;
			}
		} else {
			// Partículas ROXAS em volta + um rastro de bruxaria.
			for (int i = 0; i < 3; i++) {
				this.level().addParticle(new DustParticleOptions(ROXO, 1.4F),
						this.getRandomX(0.6), this.getRandomY(), this.getRandomZ(0.6), 0, 0, 0);
			}
			if (random.nextInt(2) == 0) {
				this.level().addParticle(ParticleTypes.WITCH, this.getX(), this.getY() + 0.2,
						this.getZ(), 0, 0, 0);
			}
		}
		super.tick(); // movimento + colisão
	}

	// Trajetória CONSTANTE: sem arrasto.
	@Override protected float getInertia() { return 1.0F; }
	// Não pega fogo.
	@Override protected boolean shouldBurn() { return false; }
	// Rastro ROXO (portal), não a chama padrão da fireball.
	@Override protected ParticleOptions getTrailParticle() { return ParticleTypes.PORTAL; }

	/** Se um golpe rebate a magia (troca a dona), ela passa a perseguir a antiga dona
	 *  com o tempo de vida reiniciado. */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// The owner is read before the base handling so a change of owner, as on a deflecting
		// blow, can be detected.
		Entity antes = getOwner();
		boolean r = super.hurtServer(level, source, amount);
		if (r && antes != null && getOwner() != antes) {
			alvo = antes;
			vida = 0; // 8s inteiros de novo
		}
		return r;
	}

	@Override
	protected void onHitEntity(EntityHitResult hit) {
		super.onHitEntity(hit);
		if (this.level() instanceof ServerLevel level) {
			// The damage source names the projectile and the owner, which may be null.
			Entity dona = getOwner();
			// Dano mágico indireto atribuído à dona.
			hit.getEntity().hurtServer(level, damageSources().indirectMagic(this, dona), DANO);
		}
	}

	@Override
	protected void onHit(HitResult hit) {
		super.onHit(hit);
		// Explodes after the base hit handling, on the server only, for both entity and block
		// hits.
		if (!this.level().isClientSide()) explode();
	}

	/** Estouro da magia: explosão SEM chama e SEM quebrar bloco. */
	private void explode() {
		this.level().explode(this, this.getX(), this.getY(), this.getZ(), EXPLOSAO,
				false, Level.ExplosionInteraction.NONE);
		this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
				SoundEvents.EVOKER_CAST_SPELL, SoundSource.HOSTILE, 1.2F, 0.6F);
		this.discard();
	}
}
