// Stand-in for NeoForge's ItemStackHandler: a fixed number of item slots with per-slot limits and validity, insert/extract with simulation.
package net.neoforged.neoforge.items;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;

/**
 * A fixed array of item slots changed through insertItem and extractItem; simulate leaves the
 * slots and onContentsChanged alone.
 */
public class ItemStackHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler() { this(1); }
    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public int getSlots() { return stacks.length; }

    /**
     * A bad slot throws IndexOutOfBoundsException here; NeoForge's handler throws a plain
     * RuntimeException naming the valid range.
     */
    public ItemStack getStackInSlot(int slot) { return stacks[Objects.checkIndex(slot, stacks.length)]; }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[Objects.checkIndex(slot, stacks.length)] = stack;
        onContentsChanged(slot);
    }

    /** Inserts what fits of {@code stack}; returns the remainder. The passed stack is not changed. */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack existing = getStackInSlot(slot);
        int limit = getStackLimit(slot, stack);
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(stack, existing)) return stack;
            limit -= existing.getCount();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            stacks[slot] = existing.isEmpty() ? stack.copyWithCount(moved) : existing.copyWithCount(existing.getCount() + moved);
            onContentsChanged(slot);
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    /** Takes up to {@code amount} items out of {@code slot}; returns them. */
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.EMPTY;
        ItemStack existing = getStackInSlot(slot);
        if (existing.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, Math.min(existing.getCount(), existing.getMaxStackSize()));
        if (!simulate) {
            stacks[slot] = taken == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken);
            onContentsChanged(slot);
        }
        return existing.copyWithCount(taken);
    }

    public int getSlotLimit(int slot) { return 99; }

    protected int getStackLimit(int slot, ItemStack stack) { return Math.min(getSlotLimit(slot), stack.getMaxStackSize()); }

    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    protected void onContentsChanged(int slot) {}
}
