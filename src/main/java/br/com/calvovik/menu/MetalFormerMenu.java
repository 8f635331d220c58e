/*
 * Builds the Metal Former container menu from the block entity at a position: one input slot per
 * lane, centred on a row, output slots beneath, upgrade slots in a column on the right, then the
 * player inventory and hotbar. The constructor fixes the slot order, and quickMoveStack depends on
 * that order. clickMenuButton maps button ids to port-menu opening, auto-sort toggling or
 * press-mode selection.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.MetalFormerBlockEntity;
import br.com.calvovik.industry.PortMenu;
import br.com.calvovik.item.UpgradeItem;
import br.com.calvovik.machine.recipe.PressMode;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/** Menu da Metal Former: entrada/saída por lane e os slots de upgrade. */
public class MetalFormerMenu extends AbstractContainerMenu {

    private final BlockPos blockPos;
    private final int lanes;
    private final int machineSlots;

    public MetalFormerMenu(int containerId, Inventory playerInventory, BlockPos blockPos) {
        super(ModMenuTypes.METAL_FORMER_MENU.get(), containerId);
        this.blockPos = blockPos;
        MetalFormerBlockEntity be = null;
        if (playerInventory.player.level().getBlockEntity(blockPos) instanceof MetalFormerBlockEntity f) be = f;
        // Without a Metal Former at the position, the menu falls back to one lane and no machine
        // slots, so only the player slots exist.
        this.lanes = be != null ? be.lanes() : 1;
        this.machineSlots = be != null ? be.totalSlots() : 0;

        if (be != null) {
            // entrada (0..n-1), centradas; saída abaixo; upgrades à direita
            for (int l = 0; l < lanes; l++) {
                // Lanes are centred around x = 89; with two lanes, x = 89 - 18 + l * 18 gives 71
                // and 89.
                addSlot(new SlotItemHandler(be.getInventory(), be.inputSlot(l), 89 - lanes * 9 + l * 18, 17));
            }
            for (int l = 0; l < lanes; l++) {
                addSlot(new SlotItemHandler(be.getInventory(), be.outputSlot(l), 89 - lanes * 9 + l * 18, 53) {
                    // Output slots refuse all placement, so players can only take from them.
                    @Override public boolean mayPlace(ItemStack s) { return false; }
                });
            }
            for (int i = 0; i < MetalFormerBlockEntity.UPGRADE_SLOTS; i++) {
                addSlot(new SlotItemHandler(be.getInventory(), be.firstUpgradeSlot() + i, 152, 26 + i * 18));
            }
            // Syncs the block entity's tracked values to the client; this is only registered when
            // the block entity exists.
            addDataSlots(be.dataAccess);
        }

        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        // The hotbar is added last, so it occupies the highest menu indices.
        for (int col = 0; col < 9; ++col)
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    public int getLanes() { return lanes; }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Spectators and players out of range get no button effects.
        if (!this.stillValid(player) || player.isSpectator()) return false;
        // botão 900 abre o menu de portas
        if (id == 900) return PortMenu.open(player, blockPos);
        if (id == 901 && player.level().getBlockEntity(blockPos) instanceof MetalFormerBlockEntity f) {
            f.alternaAutoSort();
            return true;
        }
        // Ids from zero up to the number of press modes select the mode with that ordinal; 900 and
        // 901 are handled first.
        if (id >= 0 && id < PressMode.values().length && player.level().getBlockEntity(blockPos) instanceof MetalFormerBlockEntity f) {
            f.setMode(PressMode.byOrdinal(id));
            return true;
        }
        return false;
    }

    @Override public boolean stillValid(Player player) {
        // A limit of 64 is a squared distance, so it means 8 blocks from the block centre.
        return player.level().getBlockEntity(blockPos) != null
                && player.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY() + 0.5, blockPos.getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = this.slots.get(slotIndex);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Treats indices below machineSlots as machine slots and the next 36 as the player
        // inventory.
        int invStart = machineSlots, invEnd = machineSlots + 36;
        if (slotIndex < machineSlots) {
            // Reverse filling tries the hotbar before the main inventory.
            if (!this.moveItemStackTo(stack, invStart, invEnd, true)) return ItemStack.EMPTY;
        } else {
            // Upgrades go to the slots after the inputs and outputs; all other items go only to
            // the input slots, never to the outputs.
            boolean moved = UpgradeItem.isUpgrade(stack)
                    ? this.moveItemStackTo(stack, 2 * lanes, machineSlots, false)
                    : this.moveItemStackTo(stack, 0, lanes, false);
            if (!moved) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        // Returning empty when nothing moved stops the caller from repeating the quick move.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return original;
    }

    public BlockPos getBlockPos() { return blockPos; }
}
