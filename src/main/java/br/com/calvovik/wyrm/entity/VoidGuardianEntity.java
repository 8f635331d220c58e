package br.com.calvovik.wyrm.entity;

import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.wyrm.blockentity.VoidCrystalBlockEntity;
import br.com.calvovik.wyrm.dano.DanoDoVoid;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * O Guardião do Vazio: chefe voador que orbita o jogador mais próximo, investe contra ele e dispara rajadas de bolas.
 * Enquanto existirem <b>torres de cristal</b> de pé, ele é invulnerável — é preciso destruir todas as torres primeiro.
 * Os cristais são {@link VoidGuardianCrystal}s ligados ao guardião por feixes.
 */
public class VoidGuardianEntity extends Monster {
    public static final float VIDA = 1024f;
    public static final float FRACAO_TETO = 0.05f;
    public static final float DANO_GOLPE = 200f;

    private static final int RECARGA_GOLPE = 16;

    private static final double RAIO_ARENA = 96;
    private static final double VELOCIDADE_MAX = 0.62;
    private static final double ACELERACAO = 0.045;

    private final ServerBossEvent barra = new ServerBossEvent(Mth.createInsecureUUID(RandomSource.create()),
            Component.translatable("entity.calvovik.void_guardian"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);

    @Nullable
    private BlockPos cristal;
    private boolean nascimentoNaIlha; // verdadeiro quando nasceu de um cristal
    private int recarga;             // cooldown do golpe de contato
    private int recargaBolas;        // intervalo entre bolas do rajado
    private int bolasNaSalva;        // projéteis do rajado que ainda restam na rodada
    private double anguloOrbita;     // fase da órbita em torno do alvo
    private int tempoOrbita;         // tiques circulando o alvo antes da investida
    private int tempoInvestida;      // tiques avançando contra o alvo antes de voltar a circular
    private static final double DISTANCIA_DA_BOMBA = 15; // blocos: além disso a bola sai como bomba

    private int torresTotal;
    private int torresQuebradas;

    private static final int PERIODO_CONTAGEM = 20; // a cada 1 s o guardião religa os feixes dos cristais

    /** Raio de busca dos cristais ao redor do guardião. */
    public static final double RAIO_CRISTAIS = 120;
    /** Fase da batida das asas, usada na animação. */
    public float baterAsa;
    public float baterAsaAnterior;

    public VoidGuardianEntity(EntityType<? extends VoidGuardianEntity> tipo, Level nivel) {
        super(tipo, nivel);
        this.setNoGravity(true);
        this.setPersistenceRequired();
        this.xpReward = 25000;
        this.barra.setDarkenScreen(true);
        this.barra.setPlayBossMusic(true);
    }

    public static AttributeSupplier.Builder atributos() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, VIDA)
                .add(Attributes.ATTACK_DAMAGE, DANO_GOLPE)
                .add(Attributes.MOVEMENT_SPEED, 0.4)
                .add(Attributes.FOLLOW_RANGE, 128.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ARMOR, 0);
    }

    @Override
    protected void registerGoals() {
        // A IA vive toda em customServerAiStep: órbita no ar com investidas e rajadas de bolas.
    }

    @Override public boolean isPushable() { return false; }
    @Override protected void doPush(Entity outro) { }
    @Override public boolean canBeAffected(MobEffectInstance efeito) { return false; }
    @Override public boolean causeFallDamage(double distancia, float multiplicador, DamageSource fonte) { return false; } // voa, não cai
    @Override public boolean canUsePortal(boolean portal) { return false; }
    @Override public void checkDespawn() { } // nunca despawna
    @Override public boolean removeWhenFarAway(double distancia) { return false; }

    @Override
    public boolean isInvulnerableTo(ServerLevel nivel, DamageSource fonte) {
        // Com torres de pé nada o fere; sem torres, só dano causado por uma entidade passa.
        if (protegidoPorCristais()) return true;
        return fonte.getEntity() == null // dano sem causador
                || super.isInvulnerableTo(nivel, fonte);
    }

    public boolean protegidoPorCristais() {
        return torresQuebradas < torresTotal;
    }

    public int torresDePe() {
        return Math.max(0, torresTotal - torresQuebradas);
    }

    /** Uma torre acaba de cair na arena; quando a última cai, o guardião fica vulnerável. */
    public void avisaCristalQuebrado() {
        torresQuebradas++;
        if (!protegidoPorCristais() && level() instanceof ServerLevel nivel) {
            nivel.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 12f, 0.35f);
        }
    }

    /** Define quantas torres protegem o guardião. */
    public void definaTorres(int quantas) {
        this.torresTotal = quantas;
    }

    @Override public void startSeenByPlayer(ServerPlayer jogador) { super.startSeenByPlayer(jogador); barra.addPlayer(jogador); }
    @Override public void stopSeenByPlayer(ServerPlayer jogador) { super.stopSeenByPlayer(jogador); barra.removePlayer(jogador); }

    @Override
    public void aiStep() {
        baterAsaAnterior = baterAsa;
        baterAsa += 0.08f + (float) getDeltaMovement().length() * 0.25f;
        super.aiStep();
    }

    @Override
    protected void customServerAiStep(ServerLevel nivel) {
        if (tickCount % PERIODO_CONTAGEM == 0) religaFeixes(nivel);
        barra.setProgress(getHealth() / getMaxHealth());
        barra.setColor(protegidoPorCristais() ? BossEvent.BossBarColor.WHITE : BossEvent.BossBarColor.PURPLE);
        if (recarga > 0) recarga--;

        Player alvo = alvoMaisProximo(nivel);
        if (alvo == null) { // sem alvo: volta para acima do cristal ou vai freando
            if (cristal != null) rumo(Vec3.atCenterOf(cristal).add(0, 24, 0), 0.35);
            else setDeltaMovement(getDeltaMovement().scale(0.9));
            desloca();
            tempoOrbita = 0;
            tempoInvestida = 0;
            return;
        }
        setTarget(alvo);

        // Alterna duas fases:
        // 1) ORBITA o alvo em círculo (~15 s): raio 60 em relação ao jogador, altura +25 do alvo.
        // 2) INVESTE em direção ao jogador (~2,75 s): mergulha até +8 do alvo.
        if (tempoInvestida > 0) {
            tempoInvestida--;
            rumo(alvo.position().add(0, 8, 0), 2.0);
        } else {
            if (tempoOrbita == 0) anguloOrbita = Math.atan2(getZ() - alvo.getZ(), getX() - alvo.getX());
            anguloOrbita += 0.02; // ~1,15°/tique => uma volta em ~16 s
            Vec3 destino = alvo.position().add(Math.cos(anguloOrbita) * 60, 25, Math.sin(anguloOrbita) * 60);
            rumo(destino, 2.0);
            if (++tempoOrbita >= 300) { tempoOrbita = 0; tempoInvestida = 55; } // ~15 s orbitando, ~2,75 s investindo
        }
        desloca();
        atira(nivel, alvo);

        // Dano direto de contato — mergulhar no jogador é o que mais dói.
        if (recarga <= 0 && this.getBoundingBox().inflate(2.5).intersects(alvo.getBoundingBox())) {
            recarga = RECARGA_GOLPE;
            alvo.hurtServer(nivel, DanoDoVoid.golpe(nivel, this), DANO_GOLPE);
            nivel.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_HURT, SoundSource.HOSTILE, 4f, 0.5f);
        }
    }

    /** Jogador vivo mais próximo dentro da arena, ou {@code null}. */
    @Nullable
    private Player alvoMaisProximo(ServerLevel nivel) {
        Player melhor = null;
        double menor = RAIO_ARENA * RAIO_ARENA;
        for (ServerPlayer candidato : nivel.players()) {
            if (!candidato.isAlive() || candidato.isSpectator()) continue;
            double distancia = distanceToSqr(candidato);
            if (distancia < menor) { menor = distancia; melhor = candidato; }
        }
        return melhor;
    }

    /**
     * Reconexão periódica dos feixes (a cada 1 s): liga a este guardião todo cristal próximo que ainda aponte
     * para outro alvo.
     */
    private void religaFeixes(ServerLevel nivel) {
        if (torresTotal <= 0) return;
        for (VoidGuardianCrystal c : nivel.getEntitiesOfClass(VoidGuardianCrystal.class,
                getBoundingBox().inflate(RAIO_CRISTAIS), c -> !c.isRemoved())) {
            if (c.idDoAlvo() != this.getId()) c.ligaEm(this);
        }
    }

    /** Rajadas de 3 a 5 bolas, uma a cada 3 tiques; contra alvos distantes as bolas saem como bombas. */
    private void atira(ServerLevel nivel, Player alvo) {
        if (bolasNaSalva > 0) { // já está atirando: uma bola a cada 3 tiques
            if (--recargaBolas > 0) return;
            bolasNaSalva--;
            recargaBolas = 3;
            solta(nivel, alvo, distanceTo(alvo) > DISTANCIA_DA_BOMBA);
            return;
        }
        if (--recargaBolas > 0) return;
        recargaBolas = 60 + getRandom().nextInt(60); // ~3-6 s até a próxima rodada
        bolasNaSalva = 3 + getRandom().nextInt(3);
    }

    private void solta(ServerLevel nivel, Player alvo, boolean bomba) {
        VoidBallEntity bola = ModEntities.VOID_BALL.get().create(nivel, EntitySpawnReason.TRIGGERED);
        if (bola == null) return;
        Vec3 frente = new Vec3(-Mth.sin(getYRot() * Mth.DEG_TO_RAD), 0, Mth.cos(getYRot() * Mth.DEG_TO_RAD)).scale(7);
        bola.snapTo(getX() + frente.x, getY() + 1.5, getZ() + frente.z, 0f, 0f);

        float potencia = bomba ? 5f + getRandom().nextFloat() * 8f
                               : 5f + getRandom().nextFloat() * 10f;

        bola.arma(this, alvo, potencia, !bomba);
        nivel.addFreshEntity(bola);
        nivel.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.HOSTILE, 6f, 0.5f);
    }

    /** Acelera suavemente rumo ao destino, limitando a velocidade máxima. */
    private void rumo(Vec3 destino, double intensidade) {
        Vec3 d = destino.subtract(position());
        if (d.lengthSqr() < 1e-4) return;
        Vec3 v = getDeltaMovement().add(d.normalize().scale(ACELERACAO * intensidade));
        double max = VELOCIDADE_MAX * intensidade;
        if (v.lengthSqr() > max * max) v = v.normalize().scale(max);
        setDeltaMovement(v);
    }

    private void desloca() {
        Vec3 v = getDeltaMovement();
        move(MoverType.SELF, v);
        if (v.horizontalDistanceSqr() > 1e-4) { // o corpo aponta onde está indo
            float alvo = (float) (Mth.atan2(v.z, v.x) * (180 / Math.PI)) - 90;
            setYRot(rotacaoSuave(getYRot(), alvo, 6));
            yBodyRot = getYRot();
            yHeadRot = getYRot();
        }
    }

    private static float rotacaoSuave(float atual, float alvo, float passo) {
        float delta = Mth.wrapDegrees(alvo - atual);
        return atual + Mth.clamp(delta, -passo, passo);
    }

    @Override
    public void die(DamageSource fonte) {
        super.die(fonte);
        if (cristal != null && level() instanceof ServerLevel nivel
                && nivel.getBlockEntity(cristal) instanceof VoidCrystalBlockEntity be) {
            be.confirmaMorte(this.getUUID()); // avisa o cristal de origem
        }
        barra.setProgress(0f);
        // Remove os cristais dos feixes ao redor.
        if (level() instanceof ServerLevel nivel) {
            for (VoidGuardianCrystal c : nivel.getEntitiesOfClass(VoidGuardianCrystal.class,
                    getBoundingBox().inflate(RAIO_CRISTAIS), c -> !c.isRemoved())) {
                c.discard();
            }
        }
    }

    /** Amarra este guardião ao cristal que lhe deu origem. */
    public void definaCristal(BlockPos pos) {
        this.cristal = pos;
        this.nascimentoNaIlha = true;
    }

    /** Indica se o guardião nasceu de um cristal. */
    public boolean nascimentoNaIlha() {
        return nascimentoNaIlha;
    }

    @Nullable
    public BlockPos cristal() {
        return cristal;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput saida) {
        super.addAdditionalSaveData(saida);
        if (cristal != null) {
            saida.putInt("CristalX", cristal.getX());
            saida.putInt("CristalY", cristal.getY());
            saida.putInt("CristalZ", cristal.getZ());
        }
        saida.putInt("TorresTotal", torresTotal);
        saida.putInt("TorresQuebradas", torresQuebradas);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput entrada) {
        super.readAdditionalSaveData(entrada);
        this.torresTotal = entrada.getIntOr("TorresTotal", 0);
        this.torresQuebradas = entrada.getIntOr("TorresQuebradas", 0);
        if (entrada.getInt("CristalY").isPresent()) {
            cristal = new BlockPos(entrada.getIntOr("CristalX", 0), entrada.getIntOr("CristalY", 0), entrada.getIntOr("CristalZ", 0));
            nascimentoNaIlha = true;
        }
    }

    /** Indica se já existe um guardião dentro do raio em torno da posição. */
    public static boolean existePerto(ServerLevel nivel, BlockPos pos, double raio) {
        AABB caixa = new AABB(pos).inflate(raio);
        return !nivel.getEntitiesOfClass(VoidGuardianEntity.class, caixa).isEmpty();
    }

    // Sons vanilla do Ender Dragon (rugido, ferida, morte).
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ENDER_DRAGON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource fonte) { return SoundEvents.ENDER_DRAGON_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ENDER_DRAGON_DEATH; }
}
