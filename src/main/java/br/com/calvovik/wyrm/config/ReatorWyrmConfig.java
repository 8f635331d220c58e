/*
 * Declares the Wyrm reactor explosion mode as an enum setting and reads it through modo(), which
 * falls back to ORIGINAL instead of throwing IllegalStateException before the config is loaded.
 */
package br.com.calvovik.wyrm.config;

import net.neoforged.neoforge.common.ModConfigSpec;

// Modo de explosão do reator Wyrm, com padrão ORIGINAL.
public final class ReatorWyrmConfig {
    /**
     * The constant names are what the config file stores, so renaming one changes the accepted
     * values.
     */
    public enum ModoExplosao { ORIGINAL, SEM_BLOCOS, DESATIVADA }

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.EnumValue<ModoExplosao> MODO;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        MODO = b.comment(
                "What happens when a Wyrm reactor explodes.",
                "ORIGINAL: the 1.7.10 shockwave, destroys blocks and hurts entities.",
                "SEM_BLOCOS: the shockwave hurts entities but destroys no blocks (anti grief).",
                "DESATIVADA: no explosion at all, the core just disappears.",
                "Operators can change it in game with /magnatas reatorwyrm explosao <mode>.")
                .defineEnum("explosionMode", ModoExplosao.ORIGINAL);

        SPEC = b.build();
    }

    public static ModoExplosao modo() {
        // Only IllegalStateException is caught. The fallback equals the defineEnum default, so an
        // unloaded config behaves like a fresh one.
        try {
            return MODO.get();
        } catch (IllegalStateException naoCarregada) {
            return ModoExplosao.ORIGINAL; // config ainda não carregada: vale o padrão
        }
    }

    private ReatorWyrmConfig() {
    }
}
