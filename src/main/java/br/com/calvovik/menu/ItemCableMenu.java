/*
 * Menu for configuring one face of an item cable: FaceDeCaboMenu on the ItemCableBlockEntity.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.ItemCableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;

/** Menu de uma face do cabo de itens: os botões 0..3 escolhem o modo da face. */
public class ItemCableMenu extends FaceDeCaboMenu<ItemCableBlockEntity> {

    public ItemCableMenu(int containerId, Inventory playerInventory, BlockPos blockPos, int face) {
        super(ModMenuTypes.ITEM_CABLE_MENU.get(), containerId, blockPos, face,
                ItemCableBlockEntity.class, ItemCableBlockEntity.MODE_COUNT);
    }

    @Override
    protected void defineModo(ItemCableBlockEntity cabo, Direction face, int modo) {
        cabo.setMode(face, modo);
    }
}
