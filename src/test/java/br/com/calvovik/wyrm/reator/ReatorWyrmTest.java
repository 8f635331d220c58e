/*
 * Integration tests that build a whole reactor in a test world through Jogo, with the player
 * placing and clicking blocks as in play. monta places the core, up to four stabilisers at
 * DISTANCIA_ESTABILIZADOR and the injector on top. abastece feeds a stack through the core's menu.
 * liga chains both, charges through the injector's energy capability and starts the reactor, so
 * the tests that use it begin from a running reactor. Tests that change ReatorWyrmConfig.MODO, a
 * value read statically, set it back to ORIGINAL in finally so later tests see the default.
 */
package br.com.calvovik.wyrm.reator;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.energy.IEnergyConnectable;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.wyrm.blockentity.ReatorNucleoBlockEntity;
import br.com.calvovik.wyrm.config.ReatorWyrmConfig;
import br.com.calvovik.wyrm.menu.ReatorMenu;
import br.com.calvovik.wyrm.reator.EstadoReator;
import br.com.calvovik.wyrm.reator.FisicaDoReator;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.transaction.Transaction;

class ReatorWyrmTest {
    /**
     * Every other block in these tests is placed relative to this fixed core position.
     */
    static final BlockPos NUCLEO = new BlockPos(0, 64, 0);
    /**
     * Stabilisers must sit exactly this far out along an axis; the invalid-structure test puts one
     * at D - 1 to show a closer one is refused.
     */
    static final int D = FisicaDoReator.DISTANCIA_ESTABILIZADOR;

    /** Places the core, stabilisers facing it on the given sides (yaw toward the core), and an injector on top. */
    static ReatorNucleoBlockEntity monta(Jogo j, int estabilizadores) {
        j.coloca(new ItemStack(WyrmRegistry.REATOR_NUCLEO.get()), NUCLEO);
        // Sides are used in this order, so monta with three stabilisers leaves the north side
        // empty.
        Direction[] lados = {Direction.EAST, Direction.WEST, Direction.SOUTH, Direction.NORTH};
        for (int i = 0; i < estabilizadores; i++) {
            // Looking along the opposite of the side turns the player toward the core, so the
            // placed stabiliser faces it. For EAST the yaw is that of WEST.
            j.jogador.snapTo(0.5, 65, 0.5, lados[i].getOpposite().toYRot(), 0);
            j.coloca(new ItemStack(WyrmRegistry.REATOR_ESTABILIZADOR.get()), NUCLEO.relative(lados[i], D));
        }
        // A pitch of -90 looks straight up, so a block that faces away from the look points down
        // into the core.
        j.jogador.snapTo(0.5, 65, 0.5, 0, -90);
        j.jogador.setShiftKeyDown(true); // sneaking: places on the core and faces away from the look, down
        j.coloca(new ItemStack(WyrmRegistry.REATOR_INJETOR.get()), NUCLEO.above());
        // Sneaking is reset so that later clicks in the test act as plain clicks.
        j.jogador.setShiftKeyDown(false);
        return (ReatorNucleoBlockEntity) j.nivel.getBlockEntity(NUCLEO);
    }

    /** Opens the core's menu with an empty hand and drops the carried stack into its mouth. */
    static ReatorMenu abastece(Jogo j, ItemStack pilha) {
        // An empty main hand lets the click open the core's menu rather than use an item.
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        j.clica(NUCLEO, Direction.UP);
        // The cast throws ClassCastException if the click did not open a ReatorMenu.
        ReatorMenu menu = (ReatorMenu) j.jogador.containerMenu;
        menu.setCarried(pilha);
        // A pickup click with a carried stack puts it into the input slot. The fuel assertions in
        // the tests show it being counted as fuel.
        menu.clicked(ReatorMenu.SLOT_ENTRADA, 0, ContainerInput.PICKUP, j.jogador);
        return menu;
    }

    /** Charges through the injector as a cable would, then starts. */
    static ReatorNucleoBlockEntity liga(Jogo j) {
        ReatorNucleoBlockEntity n = monta(j, 4);
        // One dragonita block gives UNIDADES_POR_BLOCO fuel units, which the first test checks.
        ReatorMenu menu = abastece(j, new ItemStack(WyrmRegistry.DRAGONITA_BLOCK.get(), 1));
        menu.clickMenuButton(j.jogador, ReatorMenu.BOTAO_CARREGAR);
        // One tick passes before the state is expected to read CARREGANDO.
        j.tiques(1);
        assertEquals(EstadoReator.CARREGANDO, n.estado());
        // Energy enters through the injector above the core, from its top face, as a cable on that
        // side would supply it.
        var entrada = j.nivel.getCapability(Capabilities.Energy.BLOCK, NUCLEO.above(), Direction.UP);
        try (Transaction t = Transaction.open(null)) {
            // Three inserts of Integer.MAX_VALUE offer more energy than any buffer can hold. The
            // commit keeps what was inserted; a transaction closed without commit is rolled back.
            for (int i = 0; i < 3; i++) entrada.insert(Integer.MAX_VALUE, t);
            t.commit();
        }
        // No tick is run between charging and pressing start, and the state is already LIGADO.
        menu.clickMenuButton(j.jogador, ReatorMenu.BOTAO_LIGAR);
        assertEquals(EstadoReator.LIGADO, n.estado());
        return n;
    }

