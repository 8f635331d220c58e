/*
 * Menu for configuring one face of a fluid cable: FaceDeCaboMenu on the FluidCableBlockEntity.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.FluidCableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;

/** Menu de uma face do cabo de fluido: os botões 0..3 escolhem o modo da face. */
public class FluidCableMenu extends FaceDeCaboMenu<FluidCableBlockEntity> {

    public FluidCableMenu(int containerId, Inventory playerInventory, BlockPos blockPos, int face) {
        super(ModMenuTypes.FLUID_CABLE_MENU.get(), containerId, blockPos, face,
                FluidCableBlockEntity.class, FluidCableBlockEntity.MODE_COUNT);
    }

    @Override
    protected void defineModo(FluidCableBlockEntity cabo, Direction face, int modo) {
        cabo.setMode(face, modo);
    }
}
