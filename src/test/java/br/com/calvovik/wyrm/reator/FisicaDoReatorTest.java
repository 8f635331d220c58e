/*
 * Unit checks of the reactor physics with no world. Each test makes single calls to
 * FisicaDoReator.passo, passing a temperature, a saturation, a maximum saturation, fuel, further
 * numbers and a flag, then reads fields of the returned Passo. The last test covers the
 * entradaNecessaria and forcaDaExplosao helpers.
 */
package br.com.calvovik.wyrm.reator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FisicaDoReatorTest {

    @Test
    void emptySaturationHeatsTheCoreAndGeneratesItsFullRate() {
        FisicaDoReator.Passo p = FisicaDoReator.passo(20, 0, 1_000_000, 1000, 0, 0, false, 1, 1);
        assertTrue(p.temperatura() > 20, "an empty field lets the core heat up");
        // This sets the rule that the new temperature equals the start plus ten times
        // variacaoTemperatura; the zero-fuel call in the next test is checked the same way.
        assertEquals(20 + p.variacaoTemperatura() * 10, p.temperatura(), 1e-9);
        // Below 1000 degrees nothing drains the field or burns fuel.
        assertEquals(0, p.drenoDoCampo());
        assertEquals(0, p.usoDeCombustivel());
        // Saturation 0 and conversion -0.3 give 1000 * 1.5 * 0.4 per tick.
        assertEquals(600, p.geracao(), 1e-9);
    }

    @Test
    void stoppingWithFullSaturationCoolsInsteadOfFollowingTheRise() {
        // With the flag set and saturation at its maximum, the core loses exactly 1.3 degrees. The
        // zero-fuel call below does not cool by 1.3 and moves by the usual ten times the change.
        FisicaDoReator.Passo p = FisicaDoReator.passo(5000, 1_000_000, 1_000_000, 1000, 0, 0, true, 1, 1);
        assertEquals(5000 - 1.3, p.temperatura(), 1e-9);
        FisicaDoReator.Passo semCombustivel = FisicaDoReator.passo(5000, 1_000_000, 1_000_000, 0, 0, 0, true, 1, 1);
        assertEquals(5000 + semCombustivel.variacaoTemperatura() * 10, semCombustivel.temperatura(), 1e-9);
    }

    @Test
    void drainFactorIsLinearUpToTwoThousandThenQuadraticPastEightThousand() {
        // At 1500 the factor is 0.5, at 5000 it is 1, and at 10000 it has grown to 11, past the
        // quadratic bound of 8000.
        assertEquals(0.5, FisicaDoReator.passo(1500, 0, 1000, 10, 0, 0, false, 1, 1).fatorDeDreno(), 1e-9);
        assertEquals(1, FisicaDoReator.passo(5000, 0, 1000, 10, 0, 0, false, 1, 1).fatorDeDreno(), 1e-9);
        assertEquals(11, FisicaDoReator.passo(10_000, 0, 1000, 10, 0, 0, false, 1, 1).fatorDeDreno(), 1e-9);
    }

    @Test
    void requiredInputAndExplosionStayWithinTheirBounds() {
        // The result stays at the base of 100 for the first two calls and quadruples to 400 when
        // the other arguments are 75 and 100.
        assertEquals(100, FisicaDoReator.entradaNecessaria(100, 5, 0), 1e-9);
        assertEquals(100, FisicaDoReator.entradaNecessaria(100, 10, 10), 1e-9);
        assertEquals(400, FisicaDoReator.entradaNecessaria(100, 75, 100), 1e-9);
        // Explosion strength is 2 with no fuel and stays below 20 at COMBUSTIVEL_MAXIMO.
        assertEquals(2f, FisicaDoReator.forcaDaExplosao(0));
        assertTrue(FisicaDoReator.forcaDaExplosao(FisicaDoReator.COMBUSTIVEL_MAXIMO) < 20f);
    }
}
