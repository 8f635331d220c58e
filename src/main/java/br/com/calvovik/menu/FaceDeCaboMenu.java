/*
 * Shared menu for configuring one face of an item or fluid cable. It has no slots; it only
 * remembers the cable's position and the face, and turns the screen's button clicks 0..3 into that
 * face's mode on the cable's block entity on the server.
 */
package br.com.calvovik.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Menu de uma face de cabo: os botões 0..3 escolhem o modo da face. */
abstract class FaceDeCaboMenu<T extends BlockEntity> extends AbstractContainerMenu {

    private final BlockPos blockPos;
    private final Direction direction;
    private final Class<T> tipo;
    private final int modos;

    FaceDeCaboMenu(MenuType<?> menuType, int containerId, BlockPos blockPos, int face, Class<T> tipo, int modos) {
        super(menuType, containerId);
        this.blockPos = blockPos;
        this.direction = Direction.from3DDataValue(face);
        this.tipo = tipo;
        this.modos = modos;
    }

    /** Grava o modo da face no block entity do cabo. */
    protected abstract void defineModo(T cabo, Direction face, int modo);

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
        if (id >= 0 && id < modos && tipo.isInstance(player.level().getBlockEntity(blockPos))) {
            defineModo(tipo.cast(player.level().getBlockEntity(blockPos)), direction, id);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return tipo.isInstance(player.level().getBlockEntity(blockPos))
                && player.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY() + 0.5, blockPos.getZ() + 0.5) <= 64.0;
    }

    /** Sem slots: nada a mover. */
    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        return ItemStack.EMPTY;
    }
}
