/*
 * Menu for the pulverizer, laid out by MaquinaDeLanesMenu on the pulverizer's block entity.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.PulverizerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;

/** Menu do Pulverizador: entrada/saída por lane e os slots de upgrade. */
public class PulverizerMenu extends MaquinaDeLanesMenu<PulverizerBlockEntity> {

    public PulverizerMenu(int containerId, Inventory playerInventory, BlockPos blockPos) {
        super(ModMenuTypes.PULVERIZER_MENU.get(), containerId, playerInventory, blockPos,
                PulverizerBlockEntity.class, be -> be.dataAccess);
    }
}
