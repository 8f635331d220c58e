/*
 * Tests item and fluid cables that move contents between neighbours. One helper lays out two
 * chests joined by two item cables and puts the far cable's face into insert mode through its
 * menu. Another joins a fermenter to a distiller through one fluid cable, turns their facing ports
 * toward the cable and fills the fermenter's output tank. Each test then ticks the world and
 * counts what moved: everything crosses over in steps, only a machine's output slot is emptied,
 * and nothing leaves a source when the destination cannot take it.
 */
package br.com.calvovik.transport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.blockentity.ItemCableBlockEntity;
import br.com.calvovik.industry.IndustryBlockEntity;
import br.com.calvovik.industry.IndustryKind;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.industry.PortConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class PipeTransportTest {
    /**
     * The four positions run along x, each touching the next; the machine helper puts the
     * distiller at CABO2, so a single fluid cable lies between the machines.
     */
    static final BlockPos A = new BlockPos(2, 64, 0), CABO = new BlockPos(3, 64, 0), CABO2 = new BlockPos(4, 64, 0),
            B = new BlockPos(5, 64, 0);

    /** chest, item cable, item cable, chest; the player sets the last cable's face toward B to insert only. */
    private static Container[] bausLigados(Jogo j) {
        j.nivel.setBlockAndUpdate(A, Blocks.CHEST.defaultBlockState());
        j.coloca(new ItemStack(ModBlocks.ITEM_CABLE.get()), CABO);
        j.coloca(new ItemStack(ModBlocks.ITEM_CABLE.get()), CABO2);
        j.nivel.setBlockAndUpdate(B, Blocks.CHEST.defaultBlockState()); // the stand-in has no chest item
        j.jogador.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With an empty hand, the click on CABO2's east face opens the cable's menu for that face;
        // the assert fails if the menu rejects the insert-mode button.
        j.clica(CABO2, Direction.EAST);
        assertTrue(j.jogador.containerMenu.clickMenuButton(j.jogador, ItemCableBlockEntity.MODE_INSERT));
        // The block entities are read after every placement; index 0 is the source chest and index
        // 1 the destination.
        return new Container[] {(Container) j.nivel.getBlockEntity(A), (Container) j.nivel.getBlockEntity(B)};
    }

    /**
     * Sums the counts of every slot, whatever the item, so a total of 40 means no item was lost
     * between the two chests.
     */
    private static int conta(Container c) {
        int n = 0;
        for (int i = 0; i < c.getContainerSize(); i++) n += c.getItem(i).getCount();
        return n;
    }

    /** fermenter at A, fluid cable, distiller at CABO2: A's face to the cable outputs fluid, the distiller's takes it in. */
    private static IndustryBlockEntity[] maquinasLigadas(Jogo j, FluidResource noTanqueDeSaida) {
        j.coloca(new ItemStack(IndustryRegistry.MACHINES.get(IndustryKind.FERMENTER).get()), A);
        j.coloca(new ItemStack(ModBlocks.FLUID_CABLE.get()), CABO);
        j.coloca(new ItemStack(IndustryRegistry.MACHINES.get(IndustryKind.DISTILLER).get()), CABO2);
        IndustryBlockEntity a = (IndustryBlockEntity) j.nivel.getBlockEntity(A), b = (IndustryBlockEntity) j.nivel.getBlockEntity(CABO2);
        // Each cycle call moves the fluid port (index 1) on the side facing the cable one mode on;
        // the fermenter needs two steps and the distiller one.
        for (int i = 0; i < 2; i++) a.ports().cycle(1, PortConfig.relative(a.front(), Direction.EAST));
        b.ports().cycle(1, PortConfig.relative(b.front(), Direction.WEST));
        a.portsChanged();
        b.portsChanged();
        // The fluid is put straight into the fermenter's output tank inside a committed
        // transaction, so no recipe has to run first.
        try (Transaction tx = Transaction.openRoot()) {
            a.tanks.insert(IndustryKind.FERMENTER.saida(), noTanqueDeSaida, 2000, tx);
            tx.commit();
        }
        return new IndustryBlockEntity[] {a, b};
    }

    /**
     * Each call builds a new resource from the registered fermented_broth source fluid.
     */
    private static FluidResource caldo() {
        return FluidResource.of(IndustryRegistry.LIQUIDS.get("fermented_broth").source.get());
    }

    @Test
    void itemCablesCarryAChestIntoAnother() {
        Jogo j = Jogo.novo();
        Container[] baus = bausLigados(j);
        baus[0].setItem(0, new ItemStack(Items.RAW_IRON, 40));
        // Two operation intervals plus one tick allow only a few transfers, not all 40 items.
        j.tiques(2 * ItemCableBlockEntity.OP_INTERVAL + 1);
        assertEquals(40, conta(baus[0]) + conta(baus[1]));
        // Items are only found in the two chests, and after that short wait at most three
        // operations' worth has reached the destination.
        assertTrue(conta(baus[1]) > 0 && conta(baus[1]) <= 3 * ItemCableBlockEntity.ITEMS_PER_OP);
        // Twenty more ticks are enough for the rest of the iron to cross over.
        j.tiques(20);
        assertEquals(0, conta(baus[0]));
        assertEquals(40, conta(baus[1]));
    }

    @Test
    void fluidCablesCarryAMachineOutputIntoAnotherMachinesInput() {
        Jogo j = Jogo.novo();
        IndustryBlockEntity[] m = maquinasLigadas(j, caldo());
        // After 20 ticks the whole 2000 mB has left the fermenter's output and sits in the
        // distiller's tank 0.
        j.tiques(20);
        assertEquals(0, m[0].tanks.getAmountAsLong(IndustryKind.FERMENTER.saida()));
        assertEquals(2000, m[1].tanks.getAmountAsLong(0));
        assertEquals(caldo(), m[1].tanks.getResource(0));
    }

    @Test
    void itemCableEmptiesOnlyTheOutputSlotOfAMachinePort() {
        Jogo j = Jogo.novo();
        j.coloca(new ItemStack(IndustryRegistry.MACHINES.get(IndustryKind.FERMENTER).get()), A);
        j.coloca(new ItemStack(ModBlocks.ITEM_CABLE.get()), CABO);
        j.nivel.setBlockAndUpdate(CABO2, Blocks.CHEST.defaultBlockState());
        IndustryBlockEntity m = (IndustryBlockEntity) j.nivel.getBlockEntity(A);
        // The item port (index 0) on the side facing the cable is cycled three steps from its
        // starting mode.
        for (int i = 0; i < 3; i++) m.ports().cycle(0, PortConfig.relative(m.front(), Direction.EAST)); // BOTH
        m.portsChanged();
        m.inventory.setStackInSlot(IndustryBlockEntity.SLOT_ENTRADA, new ItemStack(IndustryRegistry.LEAVES.get(), 3));
        m.inventory.setStackInSlot(IndustryBlockEntity.SLOT_SAIDA, new ItemStack(IndustryRegistry.RESIDUE.get(), 5));
        // Even with the port open both ways, the cable takes only from the output slot: the 5
        // residue reach the chest and the 3 leaves stay put.
        j.tiques(10);
        assertTrue(m.inventory.getStackInSlot(IndustryBlockEntity.SLOT_SAIDA).isEmpty());
        assertEquals(3, m.inventory.getStackInSlot(IndustryBlockEntity.SLOT_ENTRADA).getCount());
        assertEquals(5, conta((Container) j.nivel.getBlockEntity(CABO2)));
    }

    @Test
    void nothingLeavesASourceThatNoDestinationTakesFrom() {
        Jogo j = Jogo.novo();
        Container[] baus = bausLigados(j);
        // Every slot of the destination chest holds a full stack of paper, so the raw iron fits
        // nowhere.
        for (int i = 0; i < baus[1].getContainerSize(); i++) baus[1].setItem(i, new ItemStack(Items.PAPER, 64));
        baus[0].setItem(0, new ItemStack(Items.RAW_IRON, 40));
        j.tiques(10);
        // The source chest keeps all 40, so a cable does not pull items that it cannot deliver.
        assertEquals(40, conta(baus[0]));

        Jogo k = Jogo.novo();
        // With water in the fermenter's output, the 2000 mB stay there and the distiller's tank
        // stays empty.
        IndustryBlockEntity[] m = maquinasLigadas(k, FluidResource.of(Fluids.WATER)); // the distiller takes no water
        k.tiques(10);
        assertEquals(2000, m[0].tanks.getAmountAsLong(IndustryKind.FERMENTER.saida()));
        assertEquals(0, m[1].tanks.getAmountAsLong(0));
    }
}
