/*
 * Menu for configuring one face of a fluid cable. It has no slots; it only remembers the cable's
 * position and the face, and turns the screen's button clicks 0..3 into that face's mode on the
 * FluidCableBlockEntity on the server.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.FluidCableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Menu de uma face do cabo de fluido: os botões 0..3 escolhem o modo da face. */
public class FluidCableMenu extends AbstractContainerMenu {

    private final BlockPos blockPos;
    private final Direction direction;

    public FluidCableMenu(int containerId, Inventory playerInventory, BlockPos blockPos, int face) {
        super(ModMenuTypes.FLUID_CABLE_MENU.get(), containerId);
        this.blockPos = blockPos;
        this.direction = Direction.from3DDataValue(face);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!stillValid(player) || player.isSpectator()) return false;
        // O id do botão é o próprio modo (Inserir, Extrair, Ambos, Nenhum).
        if (id >= 0 && id < FluidCableBlockEntity.MODE_COUNT
                && player.level().getBlockEntity(blockPos) instanceof FluidCableBlockEntity cabo) {
            cabo.setMode(direction, id);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockEntity(blockPos) instanceof FluidCableBlockEntity
                && player.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY() + 0.5, blockPos.getZ() + 0.5) <= 64.0;
    }

    /** Sem slots: nada a mover. */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        return ItemStack.EMPTY;
    }
}
