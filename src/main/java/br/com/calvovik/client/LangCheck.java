/*
 * Checks translations for this mod's content on every client resource reload. A reload listener
 * runs check, which walks the item, block and fluid type registries. It keeps the entries in the
 * calvovik namespace whose description id has no entry in the loaded language. It then logs either
 * one all-clear line, or a count followed by one line per missing key.
 */
package br.com.calvovik.client;

import br.com.calvovik.CalvoVik;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Avisa, no log do jogo, de tudo do mod que aparece com a chave crua por falta de tradução —
 * item, bloco ou tipo de fluido. Roda a cada recarga de recursos do client.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public class LangCheck {

    private static final Identifier LISTENER_ID = Identifier.fromNamespaceAndPath("calvovik", "lang_check");

    @SubscribeEvent
    static void onAddReloadListeners(AddClientReloadListenersEvent event) {
        // The cast gives the lambda the single-method reload listener type, so check runs once per
        // reload, with the freshly loaded language in place.
        event.addListener(LISTENER_ID, (ResourceManagerReloadListener) manager -> check());
    }

    private static void check() {
        List<String> missing = new ArrayList<>();

        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            // The null check and namespace filter skip entries from other mods; I18n.exists looks
            // the key up in the language currently loaded in the client.
            if (id != null && "calvovik".equals(id.getNamespace()) && !I18n.exists(item.getDescriptionId())) {
                // Each line reads the registry path, the kind in parentheses, then the
                // untranslated key.
                missing.add(id.getPath() + " (item) → " + item.getDescriptionId());
            }
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (id != null && "calvovik".equals(id.getNamespace()) && !I18n.exists(block.getDescriptionId())) {
                missing.add(id.getPath() + " (bloco) → " + block.getDescriptionId());
            }
        }
        for (FluidType type : NeoForgeRegistries.FLUID_TYPES) {
            Identifier id = NeoForgeRegistries.FLUID_TYPES.getKey(type);
            if (id != null && "calvovik".equals(id.getNamespace()) && !I18n.exists(type.getDescriptionId())) {
                missing.add(id.getPath() + " (tipo de fluido) → " + type.getDescriptionId());
            }
        }

        if (missing.isEmpty()) {
            CalvoVik.LOGGER.info("[CalvoVik] Tradução: tudo nomeado.");
        } else {
            // Uses warning level so the gaps stand out: the count comes first, then each entry
            // indented on its own line.
            CalvoVik.LOGGER.warn("[CalvoVik] {} sem tradução — vão aparecer com a chave crua no jogo:", missing.size());
            for (String m : missing) {
                CalvoVik.LOGGER.warn("    {}", m);
            }
        }
    }
}
