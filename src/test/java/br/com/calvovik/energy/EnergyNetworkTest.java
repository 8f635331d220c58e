/*
 * Places energy blocks in a row along x at y 64 on a fresh Jogo, ticks the game, and reads stored
 * energy through each block entity's IEnergyConnectable storage. The cases cover a creative cube
 * feeding a cube through a gold cable and then an iron cable, two equally charged cubes joined by
 * a cable, and a full cube touching an empty one.
 */
package br.com.calvovik.energy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.EnergyCableBlock;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.machine.MachineTier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class EnergyNetworkTest {

    /**
     * Casts the block entity at p to IEnergyConnectable, so a position with no such entity throws;
     * pass only positions of placed energy blocks.
     */
    private static ModEnergyStorage reserva(Jogo j, BlockPos p) {
        return ((IEnergyConnectable) j.nivel.getBlockEntity(p)).getEnergyStorage();
    }

    private static void coloca(Jogo j, Block b, BlockPos p) {
        j.coloca(new ItemStack(b), p);
    }

    @Test
    void creativeCubeFeedsACubeAtTheSmallestCableThroughput() {
        Jogo j = Jogo.novo();
        // A gold cable and an iron cable are chained so that the slower iron one limits what
        // reaches the cube.
        EnergyCableBlock ouro = ModBlocks.ENERGY_CABLES.get(MachineTier.GOLD).get();
        EnergyCableBlock ferro = ModBlocks.ENERGY_CABLES.get(MachineTier.IRON).get();
        coloca(j, ModBlocks.CREATIVE_ENERGY_CUBE.get(), new BlockPos(2, 64, 0));
        coloca(j, ouro, new BlockPos(3, 64, 0));
        coloca(j, ferro, new BlockPos(4, 64, 0));
        coloca(j, ModBlocks.ENERGY_CUBES.get(MachineTier.IRON).get(), new BlockPos(5, 64, 0));
        j.tiques(1);
        assertTrue(ferro.throughput() < ouro.throughput());
        // After one tick the cube holds exactly one iron throughput, so the larger gold throughput
        // is capped by the cable after it.
        assertEquals(ferro.throughput(), reserva(j, new BlockPos(5, 64, 0)).getEnergyStored());
        // The gold cable's FLUXO property is set once energy has passed through it.
        assertTrue(j.nivel.getBlockState(new BlockPos(3, 64, 0)).getValue(EnergyCableBlock.FLUXO));
        j.tiques(3);
        // Each tick adds one iron throughput: with throughput T, 1 + 3 ticks give 4T.
        assertEquals(4 * ferro.throughput(), reserva(j, new BlockPos(5, 64, 0)).getEnergyStored());
    }

    @Test
    void cubesAtTheSameChargeDoNotTrade() {
        Jogo j = Jogo.novo();
        Block cubo = ModBlocks.ENERGY_CUBES.get(MachineTier.IRON).get();
        coloca(j, cubo, new BlockPos(2, 64, 0));
        coloca(j, ModBlocks.ENERGY_CABLE.get(), new BlockPos(3, 64, 0));
        coloca(j, cubo, new BlockPos(4, 64, 0));
        reserva(j, new BlockPos(2, 64, 0)).setEnergy(10_000);
        reserva(j, new BlockPos(4, 64, 0)).setEnergy(10_000);
        // Five ticks at equal charge; any trade would push one cube above 10 000 and the other
        // below.
        j.tiques(5);
        assertEquals(10_000, reserva(j, new BlockPos(2, 64, 0)).getEnergyStored());
        assertEquals(10_000, reserva(j, new BlockPos(4, 64, 0)).getEnergyStored());
    }

    @Test
    void aFullCubeFillsAnEmptyCubeBesideIt() {
        Jogo j = Jogo.novo();
        Block cubo = ModBlocks.ENERGY_CUBES.get(MachineTier.IRON).get();
        coloca(j, cubo, new BlockPos(2, 64, 0));
        coloca(j, cubo, new BlockPos(3, 64, 0));
        ModEnergyStorage cheio = reserva(j, new BlockPos(2, 64, 0)), vazio = reserva(j, new BlockPos(3, 64, 0));
        cheio.setEnergy(cheio.getMaxEnergyStored());
        j.tiques(3);
        assertTrue(vazio.getEnergyStored() > 0, "the emptier cube refuses to push back");
        // The sum stays at one full cube, so energy moves between the cubes without loss or gain.
        assertEquals(cheio.getMaxEnergyStored(), cheio.getEnergyStored() + vazio.getEnergyStored());
    }
}
