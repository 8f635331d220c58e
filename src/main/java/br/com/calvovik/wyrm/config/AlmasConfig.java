/*
 * Declares the soul-drop chances and one entity ID list whose meaning flips between allow and deny
 * through a boolean, and answers whether an entity passes that list. SPEC is built once in the
 * static block, and every value object reads from it, so the values only mean something after SPEC
 * is registered and loaded.
 */
package br.com.calvovik.wyrm.config;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.common.ModConfigSpec;

// Chances de drop de almas e a lista de entidades aceitas ou rejeitadas pelo spawner e pelos drops.
public final class AlmasConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue CHANCE_ALMA;
    public static final ModConfigSpec.IntValue CHANCE_ALMA_PASSIVA;

    public static final ModConfigSpec.BooleanValue LISTA_BRANCA;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> LISTA;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // The minimum of 1 keeps N in the 1-in-N chance from being zero or negative.
        CHANCE_ALMA = b.comment("Mobs have a 1 in this number chance to drop a soul.")
                .defineInRange("soulDropChance", 1000, 1, Integer.MAX_VALUE);
        CHANCE_ALMA_PASSIVA = b.comment("Passive (Animals) Mobs have a 1 in this number chance to drop a soul.")
                .defineInRange("passiveSoulDropChance", 800, 1, Integer.MAX_VALUE);

        // Both list settings sit under the spawner section, yet permitido applies them to any
        // caller, soul drops included.
        b.push("spawner");
        LISTA_BRANCA = b.comment(
                "Sets whether the spawner list is a white list or a black list",
                "(true = white list, false = black list).")
                .define("listType", false);
        LISTA = b.comment(
                "Entity IDs that will be either accepted or rejected by the spawner",
                "and by soul drops, depending on the list type.")
                .defineListAllowEmpty("spawnList",
                        List.of("ExampleMob1", "ExampleMob2", "ExampleMob3 (these examples can be deleted)"),
                        () -> "", o -> o instanceof String);
        b.pop();

        SPEC = b.build();
    }

    // compara o id completo da entidade no registro (com namespace, ex.: "minecraft:creeper")
    public static boolean permitido(EntityType<?> tipo) {
        // The key carries its namespace, so list entries must be written the same way to match.
        return permitido(BuiltInRegistries.ENTITY_TYPE.getKey(tipo).toString());
    }

    // lista branca: só os listados passam; lista negra: passam todos menos os listados
    public static boolean permitido(String id) {
        boolean naLista = LISTA.get().contains(id);
        // Whitelist flag and membership must agree. A listed ID under a whitelist (true == true)
        // passes, a listed ID under a blacklist (false == true) fails, and an unlisted ID under a
        // blacklist (false == false) passes.
        return LISTA_BRANCA.get() == naLista;
    }

    private AlmasConfig() {
    }
}
