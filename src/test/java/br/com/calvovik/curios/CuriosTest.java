/*
 * Drives each case by changing a slot on a fresh Jogo, running one tick so the flight handler sees
 * it, and then reading the player's abilities or active wings. Cases that take an item off tick
 * once more to see the effect withdrawn. Curio slots are reached through
 * CuriosInventory.of(player).setStack, whose boolean result tells whether the slot accepted the
 * item.
 */
package br.com.calvovik.curios;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.item.AngelRings;
import br.com.calvovik.item.ModItems;
import br.com.calvovik.item.WingType;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.item.ArmaduraEnergia;
import br.com.calvovik.wyrm.item.ItemEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import top.theillusivec4.curios.common.CuriosInventory;

/** Angel rings and capacitors worn in the curio slots the data gives players, and the energy chestplate's flight, through the one flight handler. */
class CuriosTest {

    @Test
    void aRingWornInACurioSlotGrantsFlightAndShowsItsWingsUntilTakenOff() {
        Jogo j = Jogo.novo();
        // Every entry of ANGEL_RINGS must resolve to a curio, and the message names the ring id
        // that failed.
        ModItems.ANGEL_RINGS.forEach(r -> assertNotNull(CuriosInventory.curioOf(r.get()), "curio " + r.getId()));
        // A false result from setStack is the refusal under test; the ring that follows must then
        // be accepted into the same slot 0.
        assertFalse(CuriosInventory.of(j.jogador).setStack("ring", 0, new ItemStack(Items.PAPER)), "paper lacks the curios:ring tag");
        assertTrue(CuriosInventory.of(j.jogador).setStack("ring", 0, new ItemStack(ModItems.ANGEL_RING_DEMON.get())));
        // One tick lets the flight handler see the ring before mayfly and the demon wings are
        // read.
        j.tiques(1);
        assertTrue(j.jogador.getAbilities().mayfly);
        assertEquals(WingType.DEMON, AngelRings.activeWings(j.jogador));

        // Putting EMPTY into slot 0 takes the ring off, and another tick must withdraw both flight
        // and wings.
        CuriosInventory.of(j.jogador).setStack("ring", 0, ItemStack.EMPTY);
        j.tiques(1);
        assertFalse(j.jogador.getAbilities().mayfly);
        assertEquals(WingType.NONE, AngelRings.activeWings(j.jogador));
    }

    @Test
    void aWinglessCurioRingDoesNotHideTheWingsOfARingInTheInventory() {
        Jogo j = Jogo.novo();
        // The plain ring carries no wings, so any active wings can only come from the fairy ring
        // put in the main inventory.
        assertFalse(AngelRings.wingOf(new ItemStack(ModItems.ANGEL_RING.get())).hasWings());
        assertTrue(CuriosInventory.of(j.jogador).setStack("ring", 0, new ItemStack(ModItems.ANGEL_RING.get())));
        j.jogador.getInventory().add(new ItemStack(ModItems.ANGEL_RING_FAIRY.get()));
        assertEquals(WingType.FAIRY, AngelRings.activeWings(j.jogador));
    }

    @Test
    void aCapacitorWornAsACharmChargesTheWornEnergyArmour() {
        Jogo j = Jogo.novo();
        ItemStack peito = new ItemStack(WyrmRegistry.PEITORAL_WYRM.get());
        j.jogador.setItemSlot(EquipmentSlot.CHEST, peito);
        ItemStack capacitor = new ItemStack(WyrmRegistry.CAPACITOR_FLUXO_WYRM.get());
        // The capacitor is filled before it is worn so it has energy to pass on within the single
        // tick.
        ItemEnergia.setEnergia(capacitor, 1_000_000);
        capacitor.set(WyrmRegistry.MODO_ITEM.get(), 2);
        assertTrue(CuriosInventory.of(j.jogador).setStack("charm", 0, capacitor));
        j.tiques(1);
        // Any positive charge passes, since the test checks that a transfer happens, not how much
        // moves.
        assertTrue(ArmaduraEnergia.energia(peito) > 0);
    }

    @Test
    void aChargedEnergyChestplateFliesAtItsConfiguredSpeedAndAnEmptyOneDoesNot() {
        Jogo j = Jogo.novo();
        // The native flying speed is read before any armour is worn, for comparison at both ends
        // of the test.
        float base = j.jogador.getAbilities().getFlyingSpeed();
        ItemStack peito = new ItemStack(WyrmRegistry.PEITORAL_WYRM.get());
        j.jogador.setItemSlot(EquipmentSlot.CHEST, peito);
        j.tiques(1);
        assertFalse(j.jogador.getAbilities().mayfly, "no charge, no flight");

        ArmaduraEnergia.setEnergia(peito, 1000);
        // Speed settings scale the native speed by value / 10, so 30 gives base * 3; the vertical
        // flight test shows that 10 leaves it unchanged.
        Config.grava(peito, Config.campo(peito, ArmaduraEnergia.VOO_HORIZONTAL), 30);
        j.tiques(1);
        assertTrue(j.jogador.getAbilities().mayfly);
        assertEquals(base * 3, j.jogador.getAbilities().getFlyingSpeed(), 1e-6, "value 30 is three times the native speed");

        // Removing the chestplate must revoke flight and also put the flying speed back to the
        // value read at the start.
        j.jogador.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        j.tiques(1);
        assertFalse(j.jogador.getAbilities().mayfly);
        assertEquals(base, j.jogador.getAbilities().getFlyingSpeed(), 1e-6, "the native speed is restored");
    }
}
