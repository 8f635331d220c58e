/*
 * Starts a client-side JEI host, then a server with one placed player, then a client connection
 * for that player, and compares what JEI shows with what the server's recipe manager holds. The
 * static fields are set once in entra and shared by every test, so the tests see a single join.
 * categoria finds a category by its recipe type's path, and industriaisDoServidor reads the
 * server's industry recipes for the count and layout checks. The last test posts a logout event
 * and then sets a new connection, so it leaves the shared client connected again.
 */
package br.com.calvovik.jei;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.*;

import com.mojang.authlib.GameProfile;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.industry.*;
import br.com.calvovik.jei.estrutura.CategoriaEstruturas;
import br.com.calvovik.jei.estrutura.EstruturaMultibloco;
import br.com.calvovik.machine.UnifiedMachines;
import br.com.calvovik.machine.recipe.MachineRecipes;
import br.com.calvovik.reactor.ReactorBlock;
import br.com.calvovik.reactor.ReactorRegistry;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import br.com.calvovik.wyrm.energy.WyrmCoreTier;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.library.JeiHost;
import mezz.jei.library.RecordedLayout;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/** JEI as a client sees it once joined to a server: the industry, machine, infusion and structure categories. */
class JeiTest {
    /**
     * Server, player and JEI host are static because entra runs once for the whole class and every
     * test reads them.
     */
    static MinecraftServer servidor;
    static ServerPlayer jogador;
    static JeiHost jei;
    static final Minecraft MC = Minecraft.getInstance();

    /**
     * Order matters: JEI is started before the server exists, and the client connection is set
     * last, once the local player is in place; the last test repeats setConnection to rejoin.
     */
    @BeforeAll
    static void entra() {
        jei = Launcher.start(Dist.CLIENT).jei;
        servidor = new MinecraftServer(0L);
        // The player gets a random UUID under a fixed name, and placeNewPlayer adds it to the
        // server before any client-side object refers to its profile.
        jogador = new ServerPlayer(servidor, servidor.overworld(), new GameProfile(UUID.randomUUID(), "Jogador"), ClientInformation.createDefault());
        servidor.getPlayerList().placeNewPlayer(jogador);
        MC.player = new LocalPlayer(MC, new ClientLevel(Level.OVERWORLD, 0L, -64, 384), jogador.getGameProfile());
        MC.setConnection(new ClientPacketListener(jogador));
    }

    /**
     * The cast to Object is unchecked so callers can hand in any recipe value; a path with no
     * matching category fails the test with an AssertionError carrying that path.
     */
    @SuppressWarnings("unchecked")
    static AbstractRecipeCategory<Object> categoria(String path) {
        return (AbstractRecipeCategory<Object>) jei.categories().stream()
                .filter(c -> c.getRecipeType().getUid().getPath().equals(path)).findFirst().orElseThrow(() -> new AssertionError(path));
    }

    static Collection<IndustryRecipe> industriaisDoServidor() {
        // Unwraps each recipe holder to its value so the list can be matched against JEI's recipes
        // by equality.
        return servidor.getRecipeManager().recipeMap().byType(IndustryRegistry.RECIPE.get()).stream().map(h -> h.value()).toList();
    }

    @Test
    void joiningBringsEachIndustryRecipeIntoItsMachinesCategoryLaidOutFromTheRecipe() {
        // Without any server recipes, the count and layout checks below would pass with nothing
        // checked.
        assertFalse(industriaisDoServidor().isEmpty());
        int mostradas = 0;
        // Sums the per-kind categories; the compressor category is added separately below, so for
        // example 12 kind recipes plus 3 compressor recipes must match 15 server recipes.
        for (IndustryKind k : IndustryKind.values()) mostradas += jei.recipes(categoria("industry_" + k.id).getRecipeType()).size();
        assertEquals(industriaisDoServidor().size(), mostradas + jei.recipes(categoria("industry_compressor").getRecipeType()).size());
        for (IndustryRecipe r : industriaisDoServidor()) {
            // The recipe's machine string picks the category path, so a recipe naming a machine
            // without a category fails inside categoria.
            var cat = categoria("industry_" + r.machine());
            assertTrue(jei.recipes(cat.getRecipeType()).contains(r), r.machine());
            var layout = RecordedLayout.of(cat, r);
            // One input slot per fluid plus one for an item ingredient when present; two fluids
            // and an ingredient give three input slots.
            assertEquals(r.fluids().size() + (r.ingredient().isPresent() ? 1 : 0), layout.slots(RecipeIngredientRole.INPUT).size());
            assertEquals((r.itemOutput().isPresent() ? 1 : 0) + (r.fluidOutput().isPresent() ? 1 : 0), layout.slots(RecipeIngredientRole.OUTPUT).size());
            r.itemOutput().ifPresent(o -> assertTrue(layout.slots(RecipeIngredientRole.OUTPUT).stream()
                    .anyMatch(s -> s.itemStacks().stream().anyMatch(i -> i.is(o.create().getItem())))));
            // The compressor is handled apart, taking its catalyst from the current compressor
            // block instead of IndustryRegistry.MACHINES.
            Item maquina = r.machine().equals("compressor") ? UnifiedMachines.current(ModBlocks.COMPRESSORS).asItem()
                    : IndustryRegistry.MACHINES.get(IndustryKind.byId(r.machine())).get().asItem();
            assertTrue(jei.catalysts(cat.getRecipeType()).stream().anyMatch(s -> s.is(maquina)), "catalyst of " + r.machine());
        }
    }

