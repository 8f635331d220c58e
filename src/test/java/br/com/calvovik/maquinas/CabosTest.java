/*
 * Puts containers on both sides of a cable, sets faces through the cable's menu buttons, runs 20
 * ticks and checks where items or fluid ended up. modo opens the menu for one face by clicking it,
 * checks the menu reports that face, and presses a mode button. The west face looks toward A and
 * the east face toward B, so extract on west and insert on east move contents from A to B.
 */
package br.com.calvovik.maquinas;

import static org.junit.jupiter.api.Assertions.*;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.blockentity.ItemCableBlockEntity;
import br.com.calvovik.menu.FluidCableMenu;
import br.com.calvovik.menu.ItemCableMenu;
import br.com.calvovik.tanque.TanqueRegistry;
import br.com.calvovik.tanque.TanqueVidroBlockEntity;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Chest or tank at A, a cable at A.east(), chest or tank at A.east(2); faces set from the cable's menus. */
class CabosTest {
    /**
     * A new world per test instance; JUnit makes one instance per test method by default.
     */
    private final Jogo j = Jogo.novo();
    private static final BlockPos A = new BlockPos(2, 64, 0), CABO = A.east(), B = A.east(2);

    /**
     * Places the block as the player would, from an item stack, so its placement logic runs.
     */
    private void poe(net.minecraft.world.level.ItemLike b, BlockPos pos) { j.coloca(new ItemStack(b), pos); }

    /** The player clicks the cable's face and presses the mode button; the menu's answer is returned. */
    private boolean modo(Direction face, int botao) {
        j.clica(CABO, face);
        AbstractContainerMenu menu = j.jogador.containerMenu;
        // Item and fluid cable menus are told apart by type; any other menu fails with a
        // ClassCastException.
        Direction lida = menu instanceof ItemCableMenu m ? m.getDirection() : ((FluidCableMenu) menu).getDirection();
        assertEquals(face, lida);
        return menu.clickMenuButton(j.jogador, botao);
    }

    /**
     * Sets a chest straight into the level, bypassing player placement, and returns its block
     * entity.
     */
    private ChestBlockEntity baus(BlockPos pos) {
        j.nivel.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        return (ChestBlockEntity) j.nivel.getBlockEntity(pos);
    }

    @Test
    void caboDeItemLevaDoBauQueExtraiParaOQueInsere() {
        ChestBlockEntity de = baus(A), para = baus(B);
        de.setItem(0, new ItemStack(Items.IRON_INGOT, 40));
        poe(ModBlocks.ITEM_CABLE, CABO);
        assertTrue(modo(Direction.WEST, ItemCableBlockEntity.MODE_EXTRACT));
        assertTrue(modo(Direction.EAST, ItemCableBlockEntity.MODE_INSERT));
        j.tiques(20);
        assertTrue(de.getItem(0).isEmpty());
        // The 40 ingots may land in either of the first two chest slots, so both counts are
        // summed.
        assertEquals(40, para.getItem(0).getCount() + para.getItem(1).getCount());
    }

    @Test
    void faceDesligadaNaoPassaNadaEBotaoForaDaFaixaERecusado() {
        ChestBlockEntity de = baus(A), para = baus(B);
        de.setItem(0, new ItemStack(Items.IRON_INGOT, 8));
        poe(ModBlocks.ITEM_CABLE, CABO);
        assertTrue(modo(Direction.EAST, ItemCableBlockEntity.MODE_NONE));
        // The MODE_COUNT id is refused, so clickMenuButton returns false; with east set to none,
        // 20 ticks move nothing.
        assertFalse(modo(Direction.WEST, ItemCableBlockEntity.MODE_COUNT));
        j.tiques(20);
        assertEquals(8, de.getItem(0).getCount());
        assertTrue(para.getItem(0).isEmpty());
    }

    @Test
    void caboDeFluidoLevaDoTanqueQueExtraiParaOQueInsere() {
        poe(TanqueRegistry.TANQUE_VIDRO_ITEM, A);
        poe(ModBlocks.FLUID_CABLE, CABO);
        poe(TanqueRegistry.TANQUE_VIDRO_ITEM, B);
        var de = (TanqueVidroBlockEntity) j.nivel.getBlockEntity(A);
        // Filling runs inside a root transaction; without commit the 1000 units would not stay in
        // the tank.
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(1000, de.acesso.insert(FluidResource.of(Fluids.WATER), 1000, tx));
            tx.commit();
        }
        // The fluid menu takes raw ids here: 1 for the extracting face toward A and 0 for the
        // inserting face toward B.
        assertTrue(modo(Direction.WEST, 1));
        assertTrue(modo(Direction.EAST, 0));
        j.tiques(20);
        assertEquals(0, de.quantidade());
        // Read after ticking: B must hold all 1000 units, and they must be water.
        var para = (TanqueVidroBlockEntity) j.nivel.getBlockEntity(B);
        assertEquals(1000, para.quantidade());
        assertEquals(FluidResource.of(Fluids.WATER), para.liquido());
    }
}
