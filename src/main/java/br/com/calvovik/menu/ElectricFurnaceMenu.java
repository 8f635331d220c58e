/*
 * Menu for the electric furnace, laid out by MaquinaDeLanesMenu on the electric furnace's block entity.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.ElectricFurnaceBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;

/** Menu do Forno Elétrico: entrada/saída por lane e os slots de upgrade. */
public class ElectricFurnaceMenu extends MaquinaDeLanesMenu<ElectricFurnaceBlockEntity> {

    public ElectricFurnaceMenu(int containerId, Inventory playerInventory, BlockPos blockPos) {
        super(ModMenuTypes.ELECTRIC_FURNACE_MENU.get(), containerId, playerInventory, blockPos,
                ElectricFurnaceBlockEntity.class, be -> be.dataAccess);
    }
}
