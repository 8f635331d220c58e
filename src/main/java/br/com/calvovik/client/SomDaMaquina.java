package br.com.calvovik.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Som em loop de uma máquina, que acompanha a <b>instância</b> do
 * {@link BlockEntity} dona e some aos poucos quando ela deixa de trabalhar,
 * é removida ou trocada por outra.
 *
 * <p>O som de cada tipo é escolhido em {@link SonsDasMaquinas}.</p>
 */
public final class SomDaMaquina extends AbstractTickableSoundInstance {

    /** Chave dos sons tocando: posição do bloco + som. */
    private record Chave(BlockPos pos, SoundEvent som) {
    }

    private static final Map<Chave, SomDaMaquina> TOCANDO = new HashMap<>();

    private final SoundEvent evento;
    private final BlockEntity dono;
    private final Predicate<BlockEntity> trabalhando;
    private final float volumeAlvo;
    private float desligando = -1f;

    private SomDaMaquina(SoundEvent som, BlockEntity dono, Predicate<BlockEntity> trabalhando,
                         float volume, float pitch, double x, double y, double z) {
        super(som, SoundSource.BLOCKS, RandomSource.create());
        this.evento = som;
        this.dono = dono;
        this.trabalhando = trabalhando;
        this.volumeAlvo = volume;
        this.x = x;
        this.y = y;
        this.z = z;
        this.looping = true;
        this.delay = 0;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void tick() {
        // Morreu, foi trocado por outra instância, ou parou de trabalhar → afina e some.
        boolean vivo = !this.dono.isRemoved()
                && this.dono.getLevel() != null
                && this.dono.getLevel().getBlockEntity(this.dono.getBlockPos()) == this.dono;
        if (vivo && this.trabalhando.test(this.dono)) {
            this.desligando = -1f;
            this.volume = this.volumeAlvo;
            return;
        }
        if (this.desligando < 0f) {
            this.desligando = this.volume;
        }
        this.desligando -= this.volumeAlvo * 0.2f;
        this.volume = Math.max(0f, this.desligando);
        if (this.volume <= 0.001f) {
            TOCANDO.remove(new Chave(this.dono.getBlockPos(), this.evento), this);
            this.stop();
        }
    }

    /**
     * Garante que o som da máquina esteja tocando, no centro do bloco.
     */
    public static void garante(SoundEvent som, BlockEntity dono, Predicate<BlockEntity> trabalhando,
                               float volume, float pitch) {
        BlockPos pos = dono.getBlockPos();
        garante(som, dono, trabalhando, volume, pitch,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    /**
     * Garante que o som da máquina esteja tocando na posição dada; só cria um novo
     * se não houver um tocando para a mesma posição, som e instância.
     */
    public static void garante(SoundEvent som, BlockEntity dono, Predicate<BlockEntity> trabalhando,
                               float volume, float pitch, double x, double y, double z) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getSoundManager() == null) {
            return;
        }
        // Chave por posição + som; a posição é copiada imutável para não mudar depois.
        Chave chave = new Chave(dono.getBlockPos().immutable(), som);
        SomDaMaquina atual = TOCANDO.get(chave);
        if (atual != null && !atual.isStopped() && atual.dono == dono) {
            return;
        }
        SomDaMaquina novo = new SomDaMaquina(som, dono, trabalhando, volume, pitch, x, y, z);
        TOCANDO.put(chave, novo);
        mc.getSoundManager().play(novo);
    }

    /** Esquece todos os sons registrados. */
    public static void esquece() {
        TOCANDO.clear();
    }
}
