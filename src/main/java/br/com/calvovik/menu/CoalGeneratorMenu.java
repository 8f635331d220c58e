/*
 * Container for the coal generator: its fuel slot plus the 36 player inventory slots, and the four
 * values of the block entity's dataAccess (burn time, max burn time, energy, capacity). On the
 * client the synced values land in the client block entity's dataAccess, which is what the screen
 * reads. Shift-click sends fuel to the player and player items to the fuel slot.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.CoalGeneratorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/** Menu do gerador a carvão: slot 0 é o combustível, seguido do inventário do jogador. */
public class CoalGeneratorMenu extends AbstractContainerMenu {
    private static final int SLOT_COMBUSTIVEL = 0;
    private static final int PRIMEIRO_JOGADOR = 1;

    private final BlockPos blockPos;

    public CoalGeneratorMenu(int containerId, Inventory playerInventory, BlockPos blockPos) {
        super(ModMenuTypes.COAL_GENERATOR_MENU.get(), containerId);
        this.blockPos = blockPos;

        var be = playerInventory.player.level().getBlockEntity(blockPos);
        if (be instanceof CoalGeneratorBlockEntity gerador) {
            // Logo abaixo da chama desenhada pela tela.
            this.addSlot(new SlotItemHandler(gerador.getItemHandler(), CoalGeneratorBlockEntity.SLOT_FUEL, 79, 53));
            this.addDataSlots(gerador.dataAccess);
        } else {
            this.addDataSlots(new SimpleContainerData(4));
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return player.level().getBlockEntity(this.blockPos) != null
                && player.distanceToSqr(this.blockPos.getX() + 0.5,
                this.blockPos.getY() + 0.5,
                this.blockPos.getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player jogador, int indice) {
        Slot slot = this.slots.get(indice);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack original = slot.getItem();
        ItemStack copia = original.copy();
        // Sem o block entity não há slot de combustível: só os do jogador.
        int primeiroJogador = this.slots.size() - 36;
        if (primeiroJogador == PRIMEIRO_JOGADOR && indice < PRIMEIRO_JOGADOR) {
            if (!this.moveItemStackTo(original, PRIMEIRO_JOGADOR, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (primeiroJogador != PRIMEIRO_JOGADOR
                || !this.moveItemStackTo(original, SLOT_COMBUSTIVEL, SLOT_COMBUSTIVEL + 1, false)) {
            return ItemStack.EMPTY;
        }
        if (original.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copia;
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }
}