    @Test
    void fuelledChargedAndStartedReactorSendsFeOutThroughAStabiliser() {
        Jogo j = Jogo.novo();
        // The cube sits one block past the east stabiliser and touches it, so output can only
        // reach it through that stabiliser.
        BlockPos cubo = NUCLEO.relative(Direction.EAST, D + 1);
        j.coloca(new ItemStack(ModBlocks.ENERGY_CUBES.get(MachineTier.IRON).get()), cubo);
        ReatorNucleoBlockEntity n = liga(j);
        assertEquals(FisicaDoReator.UNIDADES_POR_BLOCO, n.combustivel());
        // t0 is read after starting, so the rise is measured over the 20 ticks only.
        double t0 = n.temperatura();
        j.tiques(20);
        assertTrue(n.temperatura() > t0, "running heats the core");
        // Any energy stored in the cube proves that FE left the reactor.
        assertTrue(((IEnergyConnectable) j.nivel.getBlockEntity(cubo)).getEnergyStorage().getEnergyStored() > 0);
    }

    @Test
    void fieldLeftToDrainBlowsTheCoreAwayWithoutBlocksInSemBlocosMode() {
        Jogo j = Jogo.novo();
        ReatorWyrmConfig.MODO.set(ReatorWyrmConfig.ModoExplosao.SEM_BLOCOS);
        try {
            liga(j);
            float vida = j.jogador.getHealth();
            // Ticks one at a time until the core's block entity is gone. The 5000-tick cap stops
            // the loop if it never explodes, and the assertion then fails.
            for (int i = 0; i < 5000 && j.nivel.getBlockEntity(NUCLEO) != null; i++) j.tiques(1);
            assertNull(j.nivel.getBlockEntity(NUCLEO), "the drained field lets the core explode");
            // Forty more ticks give the blast time to reach the player.
            j.tiques(40);
            assertTrue(j.jogador.getHealth() < vida, "the wave hurts the player");
            // In SEM_BLOCOS mode the east stabiliser still stands after the explosion.
            assertTrue(j.nivel.getBlockState(NUCLEO.relative(Direction.EAST, D)).is(WyrmRegistry.REATOR_ESTABILIZADOR.get()));
        } finally {
            ReatorWyrmConfig.MODO.set(ReatorWyrmConfig.ModoExplosao.ORIGINAL);
        }
    }

    @Test
    void threeStabilisersOrAStabiliserTooCloseLeaveTheStructureInvalid() {
        Jogo j = Jogo.novo();
        // With three stabilisers the north side is empty, so the structure cannot be valid.
        ReatorNucleoBlockEntity n = monta(j, 3);
        ReatorMenu menu = abastece(j, new ItemStack(WyrmRegistry.DRAGONITA_INGOT.get(), 2));
        // Fuel is accepted even though the structure is invalid: two ingots give 2 *
        // UNIDADES_POR_LINGOTE.
        assertEquals(2 * FisicaDoReator.UNIDADES_POR_LINGOTE, n.combustivel(), "an invalid reactor still takes fuel");
        menu.clickMenuButton(j.jogador, ReatorMenu.BOTAO_CARREGAR);
        assertEquals(EstadoReator.INVALIDO, n.estado());
        j.jogador.snapTo(0.5, 65, 0.5, Direction.SOUTH.toYRot(), 0);
        // The extra stabiliser is placed as monta places one, facing the core, so only its
        // distance of D - 1 makes it fail.
        j.coloca(new ItemStack(WyrmRegistry.REATOR_ESTABILIZADOR.get()), NUCLEO.relative(Direction.NORTH, D - 1));
        assertFalse(n.podeCarregar(), "a stabiliser inside the plasma's reach does not count");
    }

    @Test
    void runningReactorRefusesFuelAndExplodesWhenAStabiliserIsBroken() {
        Jogo j = Jogo.novo();
        // DESATIVADA keeps the test from depending on a blast, yet the core block is still
        // expected to disappear.
        ReatorWyrmConfig.MODO.set(ReatorWyrmConfig.ModoExplosao.DESATIVADA);
        try {
            ReatorNucleoBlockEntity n = liga(j);
            // An ingot offered while the reactor runs leaves the fuel at one block's worth.
            abastece(j, new ItemStack(WyrmRegistry.DRAGONITA_INGOT.get(), 1));
            assertEquals(FisicaDoReator.UNIDADES_POR_BLOCO, n.combustivel(), "the mouth is shut while running");
            // The break goes through the player's game mode, as a player breaking the block would.
            j.jogador.gameMode.destroyBlock(NUCLEO.relative(Direction.WEST, D));
            assertTrue(j.nivel.getBlockState(NUCLEO).isAir(), "losing a stabiliser while hot removes the core");
        } finally {
            ReatorWyrmConfig.MODO.set(ReatorWyrmConfig.ModoExplosao.ORIGINAL);
        }
    }
}
