/*
 * Declares the mob grinder's energy and looting settings as a single spec built once in the static
 * block, whose values come from the loaded config file.
 */
package br.com.calvovik.wyrm.config;

import net.neoforged.neoforge.common.ModConfigSpec;

// Configuração de energia e saque do Moedor de Mobs.
public final class MoedorConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue BUFFER_INTERNO;
    public static final ModConfigSpec.IntValue BUFFER_EXTERNO;
    public static final ModConfigSpec.IntValue RECEBE_MAXIMO;
    public static final ModConfigSpec.IntValue ENERGIA_POR_MORTE;
    public static final ModConfigSpec.BooleanValue SAQUE;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // Both buffers require at least 1 FE, while the receive rate and the per-kill cost may be
        // 0.
        BUFFER_INTERNO = b.comment("Mob Grinder: Internal energy buffer size (FE)")
                .defineInRange("internalBuffer", 20000, 1, Integer.MAX_VALUE);
        BUFFER_EXTERNO = b.comment("Mob Grinder: Main energy buffer size (FE)")
                .defineInRange("externalBuffer", 100000, 1, Integer.MAX_VALUE);
        RECEBE_MAXIMO = b.comment("Mob Grinder: Maximum energy reception rate (FE/t)")
                .defineInRange("maxReceive", 32000, 0, Integer.MAX_VALUE);
        ENERGIA_POR_MORTE = b.comment("Mob Grinder: Amount of energy required to kill entity (FE)")
                .defineInRange("energyPerKill", 1000, 0, Integer.MAX_VALUE);
        // Defaults to false, so looting stays off unless the file enables it.
        SAQUE = b.comment("Mob Grinder: Use Looting enchantment").define("useLooting", false);

        SPEC = b.build();
    }

    private MoedorConfig() {
    }
}
