/*
 * Clicks the Wyrm block screens whose controls appear only in a given state, using BotoesTest's
 * static server, player and recording connection. Each test places the block, then clicaNa
 * restores the needed state through a callback before every click on a two-pixel grid and records
 * whether each click that sent something changed the server. After each test, nadaEmVao fails it
 * if any send never did.
 */
package br.com.calvovik.cliente;

import static br.com.calvovik.cliente.BotoesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.function.Consumer;

import org.junit.jupiter.api.*;

import br.com.calvovik.wyrm.blockentity.*;
import br.com.calvovik.wyrm.menu.ReatorMenu;
import br.com.calvovik.wyrm.reator.FisicaDoReator;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.*;
import net.minecraft.client.input.*;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.Enchantments;

/** The Wyrm screens whose controls show only in a given state: each click that sends changes the server. */
class BotoesWyrmTest {
    /**
     * JUnit creates a new instance for each test by default, so each test starts with an empty
     * map.
     */
    final Map<String, Boolean> falhas = new TreeMap<>();

    @BeforeAll
    static void inicia() {
        // Reuses BotoesTest's setup so its statics are set even when this class runs alone.
        BotoesTest.inicia();
    }

    /**
     * Places the stack's block on top of the stone below pos and empties the hand.
     */
    static void poe(ItemStack pilha, BlockPos pos) {
        jogador.setItemInHand(MAO, pilha);
        clica(pos.below());
        jogador.setItemInHand(MAO, ItemStack.EMPTY);
    }

    /** Clicks the block's screen all over as BotoesTest.clicaTudo does, but readies the server's menu before every click,
     * since a click on a slot takes the piece or the recipe out of it; every click that sends must change the server. */
    int clicaNa(BlockPos pos, Consumer<AbstractContainerMenu> prepara) {
        // Unlike clicaTudo, this builds the screen once, sends no release event, and ticks the
        // server only after a click that sent something.
        clica(pos);
        Screen tela = desenha(abreComoOCliente());
        int uteis = 0;
        for (int y = 0; y < tela.height; y += 2) for (int x = 0; x < tela.width; x += 2) {
            // Drops whatever a previous click left on the cursor, so it cannot land in a slot on
            // the next click.
            jogador.containerMenu.setCarried(ItemStack.EMPTY);
            prepara.accept(jogador.containerMenu);
            enviados.clear();
            String antes = estado(pos);
            tela.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false); // +/- read GLFW's keys
            if (enviados.isEmpty()) continue;
            servidor.tick(); // only then, lest a charged reactor drain its field and blow up meanwhile
            desenha(tela);
            uteis++;
            // Same rule as in clicaTudo: a key stays false only if no click with that send ever
            // changed the state.
            if (antes.equals(estado(pos))) falhas.putIfAbsent(pos + " " + enviados, false);
            else falhas.put(pos + " " + enviados, true);
        }
        return uteis;
    }

    @AfterEach
    void nadaEmVao() {
        falhas.values().removeIf(b -> b);
        assertEquals(Map.of(), falhas);
    }

    @Test
    void modifierButtonsAddAndRemoveUpgradesOnThePieceInItsSlot() {
        BlockPos pos = new BlockPos(-2, 64, -2);
        poe(new ItemStack(WyrmRegistry.MODIFICADOR.get()), pos);
        for (int t = 0; t < 4; t++) {
            // Puts cores of tiers 0 to 3 into slots 9 to 12 of both the server and client
            // inventories.
            jogador.getInventory().setItem(9 + t, new ItemStack(WyrmRegistry.nucleoDoTier(t), 64));
            MC.player.getInventory().setItem(9 + t, new ItemStack(WyrmRegistry.nucleoDoTier(t), 64));
        }
        // Puts the piece back into slot 0 whenever a click has taken it out.
        assertTrue(clicaNa(pos, m -> { if (!m.getSlot(0).hasItem()) m.getSlot(0).set(new ItemStack(WyrmRegistry.PICARETA_WYRM.get())); }) > 0);
    }

    @Test
    void disenchanterButtonMovesTheEnchantmentWhenTheRecipeIsValid() {
        BlockPos pos = new BlockPos(2, 64, -2);
        poe(new ItemStack(WyrmRegistry.DESENCANTADOR.get()), pos);
        ItemStack espada = new ItemStack(Items.DIAMOND_SWORD);
        espada.enchant(nivel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING), 2);
        espada.set(DataComponents.REPAIR_COST, 3);
        // Set on both players so that the client screen and the server judge the recipe from the
        // same level.
        jogador.experienceLevel = MC.player.experienceLevel = 30;
        assertTrue(clicaNa(pos, m -> {
            // Menu slot indices here are the block entity's indices shifted by 36. The sword, the
            // book and an empty output are reset before every click.
            m.getSlot(36 + DesencantadorBlockEntity.ITEM).set(espada.copy());
            m.getSlot(36 + DesencantadorBlockEntity.LIVRO).set(new ItemStack(Items.BOOK));
            m.getSlot(36 + DesencantadorBlockEntity.SAIDA).set(ItemStack.EMPTY);
        }) > 0);
    }

    @Test
    void reactorButtonsChargeAndStopABuiltFuelledReactor() {
        BlockPos nucleo = new BlockPos(0, 64, 7); // the player, at the origin, reaches it
        int d = FisicaDoReator.DISTANCIA_ESTABILIZADOR;
        poe(new ItemStack(WyrmRegistry.REATOR_NUCLEO.get()), nucleo);
        // Places one stabilizer DISTANCIA_ESTABILIZADOR blocks out along each horizontal side,
        // with the player's yaw set from the opposite side before each placement.
        for (Direction lado : new Direction[] {Direction.EAST, Direction.WEST, Direction.SOUTH, Direction.NORTH}) {
            jogador.snapTo(0.5, 65, 0.5, lado.getOpposite().toYRot(), 0);
            poe(new ItemStack(WyrmRegistry.REATOR_ESTABILIZADOR.get()), nucleo.relative(lado, d));
        }
        // The player looks straight up and sneaks, so the click on the core's top places the
        // injector instead of opening the core's screen.
        jogador.snapTo(0.5, 65, 0.5, 0, -90);
        jogador.setShiftKeyDown(true);
        poe(new ItemStack(WyrmRegistry.REATOR_INJETOR.get()), nucleo.above());
        jogador.setShiftKeyDown(false);
        var reator = (ReatorNucleoBlockEntity) nivel.getBlockEntity(nucleo);
        assertTrue(clicaNa(nucleo, m -> { // a click on the output slot takes the fuel out of a cold core
            // Once podeCarregar holds, the menu is left alone. Otherwise a dragonite block is put
            // back into the input slot by a pickup click with it on the cursor.
            if (reator.podeCarregar()) return;
            m.setCarried(new ItemStack(WyrmRegistry.DRAGONITA_BLOCK.get()));
            m.clicked(ReatorMenu.SLOT_ENTRADA, 0, ContainerInput.PICKUP, jogador);
        }) > 0);
    }

    @Test
    void particleGeneratorPlusAndMinusChangeItsParameters() {
        BlockPos pos = new BlockPos(-3, 64, -3);
        poe(new ItemStack(WyrmRegistry.GERADOR_PARTICULAS.get()), pos);
        // Needs no preparation, since its controls are shown in any state.
        assertTrue(clicaNa(pos, m -> {}) > 0);
    }
}
