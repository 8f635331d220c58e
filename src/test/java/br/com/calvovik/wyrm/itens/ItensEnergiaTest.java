/*
 * Checks the energy capacitor. Held full in the main hand, it is switched by sneak-using it, and
 * over a few ticks it charges other energy items the player carries. The first switch charges only
 * the sword in hotbar slot 1, and the next one reaches the boots worn in the feet slot.
 */
package br.com.calvovik.wyrm.itens;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.item.ItemEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

class ItensEnergiaTest {

    @Test
    void capacitorSwitchedByASneakClickChargesHotbarThenArmour() {
        Jogo j = Jogo.novo();
        ItemStack capacitor = new ItemStack(WyrmRegistry.CAPACITOR_FLUXO_WYRM.get());
        // The capacitor is filled to its own reported capacity, so it has charge to spare for both
        // targets.
        ItemEnergia.setEnergia(capacitor, WyrmRegistry.CAPACITOR_FLUXO_WYRM.get().capacidade(capacitor));
        ItemStack espada = new ItemStack(WyrmRegistry.ESPADA_WYRM.get());
        ItemStack botas = new ItemStack(WyrmRegistry.BOTAS_WYRM.get());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, capacitor);
        j.jogador.getInventory().setItem(1, espada);
        j.jogador.setItemSlot(EquipmentSlot.FEET, botas);

        j.tiques(5);
        assertEquals(0, ItemEnergia.energia(espada), "switched off by default");
        j.jogador.setShiftKeyDown(true);
        // Shift stays held for both uses, so each use moves one step through the modes: off, then
        // hotbar, then armour.
        j.jogador.gameMode.useItem(j.jogador, j.nivel, capacitor, InteractionHand.MAIN_HAND);
        j.tiques(5);
        assertTrue(ItemEnergia.energia(espada) > 0, "mode 1 charges the hotbar");
        assertEquals(0, ItemEnergia.energia(botas), "but not the armour");
        j.jogador.gameMode.useItem(j.jogador, j.nivel, capacitor, InteractionHand.MAIN_HAND);
        j.tiques(5);
        assertTrue(ItemEnergia.energia(botas) > 0, "mode 2 charges the armour");
    }
}
