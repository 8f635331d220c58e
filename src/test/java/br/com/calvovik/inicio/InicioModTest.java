/*
 * Starts the mod once for the whole class through Jogo.novo in a temporary game directory, keeping
 * what the start wrote to System.err. It then checks the result from several sides: deferred
 * registers and built-in registries against the text of inicio.summary(), the creative tabs'
 * contents, the server configs and their coherence check, command parsing with and without
 * permission, and the capabilities found on placed blocks. All tests share the one Jogo and its
 * world. The config test deletes its edited file and reloads, and the capability test sets each
 * block it places back to air.
 */
package br.com.calvovik.inicio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.creativetab.ModCreativeTabs;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.madeira.Madeiras;
import br.com.calvovik.onirico.OniricoGameplay;
import br.com.calvovik.onirico.OniricoRegistry;
import br.com.calvovik.reactor.ReactorConfig;
import br.com.calvovik.reactor.ReactorRegistry;
import br.com.calvovik.tanque.TanqueRegistry;
import br.com.calvovik.wyrm.config.*;
import br.com.calvovik.wyrm.item.PecaEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod started through the launcher has every part joined to it. */
class InicioModTest {
    /**
     * Shared by every test and set once in inicia.
     */
    private static Jogo jogo;
    /**
     * What the start printed to System.err, later checked for the INCOERENTE report.
     */
    private static String logDoInicio;

    @BeforeAll
    static void inicia() throws Exception {
        // Points the game directory at a new temporary folder, so the config files the start
        // writes land there.
        FMLPaths.gameDir = Files.createTempDirectory("inicio");
        // The start runs inside capturaErr, so its error output is kept for the tests instead of
        // being printed.
        logDoInicio = capturaErr(() -> jogo = Jogo.novo());
    }

