package br.com.calvovik.wyrm.entity;

import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import br.com.calvovik.wyrm.world.ImplosaoDoVoid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * O vórtice do vazio: partículas de portal, a arena treme (empurrões periódicos nos jogadores ao redor) e, por fim,
 * uma implosão que se propaga em onda.
 *
 * Cronologia (ticks):
 *   1       Som de abertura do portal do End.
 *   0-30    Sucção: REVERSE_PORTAL a cada 5 tiques.
 *  100-130  Concentração: PORTAL a cada 5 tiques.
 *  130-600  Tremor: End Rods puxados para o centro, empurrões crescentes nos jogadores, explosões a cada 40 tiques.
 *  600+     Implosão: a onda avança a cada tique via {@link ImplosaoDoVoid}; quando termina, o vórtice some.
 */
public class VoidVortexEntity extends Entity {
    private static final int TIQUE_DA_IMPLOSAO = 600;
    private static final int INICIO_DO_TREMOR = 130;
    private static final int TREMOR_PLENO = 100;
    private static final double ALCANCE_DO_TREMOR = 200;

    private static final EntityDataAccessor<Integer> RAIO_ONDA =
            SynchedEntityData.defineId(VoidVortexEntity.class, EntityDataSerializers.INT);

    private int tique;
    private ImplosaoDoVoid.Estado onda = new ImplosaoDoVoid.Estado(0, 0);
    private boolean implodindo;

    public VoidVortexEntity(EntityType<? extends VoidVortexEntity> tipo, Level nivel) {
        super(tipo, nivel);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder dados) {
        dados.define(RAIO_ONDA, 0);
    }

    public float raioDaOnda() {
        return this.getEntityData().get(RAIO_ONDA);
    }

    @Override
    public void tick() {
        if (!(level() instanceof ServerLevel nivel)) return;

        tique++;

        if (implodindo) {
            onda = ImplosaoDoVoid.tique(nivel, blockPosition(), onda);
            getEntityData().set(RAIO_ONDA, onda.raio());
            if (onda.terminou()) discard();
            return;
        }

        // (1) Sucção — REVERSE_PORTAL nos primeiros 30 tiques.
        if (tique < 30 && tique % 5 == 0) {
            nivel.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    getX(), getY(), getZ(), 160, 8, 4, 8, 0.6);
        }

        // (2) Concentração — PORTAL entre os tiques 100 e 130.
        if (tique >= 100 && tique < 130 && tique % 5 == 0) {
            nivel.sendParticles(ParticleTypes.PORTAL,
                    getX(), getY(), getZ(), 160, 12, 6, 12, 0.8);
        }
        if (tique == 1) {
            nivel.playSound(null, getX(), getY(), getZ(), SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 12f, 0.4f);
        }

        // (3) Tremor — arena treme (empurrão aleatório nos jogadores próximos); End Rods são puxados para o centro.
        if (tique > INICIO_DO_TREMOR) {
            for (int i = 0; i < 10; i++) {
                double x = getX() - 18 + random.nextDouble() * 36;
                double y = getY() - 8 + random.nextDouble() * 16;
                double z = getZ() - 18 + random.nextDouble() * 36;
                nivel.sendParticles(ParticleTypes.END_ROD, x, y, z, 1,
                        (getX() - x) * 0.05, (getY() - y) * 0.05, (getZ() - z) * 0.05, 0.35);
            }
            if (tique % 2 == 0) treme(nivel);
            if (tique % 40 == 0) {
                nivel.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.HOSTILE, 10f, 0.3f);
            }
        }

        // (4) Implosão — a partir daqui a onda avança a cada tique.
        if (tique >= TIQUE_DA_IMPLOSAO) {
            implodindo = true;
            nivel.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 20f, 0.25f);
            // Marca o início da implosão.
            nivel.sendParticles(WyrmRegistry.PARTICULA_IMPLOSAO.get(),
                    getX(), getY(), getZ(), 1, 0, 0, 0, 0);
        }
    }

    /** Empurra jogadores próximos numa direção aleatória. A intensidade cresce a partir de
     *  {@link #INICIO_DO_TREMOR} e chega ao pleno após {@link #TREMOR_PLENO} tiques. */
    private void treme(ServerLevel nivel) {
        double intensidade = Math.min(1.0, (tique - INICIO_DO_TREMOR) / (double) TREMOR_PLENO);
        for (ServerPlayer jogador : nivel.players()) {
            if (jogador.distanceToSqr(this) > ALCANCE_DO_TREMOR * ALCANCE_DO_TREMOR) continue;
            double x = (random.nextDouble() - 0.5) * 2 * intensidade;
            double z = (random.nextDouble() - 0.5) * 2 * intensidade;
            jogador.push(x / 5, 0, z / 5);
            jogador.hurtMarked = true;
        }
    }

    @Override public boolean isPickable() { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean hurtServer(ServerLevel n, DamageSource fonte, float dano) { return false; }
    @Override public boolean shouldRenderAtSqrDistance(double d) { return true; }

    @Override
    protected void addAdditionalSaveData(ValueOutput saida) {
        saida.putInt("Tique", tique);
        saida.putBoolean("Implodindo", implodindo);
        saida.putInt("OndaRaio", onda.raio());
        saida.putInt("OndaIndice", onda.indice());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput entrada) {
        tique = entrada.getIntOr("Tique", 0);
        implodindo = entrada.getBooleanOr("Implodindo", false);
        onda = new ImplosaoDoVoid.Estado(entrada.getIntOr("OndaRaio", 0), entrada.getIntOr("OndaIndice", 0));
    }

    /** Ponto de entrada: spawna o vórtice no centro do bloco indicado. */
    public static void detona(ServerLevel nivel, BlockPos pos) {
        VoidVortexEntity vortice = ModEntities.VOID_VORTEX.get().create(nivel, EntitySpawnReason.TRIGGERED);
        if (vortice == null) return;
        vortice.snapTo(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 0f, 0f);
        nivel.addFreshEntity(vortice);
    }
}
