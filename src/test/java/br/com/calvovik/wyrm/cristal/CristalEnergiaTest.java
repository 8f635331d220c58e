/*
 * Tests the crystal binder. In the first test, energy transceivers sit on a creative energy cube
 * and on a plain cube. The binder's mode is cycled so that a click makes the source crystal take
 * FE in; it is then set back to bind and links the source to the target, and ticks carry energy
 * across. In the second test, a wireless transceiver is marked and a pulverizer clicked next,
 * which records the machine and the clicked face as a receiver without opening the machine's menu.
 */
package br.com.calvovik.wyrm.cristal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.blockentity.EnergyCubeBlockEntity;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.wyrm.blockentity.CristalEnergiaBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

class CristalEnergiaTest {

    /**
     * Each sneaking use of the binder, aimed at no block, moves its mode on once; sneaking is
     * cleared afterward so the clicks that follow act on blocks.
     */
    static void modo(Jogo j, ItemStack vinculador, int vezes) {
        j.jogador.setShiftKeyDown(true);
        for (int i = 0; i < vezes; i++) j.jogador.gameMode.useItem(j.jogador, j.nivel, vinculador, InteractionHand.MAIN_HAND);
        j.jogador.setShiftKeyDown(false);
    }

    @Test
    void boundTransceiversCarryFeFromOneMachineToAnother() {
        Jogo j = Jogo.novo();
        BlockPos fonte = new BlockPos(-4, 64, 3), alvo = new BlockPos(4, 64, 3);
        j.nivel.setBlockAndUpdate(fonte, ModBlocks.CREATIVE_ENERGY_CUBE.get().defaultBlockState());
        // The receiving cube uses the first declared MachineTier.
        j.nivel.setBlockAndUpdate(alvo, ModBlocks.ENERGY_CUBES.get(MachineTier.values()[0]).get().defaultBlockState());
        j.jogador.setShiftKeyDown(true);         // sneaking, so the cube's menu does not open
        j.coloca(new ItemStack(WyrmRegistry.TRANSCEPTOR_ENERGIA_WYRM.get()), fonte.above());
        j.coloca(new ItemStack(WyrmRegistry.TRANSCEPTOR_ENERGIA_WYRM.get()), alvo.above());
        j.jogador.setShiftKeyDown(false);

        ItemStack vinculador = new ItemStack(WyrmRegistry.VINCULADOR_CRISTAIS.get());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, vinculador);
        modo(j, vinculador, 3);                  // toggle-mode: the source crystal takes FE in
        j.clica(fonte.above(), Direction.UP);
        modo(j, vinculador, 1);                  // back to bind
        // Binding takes two clicks, the source crystal first and then the target; the target's
        // crystal ends up with one link.
        j.clica(fonte.above(), Direction.UP);
        j.clica(alvo.above(), Direction.UP);
        assertEquals(1, ((CristalEnergiaBlockEntity) j.nivel.getBlockEntity(alvo.above())).enlaces().size());

        // Forty ticks give the link time to deliver FE into the target cube below its crystal.
        j.tiques(40);
        EnergyCubeBlockEntity cubo = (EnergyCubeBlockEntity) j.nivel.getBlockEntity(alvo);
        assertTrue(cubo.getEnergyStorage().getEnergyStored() > 0);
    }

    @Test
    void binderMarksAWirelessCrystalThenBindsTheMachineClicked() {
        Jogo j = Jogo.novo();
        BlockPos cristal = new BlockPos(-2, 64, 3), maquina = new BlockPos(2, 64, 3);
        j.coloca(new ItemStack(WyrmRegistry.TRANSCEPTOR_SEM_FIO_WYRM.get()), cristal);
        j.coloca(new ItemStack(ModBlocks.PULVERIZER.get()), maquina);
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(WyrmRegistry.VINCULADOR_CRISTAIS.get()));
        // The first click marks the crystal; the second, on the pulverizer's top, binds it with
        // face UP.
        j.clica(cristal, Direction.UP);
        j.clica(maquina, Direction.UP);
        var semFio = (CristalEnergiaBlockEntity) j.nivel.getBlockEntity(cristal);
        assertEquals(List.of(new CristalEnergiaBlockEntity.Receptor(maquina, Direction.UP)), semFio.receptores());
        assertNull(j.jogador.containerMenu, "the binder acts instead of the machine's menu");
    }
}
