/*
 * Declares every sound event of the mod on one DeferredRegister under the "calvovik"
 * namespace. Each constant is a DeferredHolder produced by registrar, which uses the given name
 * both as the registry path and as the sound identifier. The events themselves are created only
 * when the register fires, after register(modEventBus) has attached it to the mod bus during mod
 * construction. Until then, calling get() on a holder has nothing bound.
 */
package br.com.calvovik.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registro dos sons do mod: escudo de plasma, máquinas, reator, gnomo e duende. */
public class ModSounds {

    /**
     * This must stay declared above the holders. Static fields initialise in textual order, and
     * registrar reads SOUNDS, so moving it below them would make the first registrar call see
     * null.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "calvovik");

    public static final DeferredHolder<SoundEvent, SoundEvent> PLASMA_SHIELD = registrar("plasma_shield");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_FERMENTADOR = registrar("maquina_fermentador");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_DESTILADOR = registrar("maquina_destilador");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_EXTRATORA = registrar("maquina_extratora");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_REFINADOR = registrar("maquina_refinador");

    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_COMPRESSOR = registrar("maquina_compressor");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_PULVERIZADOR = registrar("maquina_pulverizador");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_FORNO = registrar("maquina_forno_eletrico");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_CONFORMADORA = registrar("maquina_conformadora");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_MISTURADOR = registrar("maquina_misturador");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_CONDENSADOR = registrar("maquina_condensador");
    public static final DeferredHolder<SoundEvent, SoundEvent> MAQUINA_GERADOR = registrar("maquina_gerador_carvao");
    public static final DeferredHolder<SoundEvent, SoundEvent> REATOR_TRABALHANDO = registrar("reator_trabalhando");
    public static final DeferredHolder<SoundEvent, SoundEvent> REATOR_ALERTA = registrar("reator_alerta");

    public static final DeferredHolder<SoundEvent, SoundEvent> GNOMO_VOZ = registrar("gnomo_voz");
    public static final DeferredHolder<SoundEvent, SoundEvent> GNOMO_RISADA = registrar("gnomo_risada");
    public static final DeferredHolder<SoundEvent, SoundEvent> GNOMO_AMOSTRADINHO = registrar("gnomo_amostradinho");
    public static final DeferredHolder<SoundEvent, SoundEvent> DUENDE_RISADA = registrar("duende_risada");
    public static final DeferredHolder<SoundEvent, SoundEvent> DUENDE_PEIDO = registrar("duende_peido");

    /**
     * Builds a variable-range event, which has no fixed attenuation distance, inside the supplier.
     * The registry name and the sound id are always the same string, so "gnomo_voz" maps to
     * calvovik:gnomo_voz.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registrar(String nome) {
        Identifier id = Identifier.fromNamespaceAndPath("calvovik", nome);
        return SOUNDS.register(nome, () -> SoundEvent.createVariableRangeEvent(id));
    }

    /**
     * Without this call the register never reaches the event bus and no holder above is ever
     * bound.
     */
    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }

    private ModSounds() {
    }
}
