/*
 * Checks MachineTier's numbers: how the speed and energy upgrades change process time and energy
 * per tick, the floor of 1, stepping between tiers, the fallback for an unknown name and the top
 * tier's energy buffer.
 */
package br.com.calvovik.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class MachineTierTest {

    @Test
    void speedUpgradeDividesTheTimeAndMultipliesTheCost() {
        // GOLD halves 200 ticks to 100, and the speed upgrade halves that again to 50.
        assertEquals(100, MachineTier.GOLD.processTime(200, false));
        assertEquals(50, MachineTier.GOLD.processTime(200, true));
        assertEquals(304, MachineTier.DIAMOND.energyPerTick(20, false, false));
        // For DIAMOND at base 20, speed triples the cost from 304 to 912, and adding the energy
        // upgrade lowers it to 638.
        assertEquals(912, MachineTier.DIAMOND.energyPerTick(20, true, false));
        assertEquals(638, MachineTier.DIAMOND.energyPerTick(20, true, true));
    }

    @Test
    void timeAndCostNeverFallBelowOne() {
        assertEquals(1, MachineTier.MAGNATA.processTime(1, true));
        assertEquals(1, MachineTier.IRON.energyPerTick(0, false, true));
    }

    @Test
    void tiersStepInOrderAndStopAtTheLast() {
        assertEquals(MachineTier.NETHERITE, MachineTier.DIAMOND.next());
        assertFalse(MachineTier.MAGNATA.hasNext());
        assertEquals(MachineTier.MAGNATA, MachineTier.MAGNATA.next());
        // An unknown name falls back to IRON rather than failing.
        assertEquals(MachineTier.IRON, MachineTier.byName("nope"));
        assertEquals(10_240_000, MachineTier.MAGNATA.energyBuffer());
    }
}