    /**
     * Swaps System.err for an autoflushing stream into a buffer and runs r. The previous stream is
     * restored in finally even if r throws, and the captured text is returned, decoded with the
     * default charset.
     */
    private static String capturaErr(Runnable r) {
        PrintStream antes = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setErr(antes);
        }
        return buf.toString();
    }

    @Test
    void tudoQueOModRegistraEstaNosRegistrosEnoResumo() throws Exception {
        // Each listed register must have entries, and each entry must be bound after the start.
        for (DeferredRegister<?> reg : List.of(Madeiras.BLOCKS, Madeiras.ITEMS, TanqueRegistry.BLOCKS, TanqueRegistry.ITEMS,
                TanqueRegistry.BES, OniricoRegistry.BLOCKS, OniricoRegistry.ITEMS, OniricoRegistry.FEATURES, OniricoRegistry.TABS)) {
            assertFalse(reg.getEntries().isEmpty());
            for (DeferredHolder<?, ?> h : reg.getEntries()) assertTrue(h.isBound(), h.getId() + " is not registered");
        }
        String resumo = jogo.inicio.summary();
        for (Registry<?> r : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
                BuiltInRegistries.MENU, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.FLUID, BuiltInRegistries.RECIPE_TYPE,
                BuiltInRegistries.RECIPE_SERIALIZER, BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            // Counts the registry's keys in the calvovik namespace.
            long n = r.keySet().stream().filter(id -> id.getNamespace().equals("calvovik")).count();
            assertTrue(n > 0, r.key() + " has nothing of the mod");
            // The summary must hold a line made of two spaces, the registry path, spaces and that
            // count; for example, "  block 120" when 120 calvovik blocks exist.
            assertTrue(resumo.matches("(?s).*\\n  " + r.key().identifier().getPath() + " +" + n + "\\n.*"), resumo);
        }
        // Each config of the first container must appear in the summary under its file name.
        for (ModConfig cfg : jogo.inicio.containers.getFirst().getConfigs()) assertTrue(resumo.contains(cfg.getFileName()), resumo);
        // The payloads line and two event subscribers, one on each bus, must appear by name.
        for (String linha : List.of("payloads", "subscriber " + OniricoGameplay.class.getName() + " -> game bus",
                "subscriber " + ModEntities.class.getName() + " -> mod bus"))
            assertTrue(resumo.contains(linha), linha + " missing from\n" + resumo);
        // The commands line must open with a bracket and name magnatas before onirico on that same
        // line.
        assertTrue(resumo.matches("(?s).*\\n  commands +\\[[^\\n]*magnatas[^\\n]*onirico.*"), resumo);
    }

    @Test
    void asAbasCriativasMontamSeuConteudo() {
        List<CreativeModeTab> abas = BuiltInRegistries.CREATIVE_MODE_TAB.keySet().stream()
                .filter(id -> id.getNamespace().equals("calvovik")).map(BuiltInRegistries.CREATIVE_MODE_TAB::getValue).toList();
        assertTrue(abas.contains(ModCreativeTabs.MAGNATAS_TAB.get()));
        for (CreativeModeTab aba : abas) {
            // Builds each tab's contents with the flag true before reading them; each tab then
            // needs display items and an icon.
            aba.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
            assertFalse(aba.getDisplayItems().isEmpty());
            assertFalse(aba.getIconItem().isEmpty());
        }
        CreativeModeTab aba = ModCreativeTabs.MAGNATAS_TAB.get();
        // Every item of the industry and reactor registers must be in the magnatas tab.
        for (DeferredRegister<Item> reg : List.of(IndustryRegistry.ITEMS, ReactorRegistry.ITEMS))
            for (DeferredHolder<Item, ? extends Item> i : reg.getEntries()) assertTrue(aba.contains(new ItemStack(i.get())), i.getId().toString());
        assertTrue(aba.contains(new ItemStack(TanqueRegistry.TANQUE_VIDRO_ITEM.get())));
        ItemStack cheio = new ItemStack(WyrmRegistry.PICARETA_WYRM.get());
        // Filling the pickaxe to its capacidade gives the charged stack, and the tab must hold
        // both the charged and the empty form.
        cheio.set(WyrmRegistry.ENERGIA_ITEM.get(), ((PecaEnergia) cheio.getItem()).capacidade(cheio));
        assertTrue(aba.contains(cheio) && aba.contains(new ItemStack(cheio.getItem())), "charged and empty Wyrm pickaxe");
    }

    @Test
    void asConfigsDoServidorCarregamComOsPadroesEConferemACalibragem() throws Exception {
        var mod = jogo.inicio.containers.getFirst();
        ModConfig.loadAll(mod); // reads back the files the start wrote: a default outside its range would come back changed
        // For each server config class, the public static SPEC is read by reflection and matched
        // to a registered config by identity.
        for (Class<?> classe : List.of(ReactorConfig.class, ImaDeItensConfig.class, AlmasConfig.class, MoedorConfig.class, ReatorWyrmConfig.class)) {
            Object spec = classe.getField("SPEC").get(null);
            ModConfig cfg = mod.getConfigs().stream().filter(c -> c.getSpec() == spec).findFirst().orElseThrow();
            assertEquals(ModConfig.Type.SERVER, cfg.getType());
            // The start must have written the file into CONFIGDIR.
            assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve(cfg.getFileName())));
            // Every public field holding a ConfigValue must read back equal to its default.
            for (Field f : classe.getFields())
                if (f.get(null) instanceof ModConfigSpec.ConfigValue<?> v) assertEquals(v.getDefault(), v.get(), f.getName());
        }
        // The coherence check stayed silent on the default values.
        assertFalse(logDoInicio.contains("INCOERENTE"), logDoInicio);
        // a hand-edited file that overheats the coolants: the check that runs on load reports it
        var arquivo = FMLPaths.CONFIGDIR.get().resolve("calvovik-bio-reactor.toml");
        // Rewrites the default heatPerTick line to 100000; if that exact line were absent, replace
        // would change nothing and the assertions below would fail.
        Files.writeString(arquivo, Files.readString(arquivo).replace("heatPerTick = " + ReactorConfig.CALOR_MILESIMOS.getDefault(), "heatPerTick = 100000"));
        // The reload runs under capture so that the report the check makes on load can be read.
        String log = capturaErr(() -> ModConfig.loadAll(mod));
        assertEquals(100000, ReactorConfig.CALOR_MILESIMOS.get());
        assertTrue(log.contains("INCOERENTE"), log);
        // The edited file is deleted and the configs loaded again, since later tests run on the
        // same started mod.
        Files.delete(arquivo);
        ModConfig.loadAll(mod);
    }

    @Test
    void osComandosDoModAnalisam() {
        Commands comandos = jogo.servidor.getCommands();
        // An operator-level source; every line built below must parse successfully with it.
        CommandSourceStack op = CommandSourceStack.forPlayer(jogo.jogador, Commands.LEVEL_GAMEMASTERS);
        List<String> linhas = new ArrayList<>(List.of("magnatas reator", "magnatas reator montar", "magnatas reator montar 5",
                "magnatas reator montar 5 teste 2 64 2", "magnatas reatorwyrm explosao",
                "onirico entrar", "onirico sair"));
        // Adds one explosao line per enum mode, lower-cased under Locale.ROOT so the result does
        // not depend on the default locale.
        for (ReatorWyrmConfig.ModoExplosao m : ReatorWyrmConfig.ModoExplosao.values())
            linhas.add("magnatas reatorwyrm explosao " + m.name().toLowerCase(Locale.ROOT));
        for (String nome : OniricoGameplay.NAMES) linhas.add("onirico ir " + nome);
        for (String l : linhas) assertTrue(comandos.getDispatcher().parse(l, op).isSuccess(), l);
        // out of range, unknown mode, and a player without permission
        for (String l : List.of("magnatas reator montar 2", "magnatas reator montar 16", "magnatas reatorwyrm explosao nenhum", "onirico ir ninguem"))
            assertFalse(comandos.getDispatcher().parse(l, op).isSuccess(), l);
        // The same player at LEVEL_ALL must fail to parse the operator commands.
        CommandSourceStack comum = CommandSourceStack.forPlayer(jogo.jogador, Commands.LEVEL_ALL);
        for (String l : List.of("magnatas reator", "magnatas reatorwyrm explosao", "onirico entrar"))
            assertFalse(comandos.getDispatcher().parse(l, comum).isSuccess(), l);
    }

    @Test
    void asCapacidadesRegistradasSaoAchadasNosBlocos() {
        // Machine types that are checked for the energy and item capabilities in addition to each
        // capability's own listed types.
        List<BlockEntityType<?>> maquinas = List.of(ModBlockEntities.METAL_FORMER.get(), ModBlockEntities.PULVERIZER.get(),
                ModBlockEntities.COMPRESSOR.get(), ModBlockEntities.ELECTRIC_FURNACE.get(), ModBlockEntities.COAL_GENERATOR.get(),
                ModBlockEntities.ENERGY_CUBE.get(), IndustryRegistry.BE.get(), ReactorRegistry.PORT_BE.get());
        Map<BlockCapability<?, ?>, List<BlockEntityType<?>>> registradas = Map.of(
                Capabilities.Energy.BLOCK, List.of(WyrmRegistry.PYLON_BE.get(), WyrmRegistry.ALTAR_INFUSAO_BE.get(), WyrmRegistry.REATOR_INJETOR_BE.get()),
                Capabilities.Item.BLOCK, List.of(WyrmRegistry.PEDESTAL_INFUSAO_BE.get()),
                Capabilities.Fluid.BLOCK, List.of(IndustryRegistry.BE.get(), ReactorRegistry.PORT_BE.get(), TanqueRegistry.TANQUE_VIDRO_BE.get()));
        BlockPos pos = new BlockPos(2, 64, 2);
        registradas.forEach((cap, tipos) -> {
            // The fluid capability is checked only on its listed types, while energy and item also
            // go over every machine type.
            for (BlockEntityType<?> tipo : cap == Capabilities.Fluid.BLOCK ? tipos : concat(maquinas, tipos)) {
                boolean achou = false;
                for (Block bloco : tipo.getValidBlocks()) {
                    // Each valid block is placed at the same spot and checked to be there, and the
                    // spot is reset to air before the next one. One block exposing the capability
                    // is enough for the type to pass.
                    jogo.coloca(new ItemStack(bloco), pos);
                    assertEquals(bloco, jogo.nivel.getBlockState(pos).getBlock(), "placing " + bloco);
                    achou |= jogo.nivel.getCapability(cap, pos, null) != null;
                    jogo.nivel.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                }
                assertTrue(achou, cap + " on " + tipo);
            }
        });
    }

    /**
     * Joins the two lists in order into an unmodifiable list.
     */
    private static <T> List<T> concat(List<T> a, List<T> b) {
        return Stream.concat(a.stream(), b.stream()).toList();
    }
}
