/*
 * Keeps a stationary crystal with synced health (50 at most), a synced beam target id and a synced
 * shield timer that the server counts down each tick. A hit that leaves it alive arms the shield
 * for 100–199 ticks, and hits while shielded only rearm it without damage, so health drops only
 * between shields. When health reaches zero the crystal is removed, tells a guardian through
 * avisaGuardiao and, unless an explosion broke it, explodes; kill removes it and notifies without
 * exploding.
 */
package br.com.calvovik.wyrm.entity;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class VoidGuardianCrystal extends Entity {

    private static final EntityDataAccessor<Integer> ALVO_DO_FEIXE =
            SynchedEntityData.defineId(VoidGuardianCrystal.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> VIDA =
            SynchedEntityData.defineId(VoidGuardianCrystal.class, EntityDataSerializers.FLOAT);
    /** Ticks de invulnerabilidade pós-golpe (o cristal ativa um escudo ao sofrer dano). */
    private static final EntityDataAccessor<Integer> ESCUDO =
            SynchedEntityData.defineId(VoidGuardianCrystal.class, EntityDataSerializers.INT);

    public static final float VIDA_MAXIMA = 50.0F;

    /** Contador de ticks, iniciado num valor aleatório. */
    public int tempo;

    public VoidGuardianCrystal(EntityType<? extends VoidGuardianCrystal> tipo, Level nivel) {
        super(tipo, nivel);
        // blocksBuilding keeps blocks from being placed inside its box.
        this.blocksBuilding = true;
        // tempo is counted on both sides from this random start and is not saved.
        this.tempo = this.random.nextInt(100000);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder dados) {
        dados.define(ALVO_DO_FEIXE, 0);
        dados.define(VIDA, VIDA_MAXIMA);
        dados.define(ESCUDO, 0);
    }

    public float vida() {
        return this.getEntityData().get(VIDA);
    }

    /** Ticks restantes de escudo. Enquanto > 0, o cristal ignora o dano. */
    public int escudo() {
        return this.getEntityData().get(ESCUDO);
    }

    public boolean protegido() {
        return escudo() > 0;
    }

    // Não emite sons nem eventos de movimento.
    @Override
    protected MovementEmission getMovementEmission() {
        return MovementEmission.NONE;
    }

    @Override
    public void tick() {
        this.tempo++;
        if (!this.level().isClientSide()) {
            int e = escudo();
            // Only the server counts down; clients see the value through the synced ESCUDO.
            if (e > 0) this.getEntityData().set(ESCUDO, e - 1);
        }
    }

    /** Define a entidade alvo do feixe. */
    public void ligaEm(Entity guardiao) {
        // Stores the runtime entity id of the target.
        this.getEntityData().set(ALVO_DO_FEIXE, guardiao.getId());
    }

    public int idDoAlvo() {
        return this.getEntityData().get(ALVO_DO_FEIXE);
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public final boolean hurtClient(DamageSource fonte) {
        // Applies the same two exclusions as hurtServer on the client side.
        return !this.isInvulnerableToBase(fonte) && !(fonte.getEntity() instanceof VoidGuardianEntity);
    }

    @Override
    public final boolean hurtServer(ServerLevel nivel, DamageSource fonte, float dano) {
        if (this.isInvulnerableToBase(fonte)) return false;
        // Dano causado pelo próprio guardião não afeta o cristal.
        if (fonte.getEntity() instanceof VoidGuardianEntity) return false;
        // A crystal already removed reports the hit as taken and does nothing more.
        if (this.isRemoved()) return true;

        // Protegido: ignora o dano e renova o escudo.
        if (protegido()) {
            // Each hit during the shield restarts it, so steady hitting keeps the crystal
            // protected.
            this.getEntityData().set(ESCUDO, 100 + this.random.nextInt(100));
            return false;
        }

        // Health never goes below zero: 50 minus a 30 hit leaves 20 and arms the shield; a later
        // 25 hit leaves 0 and breaks it.
        float restante = vida() - Math.min(vida(), dano);
        this.getEntityData().set(VIDA, restante);

        if (restante > 0) {
            // Levou o golpe e sobreviveu: ativa o escudo (~5–10s).
            this.getEntityData().set(ESCUDO, 100 + this.random.nextInt(100));
            nivel.playSound(null, this.getX(), this.getY(), this.getZ(), WyrmRegistry.SOM_ESCUDO_ATIVA.get(), SoundSource.HOSTILE, 10.0F, this.random.nextFloat() * 0.1F + 1.055F);
            return true;
        }

        // Quebrou: some, avisa o guardião e explode.
        this.remove(RemovalReason.KILLED);
        this.avisaGuardiao(nivel);

        // A break caused by an explosion skips the crystal's own blast.
        if (!fonte.is(DamageTypeTags.IS_EXPLOSION)) {
            // The blast is attributed to the attacker when there is one; otherwise no damage
            // source is passed.
            DamageSource daExplosao = fonte.getEntity() != null
                    ? this.damageSources().explosion(this, fonte.getEntity())
                    : null;
            // Power 6 with no fire; ExplosionInteraction.NONE leaves blocks intact.
            nivel.explode(this, daExplosao, null, this.getX(), this.getY(), this.getZ(), 6.0F, false, Level.ExplosionInteraction.NONE);
        }
        nivel.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.ENDER_EYE_DEATH, SoundSource.HOSTILE, 6.0F, 0.5F);
        return true;
    }

    /**
     * Notifies before removal, with no explosion or sound.
     */
    public void kill(ServerLevel nivel) {
        this.avisaGuardiao(nivel);
        this.remove(RemovalReason.KILLED);
    }

    /** Acha o guardião no nível (pelo id se possível; senão um próximo) e avisa que o cristal caiu. */
    private void avisaGuardiao(ServerLevel nivel) {
        // The stored id is a runtime id, so after a reload it may resolve to nothing or to another
        // entity; then the first guardian within 120 blocks is told, and none is told if none is
        // found.
        Entity porId = nivel.getEntity(this.idDoAlvo());
        if (porId instanceof VoidGuardianEntity g) {
            g.avisaCristalQuebrado();
            return;
        }
        for (VoidGuardianEntity g : nivel.getEntitiesOfClass(VoidGuardianEntity.class, this.getBoundingBox().inflate(120))) {
            g.avisaCristalQuebrado();
            return;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput saida) {
        saida.putInt("AlvoDoFeixe", this.idDoAlvo());
        saida.putFloat("Vida", vida());
        saida.putInt("Escudo", escudo());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput entrada) {
        this.getEntityData().set(ALVO_DO_FEIXE, entrada.getIntOr("AlvoDoFeixe", 0));
        // Missing keys give no beam target, full health and no shield.
        this.getEntityData().set(VIDA, entrada.getFloatOr("Vida", VIDA_MAXIMA));
        this.getEntityData().set(ESCUDO, entrada.getIntOr("Escudo", 0));
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distancia) {
        // The argument is a squared distance, so the crystal renders up to 256 blocks away.
        return distancia < 256.0 * 256.0;
    }
}
