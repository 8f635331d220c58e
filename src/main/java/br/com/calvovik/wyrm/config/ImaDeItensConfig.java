/*
 * Declares one list of item IDs, under itensIgnorados, that the item magnets skip, with SPEC built
 * once in the static block.
 */
package br.com.calvovik.wyrm.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

// IDs de itens que os Ímãs de Itens (Wyrm e Dragonita) não atraem.
public final class ImaDeItensConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> ITENS_IGNORADOS;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        ITENS_IGNORADOS = b.comment(
                "IDs de itens que os Ímãs de Itens Wyrm/Dragonita não atraem.",
                "A entrada histórica appliedenergistics2:item.ItemCrystalSeed",
                "permanece como padrão da versão 1.7.10; IDs ausentes são ignorados.")
                .defineListAllowEmpty("itensIgnorados",
                        List.of("appliedenergistics2:item.ItemCrystalSeed"), () -> "",
                        o -> o instanceof String);

        SPEC = b.build();
    }

    private ImaDeItensConfig() {
    }
}
