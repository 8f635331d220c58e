/*
 * Exercises industry machines on a fresh Jogo. Fluid enters by a bucket click or by direct tank
 * insertion, and creative cubes placed south of the machines supply power. Ticks then run recipes
 * or port transfers before tanks, slots and block states are read. Port faces are set on each
 * machine's PortConfig, with world directions turned into faces relative to the machine's front,
 * and portsChanged is called after each change. Further cases check the experimental alloy rules
 * and the growth of the sapling into a tree whose leaves do not decay.
 */
package br.com.calvovik.industry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.block.ModBlocks;

import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class IndustryMachineTest {
    /**
     * VIZINHO is one step east of M, so M's east face meets VIZINHO's west face; the port tests
     * rely on this layout.
     */
    static final BlockPos M = new BlockPos(2, 64, 0), VIZINHO = new BlockPos(3, 64, 0);

    /**
     * Turns a liquid id from IndustryRegistry.LIQUIDS into the FluidResource of its source fluid.
     */
    private static FluidResource liquido(String id) {
        return FluidResource.of(IndustryRegistry.LIQUIDS.get(id).source.get());
    }

    /** Places a machine of the kind at pos with a creative energy cube behind it (z + 1). */
    private static IndustryBlockEntity maquina(Jogo j, IndustryKind k, BlockPos pos) {
        j.coloca(new ItemStack(IndustryRegistry.MACHINES.get(k).get()), pos);
        j.coloca(new ItemStack(ModBlocks.CREATIVE_ENERGY_CUBE.get()), pos.south());
        return (IndustryBlockEntity) j.nivel.getBlockEntity(pos);
    }

    /**
     * Inserts inside a root transaction and commits before the try block closes it, so the
     * insertion is kept. The assertion demands that the whole amount fit, so a partial fill fails
     * the test.
     */
    private static void enche(IndustryBlockEntity m, int tanque, FluidResource r, int mb) {
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(mb, m.tanks.insert(tanque, r, mb, tx));
            tx.commit();
        }
    }

    /**
     * Cycles index 1 of the face lying in world direction lado, turned relative to the front, modo
     * times. Each cycle steps the mode once and wraps, so a count of PortConfig.INPUT reaches
     * INPUT from a face at the first mode, and a count of 1 moves OUTPUT to BOTH.
     */
    private static void fluidoNaFace(IndustryBlockEntity m, Direction lado, int modo) {
        for (int i = 0; i < modo; i++) m.ports().cycle(1, PortConfig.relative(m.front(), lado));
        m.portsChanged();
    }

    @Test
    void fuelCondenserFedByBucketAndPoweredMakesAPellet() {
        Jogo j = Jogo.novo();
        IndustryBlockEntity m = maquina(j, IndustryKind.FUEL_CONDENSER, M);
        // The west face is made an input so that the bucket click on that face can empty into tank
        // 0.
        fluidoNaFace(m, Direction.WEST, PortConfig.INPUT);
        j.jogador.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
                new ItemStack(IndustryRegistry.LIQUIDS.get("raw_biofuel").bucket.get()));
        // Clicking the west face with the bucket swaps it for an empty bucket and puts 1000 mB
        // into tank 0.
        j.clica(M, Direction.WEST);
        assertEquals(Items.BUCKET, j.jogador.getMainHandItem().getItem());
        assertEquals(1000, m.tanks.getAmountAsLong(0));
        j.tiques(20);
        // At tick 20, mid-recipe, the block shows LIT.
        assertTrue(j.nivel.getBlockState(M).getValue(MachineBlock.LIT));
        j.tiques(100); // fuel_condenser.json: 100 ticks, 250 mB of raw biofuel for a pellet
        assertEquals(IndustryRegistry.PELLET.get(), m.inventory.getStackInSlot(IndustryBlockEntity.SLOT_SAIDA).getItem());
        assertEquals(1, m.inventory.getStackInSlot(IndustryBlockEntity.SLOT_SAIDA).getCount());
        // 1000 mB less 250 for one pellet leaves 750, so exactly one craft ran in the 120 ticks.
        assertEquals(750, m.tanks.getAmountAsLong(0));
    }

    @Test
    void unpoweredOrBlockedMachineKeepsItsInputs() {
        Jogo j = Jogo.novo();
        // The machine is placed with no creative cube behind it, so it has no power.
        j.coloca(new ItemStack(IndustryRegistry.MACHINES.get(IndustryKind.FUEL_CONDENSER).get()), M);
        IndustryBlockEntity m = (IndustryBlockEntity) j.nivel.getBlockEntity(M);
        enche(m, 0, liquido("raw_biofuel"), 1000);
        j.tiques(120);
        assertTrue(m.inventory.getStackInSlot(IndustryBlockEntity.SLOT_SAIDA).isEmpty());
        assertEquals(1000, m.tanks.getAmountAsLong(0));
        assertEquals(false, j.nivel.getBlockState(M).getValue(MachineBlock.LIT));

        // Raw iron fills the output slot before power arrives, so a finished pellet would have
        // nowhere to go.
        m.inventory.setStackInSlot(IndustryBlockEntity.SLOT_SAIDA, new ItemStack(Items.RAW_IRON));
        j.coloca(new ItemStack(ModBlocks.CREATIVE_ENERGY_CUBE.get()), M.south());
        j.tiques(120);
        // Power alone does not start the machine: the slot still holds the raw iron and the tank
        // keeps its 1000 mB.
        assertEquals(Items.RAW_IRON, m.inventory.getStackInSlot(IndustryBlockEntity.SLOT_SAIDA).getItem());
        assertEquals(1000, m.tanks.getAmountAsLong(0));
    }

    @Test
    void alloyMixerWithoutAMatchingRecipeMakesTheExperimentalAlloy() {
        Jogo j = Jogo.novo();
        IndustryBlockEntity m = maquina(j, IndustryKind.ALLOY_MIXER, M);
        // Two coolants that match no mixer recipe, which is how the test reaches the experimental
        // alloy.
        enche(m, 0, liquido("packed_ice_fluid"), 500);
        enche(m, 1, liquido("liquid_nitrogen"), 500);
        // Waits the tick count that m.ticksCom returns for the base given, plus five spare ticks.
        j.tiques(m.ticksCom(120 + 60 * 2) + 5);
        int saida = IndustryKind.ALLOY_MIXER.saida();
        // The output tank must hold exactly LIGA_MB of liga_instavel, whose ATRIBUTOS component
        // equals what LigaExperimental.combinar gives for the two inputs.
        assertEquals(IndustryBlockEntity.LIGA_MB, m.tanks.getAmountAsLong(saida));
        assertEquals(IndustryRegistry.LIQUIDS.get("liga_instavel").source.get(), m.tanks.getResource(saida).getFluid());
        assertEquals(LigaExperimental.combinar(List.of(liquido("packed_ice_fluid"), liquido("liquid_nitrogen"))),
                m.tanks.getResource(saida).get(IndustryRegistry.ATRIBUTOS.get()));
        // Both 500 mB inputs are used up.
        assertEquals(0, m.tanks.getAmountAsLong(0) + m.tanks.getAmountAsLong(1));
    }

    @Test
    void experimentalAlloyIgnoresOrderAndRefusesRepeatsOrNonCoolants() {
        // A fresh Jogo is started only so that the registry liquids exist; no world is used.
        Jogo.novo();
        FluidResource gelo = liquido("packed_ice_fluid"), neon = liquido("liquid_neon");
        // Swapping the inputs gives the same result, while two of the same fluid, a non-coolant
        // such as fermented_broth, or a lone fluid each give null.
        assertEquals(LigaExperimental.combinar(List.of(gelo, neon)), LigaExperimental.combinar(List.of(neon, gelo)));
        assertNull(LigaExperimental.combinar(List.of(gelo, gelo)));
        assertNull(LigaExperimental.combinar(List.of(gelo, liquido("fermented_broth"))));
        assertNull(LigaExperimental.combinar(List.of(gelo)));
    }

    @Test
    void autoOutputPushesTheOutputTankIntoTheNeighbourEveryEightTicks() {
        Jogo j = Jogo.novo();
        IndustryBlockEntity a = maquina(j, IndustryKind.FERMENTER, M);
        IndustryBlockEntity b = maquina(j, IndustryKind.DISTILLER, VIZINHO);
        enche(a, IndustryKind.FERMENTER.saida(), liquido("fermented_broth"), 2000);
        fluidoNaFace(a, Direction.EAST, PortConfig.OUTPUT);
        fluidoNaFace(b, Direction.WEST, PortConfig.INPUT);
        // Sixteen ticks span two eight-tick periods, so any push would have shown by now.
        j.tiques(16);
        assertEquals(0, b.tanks.getAmountAsLong(0)); // auto is off
        // toggle(1) switches automatic output on for index 1 of machine a.
        a.ports().toggle(1);
        j.tiques(8);
        // One period moves 250 mB: b's tank 0 gains 250 and a's output tank drops from 2000 to
        // 1750.
        assertEquals(250, b.tanks.getAmountAsLong(0));
        assertEquals(1750, a.tanks.getAmountAsLong(IndustryKind.FERMENTER.saida()));
    }

    @Test
    void pullDrawsOnlyThroughInputFacesFromANeighbourOutput() {
        Jogo j = Jogo.novo();
        IndustryBlockEntity a = maquina(j, IndustryKind.FERMENTER, M);
        IndustryBlockEntity b = maquina(j, IndustryKind.DISTILLER, VIZINHO);
        enche(a, IndustryKind.FERMENTER.saida(), liquido("fermented_broth"), 2000);
        fluidoNaFace(a, Direction.EAST, PortConfig.OUTPUT);
        // Pull is switched on for b, yet the face meeting a is first set to OUTPUT.
        b.ports().togglePull(1);
        fluidoNaFace(b, Direction.WEST, PortConfig.OUTPUT); // an output face does not pull
        j.tiques(16);
        assertEquals(0, b.tanks.getAmountAsLong(0));
        fluidoNaFace(b, Direction.WEST, 1); // OUTPUT -> BOTH
        j.tiques(16);
        // Once that face is BOTH, 16 ticks draw 500 mB out of a.
        assertEquals(500, b.tanks.getAmountAsLong(0));
    }

    @Test
    void boneMealGrowsTheMagnataSaplingIntoATreeWhoseLeavesStay() {
        Jogo j = Jogo.novo();
        BlockPos muda = new BlockPos(0, 64, 0);
        // Dirt goes under the sapling position so that the sapling has ground to stand on.
        j.nivel.setBlockAndUpdate(muda.below(), Blocks.DIRT.defaultBlockState());
        j.coloca(new ItemStack(IndustryRegistry.SAPLING.get()), muda);
        ItemStack farinha = new ItemStack(Items.BONE_MEAL, 64);
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, farinha);
        // Applies bone meal at most 64 times, stopping as soon as the block is no longer the
        // sapling.
        for (int i = 0; i < 64 && j.nivel.getBlockState(muda).is(IndustryRegistry.SAPLING.get()); i++) j.clica(muda, Direction.UP);
        int altura = 0;
        while (j.nivel.getBlockState(muda.above(altura)).is(IndustryRegistry.LOG.get())) altura++;
        assertTrue(altura >= 5 && altura <= 7, "magnata_tree.json: a trunk of 5 to 7 logs, got " + altura);
        assertTrue(farinha.getCount() < 64);
        // Counts leaves in a 5 by 7 by 5 box around the trunk, from 2 to 8 blocks above the
        // sapling.
        IntSupplier folhas = () -> (int) BlockPos.betweenClosedStream(muda.offset(-2, 2, -2), muda.offset(2, 8, 2))
                .filter(p -> j.nivel.getBlockState(p).is(IndustryRegistry.LEAVES.get())).count();
        int antes = folhas.getAsInt();
        // There must be more than 20 leaves, and a leaf must cap the trunk just above its top log.
        assertTrue(antes > 20 && j.nivel.getBlockState(muda.above(altura)).is(IndustryRegistry.LEAVES.get()));
        // 600 ticks give decay time to act before the leaves are counted again.
        j.tiques(600);
        assertEquals(antes, folhas.getAsInt(), "leaves within reach of the log do not decay");
    }
}
