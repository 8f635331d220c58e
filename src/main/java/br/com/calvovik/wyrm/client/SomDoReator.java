/*
 * Plays a looping sound centred on a reactor core block and recomputes its volume and pitch from
 * the core's state on every tick. A static map keyed by block position holds at most one sound per
 * position. garante starts a sound only when none is live for that same core instance. esquece
 * clears the map without stopping any sound.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.ReatorNucleoBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Som contínuo de um núcleo — o volume sobe com o giro e com o mau estado: temperatura alta, campo fraco ou combustível acabando. */
public class SomDoReator extends AbstractTickableSoundInstance {
    private final ReatorNucleoBlockEntity nucleo;

    public SomDoReator(ReatorNucleoBlockEntity nucleo) {
        super(WyrmRegistry.SOM_NUCLEO.get(), SoundSource.BLOCKS, RandomSource.create());
        this.nucleo = nucleo;
        BlockPos pos = nucleo.getBlockPos();
        // The +0.5 offsets place the source at the block's centre.
        x = pos.getX() + 0.5;
        y = pos.getY() + 0.5;
        z = pos.getZ() + 0.5;
        looping = true;
        delay = 0; // contínuo
        // This is only the starting value; the first tick overwrites it.
        volume = 1.5F;
    }

    @Override
    public void tick() {
        // Stopping here is the only way a sound ends by itself, and it happens once its core is
        // gone.
        if (nucleo.isRemoved() || nucleo.getLevel() == null) {
            stop();
            return;
        }
        double temperatura = nucleo.temperatura();
        double campo = nucleo.cargaCampo();
        double maxCampo = nucleo.maxCargaCampo();
        int combustivel = nucleo.combustivel();
        int planejado = combustivel + nucleo.convertido();
        // Maps spin speed linearly: 0.5 gives 0, and 1.0 gives 1.
        float v = (nucleo.velocidadeDoGiro() - 0.5F) * 2.0F;
        // Example: 9000 degrees adds (9000 − 8000) / 1000 = 1.
        if (temperatura > 8000) v += (float) ((temperatura - 8000) / 1000); // superaquecimento
        // Applies below 20% charge, and maxCampo > 0 guards the division. A ratio of 0.2 adds 0,
        // 0.1 adds 1 and 0 adds 2, so the term starts smoothly at the threshold.
        if (temperatura > 2000 && maxCampo > 0 && campo < maxCampo * 0.2) v += (float) (2 - campo / maxCampo * 10); // campo fraco
        // Same ramp for fuel left against fuel plus converted. The double cast avoids integer
        // division, which would truncate the ratio to 0.
        if (temperatura > 2000 && planejado > 0 && combustivel < planejado * 0.2) v += (float) (2 - (double) combustivel / planejado * 10); // combustível acabando
        // Clamped at 0 because slow spin makes v negative.
        volume = Math.max(0, v);
        // Volume 0 gives pitch 0.5, and volume 1 gives 1.0.
        pitch = 0.5F + volume / 2.0F;
    }

    // ===== quem está tocando =====
    // Um som por posição de núcleo.
    private static final Map<BlockPos, SomDoReator> TOCANDO = new HashMap<>();

    public static void garante(ReatorNucleoBlockEntity nucleo) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getSoundManager() == null) return;
        SomDoReator som = TOCANDO.get(nucleo.getBlockPos());
        // The identity check means a different block entity at the same position, such as a
        // replaced core, gets a new sound.
        if (som != null && !som.isStopped() && som.nucleo == nucleo) return; // um por núcleo
        SomDoReator novo = new SomDoReator(nucleo);
        // The key is stored immutable so that later changes to a mutable position cannot corrupt
        // map lookups.
        TOCANDO.put(nucleo.getBlockPos().immutable(), novo);
        mc.getSoundManager().play(novo);
    }

    /** Esquece os sons registrados. */
    public static void esquece() {
        // Drops only the references. Sounds already playing continue until their own tick stops
        // them.
        TOCANDO.clear();
    }
}
