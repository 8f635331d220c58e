/*
 * Starts the launcher in the client dist inside a temporary game directory. It then inspects the
 * returned Launcher: its containers' configs, the loaded OreVisualConfig value and the text of
 * summary().
 */
package br.com.calvovik.inicio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import br.com.calvovik.client.OreVisualConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.Launcher;

import org.junit.jupiter.api.Test;

/** The start with the client dist: the client config loads with its defaults and the summary lists the client's registrations. */
class InicioClienteTest {

    @Test
    void clientStartLoadsTheClientConfigAndListsTheClientParts() throws Exception {
        // A new temporary directory means the start finds no config file left from another run.
        FMLPaths.gameDir = Files.createTempDirectory("calvovik-cliente");
        Launcher inicio = Launcher.start(Dist.CLIENT);

        // Some container must register OreVisualConfig.SPEC as a CLIENT config.
        assertTrue(inicio.containers.stream().flatMap(c -> c.getConfigs().stream())
                .anyMatch(c -> c.getType() == ModConfig.Type.CLIENT && c.getSpec() == OreVisualConfig.SPEC));
        assertTrue(OreVisualConfig.SPEC.isLoaded());
        // With no earlier file to read, the loaded value must equal its default.
        assertEquals(OreVisualConfig.GLOWING_ORE_CRYSTALS.getDefault(), OreVisualConfig.GLOWING_ORE_CRYSTALS.get());

        String resumo = inicio.summary();
        for (String parte : new String[] {"screens", "entity renderers", "block entity renderers", "layer definitions", "key mappings"}) {
            // Each part's line begins with its name and a space, and orElseThrow fails the test if
            // none does. The text after the name is parsed as a count that must be positive; for
            // example, "  screens 12" yields 12.
            String linha = resumo.lines().filter(l -> l.trim().startsWith(parte + " ")).findFirst().orElseThrow();
            assertTrue(Integer.parseInt(linha.trim().substring(parte.length()).trim()) > 0, linha);
        }
    }
}
