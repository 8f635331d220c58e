/*
 * Keeps a looping sound going for each running machine by mapping the block entity's type to a
 * sound and asking SomDaMaquina to keep it playing. tique is the only entry point and is called
 * per block entity. Reactors take their own path, with a working sound and an alarm placed at the
 * centre of their box. Every other machine uses somDe for the sound and acesa for whether it runs.
 * Each garante call gets a predicate that repeats the condition used to start the sound.
 */
package br.com.calvovik.client;

import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.blockentity.CoalGeneratorBlockEntity;
import br.com.calvovik.blockentity.CompressorBlockEntity;
import br.com.calvovik.blockentity.ElectricFurnaceBlockEntity;
import br.com.calvovik.blockentity.MetalFormerBlockEntity;
import br.com.calvovik.blockentity.PulverizerBlockEntity;
import br.com.calvovik.industry.IndustryBlockEntity;
import br.com.calvovik.machine.Silenciavel;
import br.com.calvovik.reactor.ReactorBlockEntity;
import br.com.calvovik.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Quem toca o som de cada máquina ligada. Uma classe só, descobrindo o som
 * pelo tipo da máquina.
 */
public final class SonsDasMaquinas {

    /** A partir desta temperatura o alerta do reator toca. */
    private static final int TEMPERATURA_DE_ALERTA = 700;

    private SonsDasMaquinas() {}

    /** Garante o som da máquina enquanto ela estiver acesa. */
    public static void tique(BlockEntity be) {
        // Reactors are handled before somDe, which has no case for them, and they have their own
        // start conditions.
        if (be instanceof ReactorBlockEntity reator) {
            reator(reator);
            return;
        }
        SoundEvent som = somDe(be);
        // A block entity with no mapped sound, or one that is not lit, starts nothing.
        if (som == null || !acesa(be)) {
            return;
        }
        // The fourth argument is the volume slot, the same one the reactor fills with its scaled
        // volume; acesa is passed again as the check for that block entity.
        SomDaMaquina.garante(som, be, SonsDasMaquinas::acesa, 0.4f, 1.0f);
    }

    private static SoundEvent somDe(BlockEntity be) {
        if (be instanceof IndustryBlockEntity fabrica) {
            // The switch expression has no default, so a new kind value needs its own case here.
            return switch (fabrica.kind()) {
                case FERMENTER -> ModSounds.MAQUINA_FERMENTADOR.get();
                case DISTILLER -> ModSounds.MAQUINA_DESTILADOR.get();
                case EXTRACTOR -> ModSounds.MAQUINA_EXTRATORA.get();
                case REFINERY -> ModSounds.MAQUINA_REFINADOR.get();
                case ALLOY_MIXER -> ModSounds.MAQUINA_MISTURADOR.get();
                case FUEL_CONDENSER -> ModSounds.MAQUINA_CONDENSADOR.get();
            };
        }
        if (be instanceof PulverizerBlockEntity) return ModSounds.MAQUINA_PULVERIZADOR.get();
        if (be instanceof CompressorBlockEntity) return ModSounds.MAQUINA_COMPRESSOR.get();
        if (be instanceof ElectricFurnaceBlockEntity) return ModSounds.MAQUINA_FORNO.get();
        if (be instanceof MetalFormerBlockEntity) return ModSounds.MAQUINA_CONFORMADORA.get();
        if (be instanceof CoalGeneratorBlockEntity) return ModSounds.MAQUINA_GERADOR.get();
        // Any other block entity gets no sound, which makes tique do nothing for it.
        return null;
    }

    private static boolean acesa(BlockEntity be) {
        // A muted machine counts as off even while its block is lit.
        if (be instanceof Silenciavel calada && calada.silenciada()) {
            return false;
        }
        BlockState estado = be.getBlockState();
        // Blocks without the LIT property count as off; checking hasProperty first keeps getValue
        // from being called on a state that lacks it.
        return estado.hasProperty(MachineBlock.LIT) && estado.getValue(MachineBlock.LIT);
    }

    /**
     * O reator tem dois sons: o de trabalho, enquanto formado e ligado, e o
     * alerta, nos status 8 e 9 ou a partir da temperatura de alerta. Ambos
     * tocam no centro da caixa, com volume que cresce com o lado dela.
     */
    private static void reator(ReactorBlockEntity be) {
        // With no formed structure or no box bounds, the reactor plays nothing.
        if (!be.formed || be.boxMin == null || be.boxMax == null) {
            return;
        }
        // Ponto médio da caixa.
        BlockPos min = be.boxMin;
        BlockPos max = be.boxMax;
        // The +1 is there because max is an inclusive block coordinate: with min x 0 and max x 4,
        // cx = (0+4+1)/2 = 2.5, the centre of blocks 0 to 4.
        double cx = (min.getX() + max.getX() + 1) / 2.0;
        double cy = (min.getY() + max.getY() + 1) / 2.0;
        double cz = (min.getZ() + max.getZ() + 1) / 2.0;
        // The side is the larger horizontal extent, counted inclusively; height plays no part.
        int lado = Math.max(max.getX() - min.getX(), max.getZ() - min.getZ()) + 1;

        // Volume 1.0 no lado 3, subindo até no máximo 12 passos acima disso.
        float crescimento = (float) (1.0 + Math.min(12, lado - 3) * 0.135);

        // With a side of 7, crescimento is 1 + 4·0.135 = 1.54. From a side of 15 up it stays at 1
        // + 12·0.135 = 2.62, and a side of 2 gives 0.865.
        if (be.enabled) {
            SomDaMaquina.garante(ModSounds.REATOR_TRABALHANDO.get(), be,
                    outra -> outra instanceof ReactorBlockEntity r && r.formed && r.enabled,
                    crescimento, 1.0f, cx, cy, cz);
        }
        // O alerta vale mesmo com o reator desligado.
        if (be.status == 8 || be.status == 9
                || be.temperature >= TEMPERATURA_DE_ALERTA) {
            // The alarm is 1.25 times the working volume, so a side of 3 gives 1.25. Its predicate
            // leaves out enabled so it matches the start condition.
            SomDaMaquina.garante(ModSounds.REATOR_ALERTA.get(), be,
                    outra -> outra instanceof ReactorBlockEntity r && r.formed
                            && (r.status == 8 || r.status == 9
                                    || r.temperature >= TEMPERATURA_DE_ALERTA),
                    crescimento * 1.25f, 1.0f, cx, cy, cz);
        }
    }
}
