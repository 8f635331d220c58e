package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.wyrm.config.AlmasConfig;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Spawner estabilizado: gera em ciclos a criatura guardada, com tiers de
 * velocidade, freio por redstone e melhorias que dispensam o jogador por perto
 * ou ignoram os requisitos de spawn. O Guardião do Vazio e as almas recusadas
 * pela config fazem o spawner voltar ao porco e desligar.
 */
public final class SpawnerEstabilizadoBlockEntity extends BlockEntity {
    /**
     * Chave nos dados persistentes das criaturas geradas por este spawner sem
     * exigência de jogador; guarda o tempo do mundo no nascimento.
     */
    public static final String MARCA = "calvovik:spawner_estabilizado";

    // Parâmetros do ciclo de geração.
    private int espera = 20;
    private String entidade = "";
    private int esperaMinima = 400;
    private int esperaMaxima = 600;
    private int quantidade = 6;
    private int maximoProximas = 20;
    private int alcanceJogador = 24;
    private int alcance = 4;

    // Estado de redstone, velocidade e melhorias aplicadas.
    private boolean energizado;
    private boolean energizadoAntes;
    private boolean exigeJogador = true;
    private boolean ignoraRequisitos;
    private int velocidade = 1;
    private boolean ligado;

    // Ângulos da miniatura girando: o atual e o anterior, para interpolar.
    private double rotacao;
    private double rotacaoAnterior;

    // Entidade reutilizada para a miniatura: instanciada uma vez, não a cada frame.
    @Nullable
    private Entity exibida;
    private String exibidaId = "";

    public SpawnerEstabilizadoBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.SPAWNER_ESTABILIZADO_BE.get(), pos, estado);
    }

    public String entidade() {
        return entidade;
    }

    public boolean exigeJogador() {
        return exigeJogador;
    }

    public boolean ignoraRequisitos() {
        return ignoraRequisitos;
    }

    public int velocidade() {
        return velocidade;
    }

    public boolean energizado() {
        return energizado;
    }

    public double rotacao() {
        return rotacao;
    }

    public double rotacaoAnterior() {
        return rotacaoAnterior;
    }

    /** Fixa a criatura gerada aqui e liga o spawner. */
    public void estabilizar(String criatura) {
        entidade = criatura;
        ligado = true;
        sincronizar();
    }

    /**
     * Troca a criatura gerada e liga o spawner. Devolve falso para o Guardião
     * do Vazio ou quando a criatura já é a atual.
     */
    public boolean definirAlma(String criatura) {
        if (EntityType.byString(criatura)
                .map(tipo -> tipo == ModEntities.VOID_GUARDIAN.get())
                .orElse(false)) {
            return false;
        }
        if (criatura.equals(entidade)) {
            return false;
        }
        entidade = criatura;
        ligado = true;
        sincronizar();
        return true;
    }

    /** Passa a gerar sem exigir jogador por perto. */
    public void dispensarJogador() {
        exigeJogador = false;
        sincronizar();
    }

    /** Passa a ignorar os requisitos de spawn das criaturas em blocos de ar. */
    public void ignorarRequisitos() {
        ignoraRequisitos = true;
        sincronizar();
    }

    /** Atualiza o estado da redstone recebida. */
    public void atualizarRedstone(boolean sinal) {
        energizado = sinal;
        if (energizado != energizadoAntes) {
            energizadoAntes = energizado;
            sincronizar();
            // Recalcula a cadência e reinicia a espera.
            definirVelocidade(velocidade);
        }
    }

    /** Ajusta espera e quantidade pelo tier de velocidade. */
    public void definirVelocidade(int tier) {
        velocidade = tier;
        esperaMinima = 400 - tier * 150;
        esperaMaxima = 600 - tier * 200;
        quantidade = 4 + tier * 2;
        if (tier == 3) {
            // Tier 3: espera fixa de 40 ticks e 12 criaturas por ciclo.
            esperaMinima = 40;
            esperaMaxima = 40;
            quantidade = 12;
        }
        if (esperaMinima < 0) esperaMinima = 0;
        if (esperaMaxima < 1) esperaMaxima = 1;
        reiniciarEspera();
        sincronizar();
    }

    public static void tique(Level nivel, BlockPos pos, BlockState estado, SpawnerEstabilizadoBlockEntity be) {
        if (!be.ligado) {
            return;
        }
        if (nivel instanceof ServerLevel servidor) {
            be.tiqueServidor(servidor);
        } else {
            be.tiqueCliente(nivel);
        }
    }

    /** Ativo: sem redstone e com o jogador presente dentro do alcance, a menos que a presença tenha sido dispensada. */
    private boolean ativo(Level nivel) {
        if (energizado) {
            return false;
        }
        if (!exigeJogador) {
            return true;
        }
        return nivel.getNearestPlayer(
                worldPosition.getX() + 0.5D,
                worldPosition.getY() + 0.5D,
                worldPosition.getZ() + 0.5D,
                alcanceJogador,
                false
        ) != null;
    }

    private void tiqueCliente(Level nivel) {
        if (!ativo(nivel)) {
            return;
        }
        RandomSource r = nivel.getRandom();
        double x = worldPosition.getX() + r.nextFloat();
        double y = worldPosition.getY() + r.nextFloat();
        double z = worldPosition.getZ() + r.nextFloat();
        // Fumaça e chama enquanto o spawner está ativo.
        nivel.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0D, 0.0D, 0.0D);
        nivel.addParticle(ParticleTypes.FLAME, x, y, z, 0.0D, 0.0D, 0.0D);

        if (espera > 0) {
            espera--;
        }
        rotacaoAnterior = rotacao;
        rotacao = (rotacao + (1000.0F / (espera + 200.0F))) % 360.0D;
    }

    private void tiqueServidor(ServerLevel nivel) {
        // O Guardião do Vazio nunca é gerado aqui: volta ao porco e desliga.
        if (EntityType.byString(entidade)
                .map(tipo -> tipo == ModEntities.VOID_GUARDIAN.get())
                .orElse(false)) {
            entidade = "minecraft:pig";
            ligado = false;
            sincronizar();
            return;
        }

        // Alma não permitida pela config: volta ao porco e desliga.
        if (!AlmasConfig.permitido(entidade)) {
            entidade = "minecraft:pig";
            ligado = false;
            sincronizar();
            return;
        }

        if (!ativo(nivel)) {
            return;
        }
        if (espera == -1) {
            reiniciarEspera();
        }
        if (espera > 0) {
            espera--;
            return;
        }

        RandomSource r = nivel.getRandom();
        boolean surgiu = false;
        for (int i = 0; i < quantidade; i++) {
            Optional<EntityType<?>> tipo = EntityType.byString(entidade);
            if (tipo.isEmpty()) {
                return;
            }
            Entity criatura = tipo.get().create(nivel, EntitySpawnReason.SPAWNER);
            if (criatura == null) {
                return;
            }
            // Limite de entidades da mesma classe por perto.
            AABB area = new AABB(worldPosition).inflate(alcance * 2.0D, 4.0D, alcance * 2.0D);
            int proximas = nivel.getEntities(EntityTypeTest.forClass(criatura.getClass()), area, EntitySelector.NO_SPECTATORS).size();
            if (proximas >= maximoProximas) {
                reiniciarEspera();
                return;
            }

            int x = worldPosition.getX() + (int) ((r.nextDouble() - r.nextDouble()) * alcance);
            int y = worldPosition.getY() + r.nextInt(3) - 1;
            int z = worldPosition.getZ() + (int) ((r.nextDouble() - r.nextDouble()) * alcance);
            criatura.snapTo(x + 0.5D, y + 0.5D, z + 0.5D, r.nextFloat() * 360.0F, 0.0F);

            BlockPos lugar = new BlockPos(x, y, z);
            Mob mob = criatura instanceof Mob m ? m : null;
            // Gera se não é mob, se as regras de spawn passam, ou, ignorando
            // requisitos, se o lugar é ar.
            if (mob == null || podeSurgir(nivel, mob, lugar, r) || (ignoraRequisitos && nivel.getBlockState(lugar).isAir())) {
                surgir(nivel, criatura);
                nivel.levelEvent(2004, worldPosition, 0);
                if (mob != null) {
                    mob.spawnAnim();
                }
                surgiu = true;
            }
        }
        if (surgiu) {
            reiniciarEspera();
        }
    }

    private static boolean podeSurgir(ServerLevel nivel, Mob mob, BlockPos lugar, RandomSource r) {
        EntityType<?> tipo = mob.getType();
        return SpawnPlacements.checkSpawnRules(tipo, nivel, EntitySpawnReason.NATURAL, lugar, r)
                && mob.checkSpawnRules(nivel, EntitySpawnReason.NATURAL)
                && mob.checkSpawnObstruction(nivel);
    }

    private void surgir(ServerLevel nivel, Entity criatura) {
        if (!(criatura instanceof LivingEntity)) {
            return;
        }
        if (criatura instanceof Mob mob) {
            // Evento do NeoForge; outro mod pode cancelar o nascimento.
            EventHooks.finalizeMobSpawn(mob, nivel,
                    nivel.getCurrentDifficultyAt(mob.blockPosition()),
                    EntitySpawnReason.SPAWNER, null);
            if (mob.isSpawnCancelled()) {
                return;
            }
            if (!exigeJogador) {
                // Sem exigência de jogador, a criatura fica persistente e
                // marcada com o tempo do mundo.
                mob.setPersistenceRequired();
                mob.getPersistentData().putLong(MARCA, nivel.getGameTime());
            }
        }
        nivel.addFreshEntityWithPassengers(criatura);
    }

    private void reiniciarEspera() {
        if (level == null) {
            return;
        }
        if (esperaMaxima <= esperaMinima) {
            espera = esperaMinima;
        } else {
            espera = esperaMinima + level.getRandom().nextInt(esperaMaxima - esperaMinima);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState estado) {
        if (level != null && !level.isClientSide()) {
            if (ignoraRequisitos) {
                solta(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
            }
            if (velocidade > 1) {
                solta(new ItemStack(WyrmRegistry.NUCLEO_WYRM.get()));
            }
            if (velocidade > 2) {
                solta(new ItemStack(WyrmRegistry.NUCLEO_DRAGONITA.get()));
            }
            if (!exigeJogador) {
                solta(new ItemStack(Items.NETHER_STAR));
            }
        }
        super.preRemoveSideEffects(pos, estado);
    }

    private void solta(ItemStack pilha) {
        float fator = 0.05F;
        RandomSource r = level.getRandom();
        ItemEntity item = new ItemEntity(level,
                worldPosition.getX() + 0.5D, worldPosition.getY() + 0.5D, worldPosition.getZ() + 0.5D,
                pilha);
        item.setDeltaMovement(
                (-0.5F + r.nextFloat()) * fator,
                (4.0F + r.nextFloat()) * fator,
                (-0.5F + r.nextFloat()) * fator
        );
        level.addFreshEntity(item);
    }

    /** A entidade exibida na miniatura, instanciada uma vez; null se o id não resolver. */
    @Nullable
    public Entity entidadeExibida() {
        if (level == null) {
            return null;
        }
        if (exibida == null || !exibidaId.equals(entidade)) {
            exibidaId = entidade;
            exibida = EntityType.byString(entidade)
                    .map(t -> t.create(level, EntitySpawnReason.SPAWNER))
                    .orElse(null);
        }
        return exibida;
    }

    private void sincronizar() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        saida.putString("EntityId", entidade);
        saida.putShort("Delay", (short) espera);
        saida.putShort("MinSpawnDelay", (short) esperaMinima);
        saida.putShort("MaxSpawnDelay", (short) esperaMaxima);
        saida.putShort("SpawnCount", (short) quantidade);
        saida.putShort("MaxNearbyEntities", (short) maximoProximas);
        saida.putShort("RequiredPlayerRange", (short) alcanceJogador);
        saida.putShort("SpawnRange", (short) alcance);
        saida.putBoolean("Powered", energizado);
        saida.putShort("Speed", (short) velocidade);
        saida.putBoolean("RequiresPlayer", exigeJogador);
        saida.putBoolean("IgnoreSpawnRequirements", ignoraRequisitos);
        saida.putBoolean("Running", ligado);
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        entidade = entrada.getStringOr("EntityId", "");
        espera = entrada.getShortOr("Delay", (short) 20);
        energizado = entrada.getBooleanOr("Powered", false);
        velocidade = entrada.getShortOr("Speed", (short) 1);
        exigeJogador = entrada.getBooleanOr("RequiresPlayer", true);
        ignoraRequisitos = entrada.getBooleanOr("IgnoreSpawnRequirements", false);
        esperaMinima = entrada.getShortOr("MinSpawnDelay", (short) 400);
        esperaMaxima = entrada.getShortOr("MaxSpawnDelay", (short) 600);
        quantidade = entrada.getShortOr("SpawnCount", (short) 6);
        maximoProximas = entrada.getShortOr("MaxNearbyEntities", (short) 20);
        alcanceJogador = entrada.getShortOr("RequiredPlayerRange", (short) 24);
        alcance = entrada.getShortOr("SpawnRange", (short) 4);
        ligado = entrada.getBooleanOr("Running", false);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        return saveWithoutMetadata(registros);
    }
}
