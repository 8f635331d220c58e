/*
 * Tests the disenchanter. A helper places the machine, opens its menu with an empty hand, and
 * fills the item and book slots directly through the menu. Sending the disenchant packet as the
 * player then moves the sword's enchantment onto one book and charges as many levels as the
 * sword's repair cost. When the player has fewer levels than that, nothing happens.
 */
package br.com.calvovik.wyrm.desencantador;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.blockentity.DesencantadorBlockEntity;
import br.com.calvovik.wyrm.menu.DesencantadorMenu;
import br.com.calvovik.wyrm.net.PacoteDesencantador;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class DesencantadorTest {
    /** The menu lists the player's 36 inventory slots before the machine's. */
    static final int INV = 36;

    /** Opens the disenchanter's menu and puts an enchanted sword (repair cost 3) and books in its slots. */
    static DesencantadorMenu abre(Jogo j) {
        BlockPos pos = new BlockPos(2, 64, 2);
        j.coloca(new ItemStack(WyrmRegistry.DESENCANTADOR.get()), pos);
        // An empty hand makes the click open the machine's menu rather than use an item.
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        j.clica(pos, Direction.UP);
        // The cast relies on the click having opened this menu.
        DesencantadorMenu menu = (DesencantadorMenu) j.jogador.containerMenu;
        ItemStack espada = new ItemStack(Items.DIAMOND_SWORD);
        // Looting at level 2 is the enchantment to move, and a repair cost of 3 is the price in
        // levels that both tests check.
        espada.enchant(j.nivel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING), 2);
        espada.set(DataComponents.REPAIR_COST, 3);
        menu.getSlot(INV + DesencantadorBlockEntity.ITEM).set(espada);
        menu.getSlot(INV + DesencantadorBlockEntity.LIVRO).set(new ItemStack(Items.BOOK, 2));
        return menu;
    }

    @Test
    void buttonMovesTheEnchantmentToABookAtTheRepairCost() {
        Jogo j = Jogo.novo();
        DesencantadorMenu menu = abre(j);
        j.jogador.experienceLevel = 5;
        // The packet is handled on the server as if the player's client had sent it, and it acts
        // on the open menu.
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteDesencantador());
        ItemStack livro = menu.getSlot(INV + DesencantadorBlockEntity.SAIDA).getItem();
        assertTrue(livro.is(Items.ENCHANTED_BOOK));
        // The book carries Looting 2 and the sword is left with no enchantments; 5 levels minus
        // the cost of 3 leaves 2, and one of the two books is used.
        assertEquals(2, EnchantmentHelper.getEnchantmentsForCrafting(livro).getLevel(j.nivel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING)));
        assertTrue(EnchantmentHelper.getEnchantmentsForCrafting(menu.getSlot(INV + DesencantadorBlockEntity.ITEM).getItem()).isEmpty());
        assertEquals(2, j.jogador.experienceLevel);
        assertEquals(1, menu.getSlot(INV + DesencantadorBlockEntity.LIVRO).getItem().getCount());
    }

    @Test
    void withoutEnoughLevelsNothingHappens() {
        Jogo j = Jogo.novo();
        DesencantadorMenu menu = abre(j);
        // Two levels are below the cost of 3, so the output stays empty and no levels are taken.
        j.jogador.experienceLevel = 2;
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteDesencantador());
        assertTrue(menu.getSlot(INV + DesencantadorBlockEntity.SAIDA).getItem().isEmpty());
        assertEquals(2, j.jogador.experienceLevel);
    }
}
