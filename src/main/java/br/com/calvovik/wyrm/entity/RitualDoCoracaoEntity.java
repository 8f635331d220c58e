/*
 * Runs a staged ritual driven by the synced FASE value, which only the server advances from
 * tick(). Phase 0 rises and spins up, and phase 1 hands straight to phase 2. Phase 2 pulls nearby
 * items and absorbs raw cores up to 16. Phase 3 repeatedly picks charged wyrmita blocks in range
 * and spins faster, and phase 4 turns those blocks into dragonita with explosions and removes the
 * ritual. The age counter idade gates collection and choice, and a player's touch can cut
 * collection short; if collection ends with fewer than 4 cores, or phase 4 has no chosen blocks, a
 * dragon heart is dropped and the ritual is discarded.
 */
package br.com.calvovik.wyrm.entity;

import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * O ritual do bloco de dragonita. Sobe um pouco, gira acelerando, puxa os itens
 * ao redor e consome núcleos brutos; a cada 4 núcleos converte um bloco de
 * wyrmita carregado em dragonita. Sem núcleos suficientes, devolve o coração.
 */
public class RitualDoCoracaoEntity extends Entity {

    /**
     * Phase 3 picks nucleos / 4 blocks, rounded down, so 11 cores convert 2 blocks and the spare 3
     * do nothing.
     */
    public static final int NUCLEOS_POR_BLOCO = 4;
    public static final int NUCLEOS_MAXIMO = 16;        // até converter quatro blocos de uma vez
    public static final int ALCANCE = 5;                // raio de busca, em blocos
    /**
     * Collection closes once idade passes this value even below 16 cores; idade counts from spawn,
     * so the rising phase uses up part of this span.
     */
    private static final int IDADE_FIM_COLETA = 1240;   // ~62s de coleta dos núcleos
    /**
     * Phase 3 moves on the first tick idade exceeds this; since coleta resets idade to
     * IDADE_FIM_COLETA on closing, the choice phase lasts about 360 ticks.
     */
    private static final int IDADE_FIM_CONVERSAO = 1600; // ~80s no total
    /**
     * Power of each phase 4 explosion, one per converted block plus one at the ritual;
     * ExplosionInteraction.NONE keeps them from breaking blocks.
     */
    private static final float FORCA = 4.0F;

