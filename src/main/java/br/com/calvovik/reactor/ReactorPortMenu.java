/*
 * Builds the container menu for a reactor port, placing the port's two stacks above the 27 main
 * player slots and the 9 hotbar slots. The block entity is looked up from the given position; if
 * none is found, the port slots are left out and shift-clicks move nothing.
 */
package br.com.calvovik.reactor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

public final class ReactorPortMenu extends AbstractContainerMenu {

    public final ReactorPortEntity be;

    // Índices dos slots do menu: entrada, saída e início do inventário do jogador.
    public static final int ENTRADA = 0, SAIDA = 1;
    public static final int PRIMEIRO_INVENTARIO = 2;

    public ReactorPortMenu(int id, Inventory inv, BlockPos pos) {
        super(ReactorRegistry.PORT_MENU.get(), id);
        // A missing or different block entity leaves be null, which stillValid treats as closed.
        this.be = inv.player.level().getBlockEntity(pos) instanceof ReactorPortEntity p ? p : null;
        if (be != null) {
            addSlot(new SlotItemHandler(be.estoque, ReactorPortEntity.ENTRA, 44, 38));
            // Players cannot place into the output slot; they can only take from it.
            addSlot(new SlotItemHandler(be.estoque, ReactorPortEntity.SAI, 116, 38) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return false;
                }
            });
        }
        // Player inventory indices 9 to 35 form three rows; hotbar indices 0 to 8 come last, at y
        // 142.
        for (int linha = 0; linha < 3; linha++)
            for (int coluna = 0; coluna < 9; coluna++)
                addSlot(new Slot(inv, coluna + linha * 9 + 9, 8 + coluna * 18, 84 + linha * 18));
        for (int coluna = 0; coluna < 9; coluna++)
            addSlot(new Slot(inv, coluna, 8 + coluna * 18, 142));
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes when the port is removed or replaced, or the player is more than 8 blocks (64
        // squared) from its centre.
        return be != null && !be.isRemoved() && player.level().getBlockEntity(be.getBlockPos()) == be
                && player.distanceToSqr(be.getBlockPos().getCenter()) <= 64;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int indice) {
        if (be == null || indice < 0 || indice >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(indice);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack pilha = slot.getItem();
        ItemStack antes = pilha.copy();
        if (indice < PRIMEIRO_INVENTARIO) {
            // Port stacks go to the player slots, filled from the last (hotbar) backwards; player
            // stacks may only go to ENTRADA, since the end index SAIDA is exclusive.
            if (!moveItemStackTo(pilha, PRIMEIRO_INVENTARIO, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(pilha, ENTRADA, SAIDA, false)) {
            return ItemStack.EMPTY;
        }
        if (pilha.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, pilha);
        // Returning the original copy signals that a move happened; EMPTY ends the shift-click.
        return antes;
    }
}
