/*
 * Tests the wyrm energy store. Its exact amount and capacity are BigInteger values that can pass
 * Long.MAX_VALUE, while its long and int readings are capped. Transfers stop at the capacity and
 * at what is stored, and lowering the capacity cuts the stored energy. The constructor takes a
 * starting capacity and a callback that the store runs on changes.
 */
package br.com.calvovik.wyrm.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class WyrmEnergyStorageTest {

    @Test
    void finalTierHoldsMoreThanALongWhileReadingsStayBounded() {
        AtomicInteger mudancas = new AtomicInteger();
        // The store starts at capacity 0, and the callback counts how many times it is called.
        WyrmEnergyStorage s = new WyrmEnergyStorage(0, mudancas::incrementAndGet);
        s.setCapacidadeExata(WyrmCoreTier.T9.capacidadeExata());
        BigInteger muito = BigInteger.valueOf(Long.MAX_VALUE).multiply(BigInteger.TEN);
        // Ten times Long.MAX_VALUE, more than a long can hold.
        s.setEnergiaExata(muito);

        assertEquals(muito, s.getEnergiaExata());
        // The long readings stop at Long.MAX_VALUE, and the space shown stops at
        // Integer.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, s.getEnergia());
        assertEquals(Long.MAX_VALUE, s.getCapacidade());
        assertEquals(Integer.MAX_VALUE, s.espacoVisivel());
        assertEquals(Integer.MAX_VALUE, s.receber(Integer.MAX_VALUE, false));
        assertEquals(muito.add(BigInteger.valueOf(Integer.MAX_VALUE)), s.getEnergiaExata());
        // Three callback calls: one for setting the capacity, one for setting the energy and one
        // for the real receive.
        assertEquals(3, mudancas.get());
    }

    @Test
    void transfersStopAtTheCapacityAndAtWhatIsStored() {
        WyrmEnergyStorage s = new WyrmEnergyStorage(1000, () -> {});
        assertEquals(0, s.receber(0, false));
        // A simulated receive of 5000 reports the 1000 that would fit.
        assertEquals(1000, s.receber(5000, true));
        assertEquals(0, s.getEnergia(), "a simulation moves nothing");
        assertEquals(1000, s.receber(5000, false));
        assertEquals(0, s.receber(1, false));
        assertEquals(600, s.extrair(600, false));
        // Only 400 is left, so a request for 5000 takes 400, and a negative request moves nothing.
        assertEquals(400, s.extrair(5000, false));
        assertEquals(0, s.extrair(-3, false));
    }

    @Test
    void shrinkingTheCapacityCutsTheStoredEnergy() {
        WyrmEnergyStorage s = new WyrmEnergyStorage(1000, () -> {});
        s.setEnergia(900);
        s.setCapacidade(500);
        // Capacity 500 cuts the 900 down to 500, which is 100 percent; a negative capacity then
        // leaves 0 energy and a 0 fraction.
        assertEquals(500, s.getEnergia());
        assertEquals(100, s.percentual());
        s.setCapacidade(-5);
        assertEquals(0, s.getEnergia());
        assertEquals(0, s.fracao());
    }
}
