/*
 * Moves a projectile that ignores physics and gravity: arma sets its power, optional target and
 * chase flag and gives it a starting velocity, then each tick steps it by that velocity, first
 * steering toward the target when chasing. On the server, a block on the step's segment or a
 * living entity near its path calls estoura, which damages living entities around the impact point
 * with a falloff by distance, sends particles and sound, and removes the ball. A ball that hits
 * nothing is discarded after 200 ticks.
 */
package br.com.calvovik.wyrm.entity;

import br.com.calvovik.wyrm.dano.DanoDoVoid;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Projétil do guardião do Void. Voa sem física nem gravidade e estoura ao bater num bloco
 * ou numa entidade viva; some sozinho após {@value #VIDA_MAXIMA} ticks. Pode perseguir o alvo.
 */
public class VoidBallEntity extends Entity {

    /**
     * Synced chase flag, read through persegue() on both sides and saved.
     */
    private static final EntityDataAccessor<Boolean> PERSEGUE =
            SynchedEntityData.defineId(VoidBallEntity.class, EntityDataSerializers.BOOLEAN);

    private static final int VIDA_MAXIMA = 200;
    /** Menor divisor da queda de dano com a distância (dano / max(piso, distância / raio)). */
    private static final double PISO_DIVISOR = 0.25;

    /**
     * Used as both blast radius and damage base; 6 is the value when arma was never called or
     * nothing was loaded.
     */
    private float potencia = 6.0F;
    private int idade;
    /**
     * Not saved, so after a reload it is null and a chasing ball flies straight.
     */
    @Nullable private LivingEntity alvo;

    public VoidBallEntity(EntityType<? extends VoidBallEntity> tipo, Level nivel) {
        super(tipo, nivel);
        // With noPhysics the engine does no collision; tick moves the ball with setPos and runs
        // its own hit checks.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder dados) {
        dados.define(PERSEGUE, false);
    }

    /** Dispara o projétil. 'potencia' é o raio do estouro e a base do dano. */
    public void arma(LivingEntity dono, @Nullable LivingEntity alvo, float potencia, boolean persegue) {
        this.alvo = alvo;
        this.potencia = potencia;
        this.getEntityData().set(PERSEGUE, persegue);
        // Aims at the target's mid-height, else along the owner's look; the direction is taken
        // from the current position, which must be set before arma.
        Vec3 rumo = alvo != null
                ? alvo.position().add(0, alvo.getBbHeight() * 0.5, 0).subtract(this.position())
                : dono.getLookAngle();
        // Chasing balls start at 0.55, the speed the homing step steers toward; straight ones at
        // 0.9.
        this.setDeltaMovement(rumo.normalize().scale(persegue ? 0.55 : 0.9));
    }

    public boolean persegue() {
        return this.getEntityData().get(PERSEGUE);
    }

    @Override
    public void tick() {
        this.idade++;
        if (this.idade > VIDA_MAXIMA) {
            this.discard();
            return;
        }

        if (this.level().isClientSide()) {
            this.level().addParticle(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(), 0, 0, 0);
        }

        // Quem persegue curva aos poucos rumo ao alvo; os demais seguem reto.
        if (persegue() && alvo != null && alvo.isAlive()) {
            Vec3 desejado = alvo.position().add(0, alvo.getBbHeight() * 0.5, 0)
                    .subtract(this.position()).normalize().scale(0.55);
            // Keeps 88% of the velocity and adds 12% of a 0.55 vector toward the target, so speed
            // settles near 0.55 and turns are gradual: a ball moving 0.55 straight away keeps
            // 0.418 away after one tick.
            this.setDeltaMovement(this.getDeltaMovement().scale(0.88).add(desejado.scale(0.12)));
        }

        Vec3 v = this.getDeltaMovement();
        Vec3 de = this.position();
        Vec3 para = de.add(v);

        // Hit checks are server-only; clients just advance the position.
        if (!this.level().isClientSide()) {
            // Qualquer bloco sólido no caminho: estoura no ponto de impacto.
            HitResult bloco = this.level().clip(new ClipContext(de, para,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (bloco.getType() != HitResult.Type.MISS) {
                estoura((ServerLevel) this.level(), bloco.getLocation());
                return;
            }
            // Estoura na primeira entidade viva no caminho.
            List<Entity> bateu = this.level().getEntities(this, this.getBoundingBox().expandTowards(v).inflate(0.5),
                    e -> e instanceof LivingEntity && e.isAlive() && !(e instanceof VoidGuardianEntity) && !(e instanceof VoidBallEntity));
            if (!bateu.isEmpty()) {
                estoura((ServerLevel) this.level(), bateu.getFirst().position());
                return;
            }
        }
        // Reached only with no hit, on both sides.
        this.setPos(para.x, para.y, para.z);
    }

    private void estoura(ServerLevel nivel, Vec3 onde) {
        double raio = potencia;
        // Projéteis que perseguem causam mais dano.
        float dano = potencia * (persegue() ? 3.0F : 2.0F);
        // The search box is a cube, so with radius 6 entities up to about 10.4 away in its corners
        // are still hit.
        for (LivingEntity alvo : nivel.getEntitiesOfClass(LivingEntity.class,
                new AABB(onde, onde).inflate(raio), LivingEntity::isAlive)) {
            if (alvo instanceof VoidGuardianEntity) continue;
            double dist = alvo.position().distanceTo(onde);
            // With power 6 and no chasing, dano is 12: within 1.5 blocks the divisor is 0.25 and
            // damage 48, at 6 blocks it is 12, at 9 blocks 8.
            double divisor = Math.max(PISO_DIVISOR, dist / raio);
            alvo.hurtServer(nivel, DanoDoVoid.golpe(nivel, this), (float) (dano / divisor));
        }
        nivel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, onde.x, onde.y, onde.z, 1, 0, 0, 0, 0);
        nivel.sendParticles(ParticleTypes.END_ROD, onde.x, onde.y, onde.z, 60, raio / 3, raio / 3, raio / 3, 0.25);
        nivel.playSound(null, onde.x, onde.y, onde.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 4.0F, 0.6F);
        this.discard();
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel nivel, DamageSource fonte, float dano) {
        // Never takes damage.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput saida) {
        saida.putFloat("Potencia", potencia);
        saida.putInt("Idade", idade);
        saida.putBoolean("Persegue", persegue());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput entrada) {
        // Defaults match a ball never armed: power 6, age 0, no chasing.
        potencia = entrada.getFloatOr("Potencia", 6.0F);
        idade = entrada.getIntOr("Idade", 0);
        this.getEntityData().set(PERSEGUE, entrada.getBooleanOr("Persegue", false));
    }
}
