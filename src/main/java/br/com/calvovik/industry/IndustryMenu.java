/*
 * Builds the container menu for an industry machine by looking up the block entity at the given
 * position. It adds that machine's input, output and three upgrade slots, then the player's 27
 * inventory slots and 9 hotbar slots. Machine slots are therefore menu indices 0..4 and player
 * slots 5..40, and shift-clicks are routed by that split. When no industry block entity is found,
 * only the player slots are added and stillValid always returns false. Button 900 hands the player
 * off to the port menu.
 */
package br.com.calvovik.industry;

import br.com.calvovik.item.UpgradeItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu da máquina: entrada (0), saída (1), três slots de upgrade (2..4)
 * e os 36 slots do jogador.
 */
public final class IndustryMenu extends AbstractContainerMenu {
    /**
     * Null when the position does not hold an IndustryBlockEntity, so every method checks it
     * before touching the machine.
     */
    public final IndustryBlockEntity be;

    public IndustryMenu(int id, Inventory inv, BlockPos pos) {
        super(IndustryRegistry.MENU.get(), id);
        this.be = inv.player.level().getBlockEntity(pos) instanceof IndustryBlockEntity b ? b : null;

        if (be != null) {
            addSlot(new SlotItemHandler(be.inventory, IndustryBlockEntity.SLOT_ENTRADA, 26, 40));
            // The output slot refuses every placement, so players can only take items out of it.
            addSlot(new SlotItemHandler(be.inventory, IndustryBlockEntity.SLOT_SAIDA, 134, 40) {
                public boolean mayPlace(ItemStack s) { return false; }
            });
            for (int u = 0; u < 3; u++) {
                // Copied into a final local so each anonymous slot captures its own handler index
                // 2, 3 or 4.
                final int slot = IndustryBlockEntity.SLOT_VELOCIDADE + u;
                // Upgrade slots sit 20 px apart at x 8, 28 and 48, each holding one item, with
                // validity left to the handler's isItemValid.
                addSlot(new SlotItemHandler(be.inventory, slot, 8 + u * 20, 86) {
                    public boolean mayPlace(ItemStack s) {
                        return be.inventory.isItemValid(slot, s);
                    }
                    public int getMaxStackSize() { return 1; }
                });
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main grid uses inventory indices 9..35; for example row 1, column 2 maps to
                // index 20, drawn at x 44, y 130.
                addSlot(new net.minecraft.world.inventory.Slot(
                    inv, col + row * 9 + 9, 8 + col * 18, 112 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar uses inventory indices 0..8 on the bottom row at y 170.
            addSlot(new net.minecraft.world.inventory.Slot(inv, col, 8 + col * 18, 170));
        }
    }

    @Override
    public boolean stillValid(Player p) {
        // Requires the same block entity to still be at its position and the player within 8
        // blocks (squared distance 64) of the block's center.
        return be != null && !be.isRemoved()
            && p.level().getBlockEntity(be.getBlockPos()) == be
            && p.distanceToSqr(be.getBlockPos().getCenter()) <= 64;
    }

    /** O botão 900 abre a tela de portos desta máquina. */
    @Override
    public boolean clickMenuButton(Player p, int id) {
        // PortMenu.open returns false for anything but a server player, so a client-side click
        // reports the button as unhandled.
        return id == 900 && stillValid(p) && !p.isSpectator()
            && PortMenu.open(p, be.getBlockPos());
    }

    @Override
    public ItemStack quickMoveStack(Player p, int index) {
        if (be == null || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        net.minecraft.world.inventory.Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack s = slot.getItem();
        // Snapshot taken before the move; returning it tells the caller which stack was shifted.
        ItemStack before = s.copy();
        int maquina = be == null ? 0 : IndustryBlockEntity.SLOTS;

        // From a machine slot, items go into the player slots, filling from the end so the hotbar
        // is tried first.
        if (index < maquina) {
            if (!moveItemStackTo(s, maquina, slots.size(), true)) return ItemStack.EMPTY;
        } else if (UpgradeItem.isUpgrade(s)) {
            // Upgrades may only enter slots 2..4, and those slots' mayPlace and one-item cap
            // decide which of them accepts the item.
            if (!moveItemStackTo(s, IndustryBlockEntity.SLOT_VELOCIDADE, maquina, false)) return ItemStack.EMPTY;
        } else {
            // Qualquer outro item vai para o slot de entrada.
            if (!moveItemStackTo(s, IndustryBlockEntity.SLOT_ENTRADA, IndustryBlockEntity.SLOT_ENTRADA + 1, false)) {
                // EMPTY signals that nothing moved.
                return ItemStack.EMPTY;
            }
        }
        // Clear the source slot when everything moved; otherwise mark the remainder as changed.
        if (s.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(p, s);
        return before;
    }
}
