/*
 * Builds the client config spec with one boolean toggle, glowingOreCrystals, which defaults to
 * false and sits in an "ores" section. The static block fills both public fields once, when the
 * class loads.
 */
package br.com.calvovik.client;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Config cliente com opções locais de apresentação dos minérios. */
public final class OreVisualConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue GLOWING_ORE_CRYSTALS;

    static {
        var builder = new ModConfigSpec.Builder();
        builder.translation("calvovik.configuration.ores").push("ores");

        GLOWING_ORE_CRYSTALS = builder
                .comment(
                        "Brilho dos cristais no escuro, sem iluminar a rocha ou os arredores.",
                        "Padrao: false. A animacao da textura permanece ligada.",
                        "Apos alterar, recarregue os recursos com F3+T ou reinicie o jogo.")
                .translation("calvovik.configuration.glowingOreCrystals")
                .define("glowingOreCrystals", false);

        // pop closes the "ores" section opened by push, and build comes after it so the toggle
        // stays inside that section.
        builder.pop();
        SPEC = builder.build();
    }

    private OreVisualConfig() {
    }
}
