/*
 * Menu for the compressor, laid out by MaquinaDeLanesMenu on the compressor's block entity.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.CompressorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;

/** Menu do Compressor: entrada/saída por lane e os slots de upgrade. */
public class CompressorMenu extends MaquinaDeLanesMenu<CompressorBlockEntity> {

    public CompressorMenu(int containerId, Inventory playerInventory, BlockPos blockPos) {
        super(ModMenuTypes.COMPRESSOR_MENU.get(), containerId, playerInventory, blockPos,
                CompressorBlockEntity.class, be -> be.dataAccess);
    }
}