    /**
     * Synced so clients read phase, core count and spin speed through fase(), nucleos() and
     * velocidade(), while only the server writes them.
     */
    private static final EntityDataAccessor<Integer> FASE =
            SynchedEntityData.defineId(RitualDoCoracaoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> NUCLEOS =
            SynchedEntityData.defineId(RitualDoCoracaoEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> VELOCIDADE =
            SynchedEntityData.defineId(RitualDoCoracaoEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Written with alturaAlvo by the positional constructor and on load.
     */
    private static final EntityDataAccessor<Float> ALTURA_ALVO =
            SynchedEntityData.defineId(RitualDoCoracaoEntity.class, EntityDataSerializers.FLOAT);

    /** Ângulo acumulado do giro. */
    public float giro;
    /**
     * Saved with the entity; coleta and playerTouch overwrite it to steer phase changes.
     */
    private int idade;
    /**
     * Height the rise must pass, set by the positional constructor or restored from save data.
     */
    private double alturaAlvo;
    /**
     * Not saved: rebuilt every 10 ticks during phase 3 and consumed by converte.
     */
    private final List<BlockPos> escolhidos = new ArrayList<>();

    public RitualDoCoracaoEntity(EntityType<? extends RitualDoCoracaoEntity> tipo, Level nivel) {
        super(tipo, nivel);
    }

    /**
     * Spawning constructor; the rise ends 1.5 blocks above the given y.
     */
    public RitualDoCoracaoEntity(Level nivel, double x, double y, double z) {
        super(ModEntities.RITUAL_CORACAO.get(), nivel);
        setPos(x, y, z);
        this.alturaAlvo = y + 1.5;
        this.entityData.set(ALTURA_ALVO, (float) alturaAlvo);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder construtor) {
        construtor.define(FASE, 0);
        construtor.define(NUCLEOS, 0);
        // Starting spin per tick; sobe adds 0.1 and escolhe 0.2 each tick.
        construtor.define(VELOCIDADE, 0.5F);
        construtor.define(ALTURA_ALVO, 0.0F);
    }

    public int fase() {
        return entityData.get(FASE);
    }

    public int nucleos() {
        return entityData.get(NUCLEOS);
    }

    public float velocidade() {
        return entityData.get(VELOCIDADE);
    }

    @Override
    public boolean hurtServer(ServerLevel nivel, DamageSource fonte, float dano) {
        // Invulnerável a qualquer dano.
        return false;
    }

    @Override
    public void playerTouch(Player jogador) {
        // Tocar no ritual força o fim da coleta.
        if (fase() == 2 && idade < 2000) {
            // Only during phase 2: pushing idade past IDADE_FIM_COLETA makes the next coleta close
            // collection, and that call puts idade back to 1240 so the choice phase keeps its full
            // length.
            this.idade = 2000;
            this.entityData.set(FASE, 2);
        }
    }

    @Override
    public void tick() {
        super.tick();
        idade++;
        giro += velocidade();
        // giro advances on both sides from the synced speed; phase logic runs only on the server.
        if (!(level() instanceof ServerLevel nivel)) return;

        switch (fase()) {
            case 0 -> sobe();
            // Phase 1 lasts one server tick.
            case 1 -> entityData.set(FASE, 2);
            case 2 -> coleta(nivel);
            case 3 -> escolhe(nivel);
            case 4 -> converte(nivel);
        }
    }

    /** Subida lenta até passar da altura alvo. */
    private void sobe() {
        // At 0.01 per tick a 1.5-block climb takes roughly 150 ticks, raising speed by about 15.
        entityData.set(VELOCIDADE, velocidade() + 0.1F);
        setPos(getX(), getY() + 0.01, getZ());
        if (getY() > alturaAlvo) entityData.set(FASE, 1);
    }

    /** Puxa os itens no alcance, consome os núcleos e arremessa o resto. */
    private void coleta(ServerLevel nivel) {
        if (nucleos() < NUCLEOS_MAXIMO && idade <= IDADE_FIM_COLETA) {
            List<ItemEntity> itens = nivel.getEntitiesOfClass(ItemEntity.class,
                    new AABB(getX() - ALCANCE, getY() - ALCANCE, getZ() - ALCANCE, getX() + ALCANCE, getY() + ALCANCE, getZ() + ALCANCE));
            for (ItemEntity item : itens) {
                // Distance is measured to a point half a block above the ritual.
                double distancia = Math.sqrt(item.distanceToSqr(getX(), getY() + 0.5, getZ()));
                // An item 4 blocks out gets velocity 0.4 per tick toward the centre, so the pull
                // eases as it nears.
                if (distancia >= 1.0) {
                    // longe do centro: puxa 10% da distância por tick
                    item.setDeltaMovement(
                            (getX() - item.getX()) * 0.1,
                            (getY() + 0.5 - item.getY()) * 0.1,
                            (getZ() - item.getZ()) * 0.1);
                    continue;
                }
                // no centro, consome os núcleos e arremessa o que não for núcleo
                if (nucleos() >= NUCLEOS_MAXIMO) break;
                ItemStack pilha = item.getItem();
                // Anything else within 1 block is thrown with velocity (1, 6, 1).
                if (!pilha.is(WyrmRegistry.NUCLEO_BRUTO.get())) {
                    item.setDeltaMovement(1.0, 6.0, 1.0);
                    continue;
                }
                // With 10 cores and a stack of 8, falta is 6: the count becomes 16 and 2 stay in
                // the item; a stack of 3 makes 13 and removes the item.
                int falta = NUCLEOS_MAXIMO - nucleos();
                if (pilha.getCount() >= falta) {
                    entityData.set(NUCLEOS, NUCLEOS_MAXIMO);
                    pilha.shrink(falta);
                    if (pilha.isEmpty()) item.discard();
                } else {
                    entityData.set(NUCLEOS, nucleos() + pilha.getCount());
                    item.discard();
                }
                nivel.playSound(null, this, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL,
                        0.2F, ((random.nextFloat() - random.nextFloat()) * 0.7F + 1.0F) * 2.0F);
            }
            return;
        }
        // fim da coleta: com núcleos insuficientes para um bloco, o coração é devolvido.
        this.idade = IDADE_FIM_COLETA;
        entityData.set(FASE, 3);
        // devolveOCoracao discards the ritual, so phase 3 never runs with under 4 cores.
        if (nucleos() < NUCLEOS_POR_BLOCO) devolveOCoracao(nivel);
    }

    /** Escolhe os blocos de wyrmita carregada a converter, um a cada 4 núcleos, e acelera o giro. */
    private void escolhe(ServerLevel nivel) {
        entityData.set(VELOCIDADE, velocidade() + 0.2F);
        // For example 13 cores allow 3 blocks.
        int maximo = nucleos() / NUCLEOS_POR_BLOCO;
        // Every 10 ticks the list is cleared and the 11×11×11 cube around the ritual is rescanned
        // in x, y, z order, stopping at maximo, so blocks placed or removed meanwhile are
        // reflected.
        if (idade % 10 == 0) {
            escolhidos.clear();
            BlockPos centro = blockPosition();
            for (int x = -ALCANCE; x <= ALCANCE && escolhidos.size() < maximo; x++) {
                for (int y = -ALCANCE; y <= ALCANCE && escolhidos.size() < maximo; y++) {
                    for (int z = -ALCANCE; z <= ALCANCE && escolhidos.size() < maximo; z++) {
                        BlockPos p = centro.offset(x, y, z);
                        if (nivel.getBlockState(p).is(WyrmRegistry.WYRMITA_BLOCK_CARREGADO.get())) {
                            escolhidos.add(p.immutable());
                        }
                    }
                }
            }
        }
        if (idade > IDADE_FIM_CONVERSAO) entityData.set(FASE, 4);
    }

    private void converte(ServerLevel nivel) {
        // An empty list, from no charged blocks at the last rescan, gives the heart back instead.
        if (escolhidos.isEmpty()) {
            devolveOCoracao(nivel);
            return;
        }
        for (BlockPos p : escolhidos) {
            // UPDATE_CLIENTS sends the change to clients without the neighbour-update flag.
            nivel.setBlock(p, WyrmRegistry.DRAGONITA_BLOCK.get().defaultBlockState(), Block.UPDATE_CLIENTS);
            nivel.explode(null, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                    FORCA, false, Level.ExplosionInteraction.NONE);
        }
        // o ritual termina com uma explosão própria e some
        nivel.explode(null, getX(), getY(), getZ(), FORCA, false, Level.ExplosionInteraction.NONE);
        discard();
    }

    /** Devolve o coração de dragão como item e encerra o ritual. */
    private void devolveOCoracao(ServerLevel nivel) {
        // The heart appears in place, motionless, collectable at once and with unlimited lifetime.
        ItemEntity coracao = new ItemEntity(nivel, getX(), getY(), getZ(),
                new ItemStack(WyrmRegistry.CORACAO_DE_DRAGAO.get()));
        coracao.setDeltaMovement(0, 0, 0);
        coracao.setPickUpDelay(0);
        coracao.setUnlimitedLifetime();
        nivel.addFreshEntity(coracao);
        nivel.playSound(null, this, SoundEvents.ITEM_PICKUP, SoundSource.NEUTRAL,
                0.2F, ((random.nextFloat() - random.nextFloat()) * 0.7F + 1.0F) * 2.0F);
        discard();
    }

    @Override
    protected void readAdditionalSaveData(ValueInput entrada) {
        // Missing keys give a fresh ritual: phase 0, no cores, speed 0.5, target 1.5 above the
        // current y.
        idade = entrada.getIntOr("Idade", 0);
        entityData.set(FASE, entrada.getIntOr("Fase", 0));
        entityData.set(NUCLEOS, entrada.getIntOr("Nucleos", 0));
        entityData.set(VELOCIDADE, entrada.getFloatOr("Velocidade", 0.5F));
        this.alturaAlvo = entrada.getDoubleOr("AlturaAlvo", getY() + 1.5);
        entityData.set(ALTURA_ALVO, (float) alturaAlvo);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput saida) {
        // escolhidos and giro are not written.
        saida.putInt("Idade", idade);
        saida.putInt("Fase", fase());
        saida.putInt("Nucleos", nucleos());
        saida.putFloat("Velocidade", velocidade());
        saida.putDouble("AlturaAlvo", alturaAlvo);
    }
}