    @Test
    void machineInfusionAndStructureCategoriesAndTheSearchAliases() {
        // Machine categories are compared as sets, so order and duplicates do not matter there.
        assertEquals(new HashSet<>(MachineRecipes.allPress()), new HashSet<>(jei.recipes(MagnatasJeiPlugin.METAL_FORMER)));
        assertEquals(new HashSet<>(MachineRecipes.allPulverize()), new HashSet<>(jei.recipes(MagnatasJeiPlugin.PULVERIZER)));
        assertEquals(new HashSet<>(MachineRecipes.allCompress()), new HashSet<>(jei.recipes(MagnatasJeiPlugin.COMPRESSOR)));
        // Infusion recipes are compared as ordered lists of holders, so JEI must keep the server's
        // order.
        var infusoes = List.copyOf(servidor.getRecipeManager().recipeMap().byType(WyrmRegistry.RECEITA_INFUSAO.get()));
        assertFalse(infusoes.isEmpty());
        assertEquals(infusoes, jei.recipes(CategoriaInfusao.TIPO));
        for (var h : infusoes) {
            var saida = RecordedLayout.of(jei.category(CategoriaInfusao.TIPO), h).slots(RecipeIngredientRole.OUTPUT);
            // The first stack of the first output slot must be the item the recipe assembles from
            // an empty crafting input.
            assertTrue(saida.getFirst().itemStacks().getFirst().is(h.value().assemble(net.minecraft.world.item.crafting.CraftingInput.EMPTY).getItem()));
        }

        // Expected ids in order: bioreactors of tiers 3 to 15 (13 entries), one battery per
        // WyrmCoreTier numbered from 1, then the reactor and the infusion circle.
        List<String> esperadas = new ArrayList<>();
        for (int t = 3; t <= 15; t++) esperadas.add("biorreator_" + t);
        for (WyrmCoreTier tier : WyrmCoreTier.values()) esperadas.add("bateria_wyrm_" + (tier.ordinal() + 1));
        esperadas.addAll(List.of("reator_wyrm", "circulo_infusao"));
        assertEquals(esperadas, jei.recipes(CategoriaEstruturas.TIPO).stream().map(EstruturaMultibloco::id).toList());
        assertTrue(jei.catalysts(CategoriaEstruturas.TIPO).stream().anyMatch(s -> s.is(ReactorRegistry.CONTROLLER.get().asItem())));

        assertTrue(jei.aliases().get(WyrmRegistry.DESLOCADOR.get()).contains("teleport"));
        assertTrue(jei.aliases().get(WyrmRegistry.REATOR_NUCLEO.get().asItem()).contains("reator"));
    }

    @Test
    void eachBioReactorShowsTheBuildCommandsCubeAroundItsControllerAndItsFormedView() {
        for (EstruturaMultibloco e : jei.recipes(CategoriaEstruturas.TIPO)) {
            // Only bioreactors are checked; the tier is the id's suffix, so "biorreator_7" must
            // report 7 floors.
            if (!e.id().startsWith("biorreator_")) continue;
            int t = Integer.parseInt(e.id().substring("biorreator_".length()));
            assertTrue(e.blocos().get(BlockPos.ZERO).is(ReactorRegistry.CONTROLLER.get()), e.id());
            assertEquals(t, e.andares());
            // The formed view must cover exactly the block map's positions, and the block at the
            // origin must be in its FORMED state.
            var montada = e.montada().get();
            assertEquals(e.blocos().keySet(), new HashSet<>(montada.stream().map(m -> m.pos()).toList()));
            assertTrue(montada.stream().anyMatch(m -> m.pos().equals(BlockPos.ZERO) && m.estado().getValue(ReactorBlock.FORMED)));
            // Pieces are counted in items, not stacks, and compared with the count of each input
            // slot's first stack.
            int pecas = e.pecas().stream().mapToInt(s -> s.getCount()).sum();
            int mostradas = RecordedLayout.of(jei.category(CategoriaEstruturas.TIPO), e).slots(RecipeIngredientRole.INPUT).stream()
                    .mapToInt(s -> s.itemStacks().getFirst().getCount()).sum();
            assertEquals(pecas, mostradas, "every piece of " + e.id() + " is listed");
        }
    }

    @Test
    void leavingTheWorldEmptiesTheIndustryCategoriesAndJoiningAgainFillsThemOnce() {
        // Read before logging out; the category is looked up again after rejoining.
        var compressor = categoria("industry_compressor").getRecipeType();
        int antes = jei.recipes(compressor).size();
        assertTrue(antes > 0);
        // Posting LoggingOut must clear the compressor category and the client's infusion recipe
        // list.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(MC.player));
        assertTrue(jei.recipes(compressor).isEmpty());
        assertTrue(ReceitasDeInfusaoNoCliente.todas().isEmpty());
        MC.setConnection(new ClientPacketListener(jogador));
        // Equal to the earlier size, not double, so a second join must not add the recipes twice.
        assertEquals(antes, jei.recipes(categoria("industry_compressor").getRecipeType()).size());
    }
}
