/*
 * Tests the multiblock energy core. nucleoLigado places a core, has a creative player assemble the
 * tier 0 shell with PacoteMontarNucleo, and right-clicks the first generator of that shell to
 * bring the core online. The tests then check its exact BigInteger storage and that assembly is
 * refused in survival. They also check that losing a generator takes the core offline after its
 * periodic check, and that a pylon moves FE into the core or, once switched, out to an energy
 * cube.
 */
package br.com.calvovik.wyrm.nucleo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;
import br.com.calvovik.wyrm.energy.EstruturaNucleoOriginal;
import br.com.calvovik.wyrm.energy.WyrmCoreTier;
import br.com.calvovik.wyrm.net.PacoteMontarNucleo;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.blockentity.EnergyCubeBlockEntity;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.wyrm.block.WyrmPylonBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class NucleoWyrmTest {

    /** Builds tier 1 with the creative packet around a placed core, then right-clicks one generator to activate it. */
    static WyrmCoreBlockEntity nucleoLigado(Jogo j, BlockPos pos) {
        j.nivel.setBlockAndUpdate(pos, WyrmRegistry.WYRM_CORE.get().defaultBlockState());
        // Creative mode is needed for the assembly packet; the second test shows it doing nothing
        // in survival.
        j.jogador.setGameMode(GameType.CREATIVE);
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteMontarNucleo(pos, 0));
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Generator positions are offsets from the core given by EstruturaNucleoOriginal for the
        // tier, and clicking the first one brings the core online.
        j.clica(pos.offset(EstruturaNucleoOriginal.geradores(WyrmCoreTier.values()[0]).get(0)), Direction.UP);
        return (WyrmCoreBlockEntity) j.nivel.getBlockEntity(pos);
    }

    @Test
    void assembledShellWithItsGeneratorsComesOnlineAndStoresUpToItsTier() {
        Jogo j = Jogo.novo();
        WyrmCoreBlockEntity nucleo = nucleoLigado(j, new BlockPos(2, 67, 2));
        assertTrue(nucleo.online());
        assertEquals(WyrmCoreTier.values()[0], nucleo.tier());
        BigInteger cap = WyrmCoreTier.values()[0].capacidadeExata();
        assertEquals(cap, nucleo.energia().getCapacidadeExata());
        // With the store 10 below capacity, an offer of 1000 FE that is not simulated accepts only
        // the 10 left.
        nucleo.energia().setEnergiaExata(cap.subtract(BigInteger.TEN));
        assertEquals(10, nucleo.energia().receber(1000, false));
        // 50 ticks are long enough for the core to pass through its revalidation of the shell.
        j.tiques(50);
        assertTrue(nucleo.online(), "an intact shell stays online through revalidation");
    }

    @Test
    void assemblyNeedsCreativeAndBreakingAGeneratorTakesTheCoreOffline() {
        Jogo j = Jogo.novo();
        BlockPos pos = new BlockPos(2, 67, 2);
        j.nivel.setBlockAndUpdate(pos, WyrmRegistry.WYRM_CORE.get().defaultBlockState());
        // The player is still in survival, so the packet must not build the shell, and the first
        // generator position stays without a generator.
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteMontarNucleo(pos, 0));
        BlockPos gerador = pos.offset(EstruturaNucleoOriginal.geradores(WyrmCoreTier.values()[0]).get(0));
        assertFalse(j.nivel.getBlockState(gerador).is(WyrmRegistry.GERADOR_PARTICULAS.get()), "survival player cannot assemble");

        WyrmCoreBlockEntity nucleo = nucleoLigado(j, pos);
        assertTrue(nucleo.online());
        j.nivel.removeBlock(gerador, false);
        // Removing the generator does not switch the core off at once; within 41 ticks its recheck
        // finds the shell broken.
        j.tiques(41);
        assertFalse(nucleo.online());
    }

    @Test
    void pylonFeedsTheCoreFromAMachineThenFeedsAMachineFromTheCoreWhenSwitched() {
        Jogo j = Jogo.novo();
        WyrmCoreBlockEntity nucleo = nucleoLigado(j, new BlockPos(2, 67, 2));
        // Back in survival, the pylon is placed and clicked as a normal player would.
        j.jogador.setGameMode(GameType.SURVIVAL);
        BlockPos pilone = new BlockPos(-3, 64, -3);
        j.coloca(new ItemStack(WyrmRegistry.WYRM_PYLON.get()), pilone);
        j.nivel.setBlockAndUpdate(pilone.above(), Blocks.GLASS.defaultBlockState());
        // A creative cube on the west side supplies FE while the pylon is in its default input
        // mode.
        j.nivel.setBlockAndUpdate(pilone.west(), ModBlocks.CREATIVE_ENERGY_CUBE.get().defaultBlockState());
        j.tiques(20);
        BigInteger recebido = nucleo.energia().getEnergiaExata();
        assertTrue(recebido.signum() > 0, "input mode moves the cube's FE into the core");

        j.nivel.removeBlock(pilone.west(), false);
        // The supplying cube is removed, and a freshly placed tier 0 cube on the north side is
        // there to receive FE.
        j.nivel.setBlockAndUpdate(pilone.north(), ModBlocks.ENERGY_CUBES.get(MachineTier.values()[0]).get().defaultBlockState());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty-hand click flips the pylon's SAIDA property, switching it to output.
        j.clica(pilone, Direction.UP);
        assertTrue(j.nivel.getBlockState(pilone).getValue(WyrmPylonBlock.SAIDA));
        j.tiques(20);
        EnergyCubeBlockEntity cubo = (EnergyCubeBlockEntity) j.nivel.getBlockEntity(pilone.north());
        assertTrue(cubo.getEnergyStorage().getEnergyStored() > 0, "output mode feeds the machine from the core");
    }
}
