/*
 * Tests the upgrade station. Its menu adds and removes an upgrade on the part in slot 0 through
 * button ids, taking a tier 0 core from the player's inventory and giving it back on removal. The
 * block entity's update data also lets a client-side copy see the part and start spinning.
 */
package br.com.calvovik.wyrm.modificador;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.blockentity.ModificadorBlockEntity;
import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;
import br.com.calvovik.wyrm.menu.ModificadorMenu;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.TagValueInput;

class ModificadorTest {

    @Test
    void buttonsAddAnUpgradeForACoreAndRemovingGivesTheCoreBack() {
        Jogo j = Jogo.novo();
        BlockPos pos = new BlockPos(2, 64, 2);
        j.coloca(new ItemStack(WyrmRegistry.MODIFICADOR.get()), pos);
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        j.clica(pos, Direction.UP);
        ModificadorMenu menu = (ModificadorMenu) j.jogador.containerMenu;
        ItemStack picareta = new ItemStack(WyrmRegistry.PICARETA_WYRM.get());
        menu.getSlot(0).set(picareta);
        // Button ids pack an upgrade and an action: indice times 8 adds that upgrade and the next
        // id removes it, so an upgrade with indice 2 would use 16 and 17.
        int poe = Melhoria.CAPACIDADE_RF.indice * 8, tira = poe + 1;

        // Adding fails while no tier 0 core is in the inventory.
        assertFalse(menu.clickMenuButton(j.jogador, poe), "no core in the inventory, no upgrade");
        j.jogador.getInventory().add(new ItemStack(WyrmRegistry.nucleoDoTier(0)));
        assertTrue(menu.clickMenuButton(j.jogador, poe));
        ItemStack peca = menu.getSlot(0).getItem();
        assertTrue(Melhorias.pontos(peca, Melhoria.CAPACIDADE_RF) > 0);
        assertFalse(j.jogador.getInventory().contains(new ItemStack(WyrmRegistry.nucleoDoTier(0))));

        // Removing the upgrade returns the core that adding took and clears the part's
        // CAPACIDADE_RF points.
        assertTrue(menu.clickMenuButton(j.jogador, tira));
        assertEquals(0, Melhorias.pontos(menu.getSlot(0).getItem(), Melhoria.CAPACIDADE_RF));
        assertTrue(j.jogador.getInventory().contains(new ItemStack(WyrmRegistry.nucleoDoTier(0))));
    }

    @Test
    void thePartInTheSlotReachesTheClientCopyAndSetsItSpinning() {
        Jogo j = Jogo.novo();
        BlockPos pos = new BlockPos(2, 64, 2);
        j.coloca(new ItemStack(WyrmRegistry.MODIFICADOR.get()), pos);
        ModificadorBlockEntity servidor = (ModificadorBlockEntity) j.nivel.getBlockEntity(pos);
        // The part is set straight into the block entity's inventory at SLOT_PECA, without going
        // through the menu.
        servidor.getInventario().setStackInSlot(ModificadorBlockEntity.SLOT_PECA, new ItemStack(WyrmRegistry.PICARETA_WYRM.get()));

        // A second block entity at the same position is filled only from servidor's update tag,
        // the data sent to clients. The part reaches it only if that tag carries the inventory.
        ModificadorBlockEntity cliente = new ModificadorBlockEntity(pos, servidor.getBlockState());
        cliente.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, null, servidor.getUpdateTag(null)));
        // A single client tick is enough for the copy to start spinning once it holds a part.
        ModificadorBlockEntity.tiqueCliente(j.nivel, pos, cliente.getBlockState(), cliente);
        assertTrue(cliente.velocidade() > 0, "the client copy holds the part and starts to spin");
    }
}
