/*
 * Adapts a machine's ItemStackHandler to the transactional ResourceHandler interface that the pipe
 * code drives. Insert and extract first check the per-slot predicates and the stack and slot
 * limits. Before writing a new stack, they snapshot that slot in its own journal, so closing the
 * transaction without a commit restores the earlier contents. Journals are created once, sized
 * from the slot count at construction.
 */
package br.com.calvovik.transport;

import java.util.Objects;
import java.util.function.IntPredicate;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Handler de itens de uma máquina sobre um {@link ItemStackHandler}, com transações via
 * um journal por slot. Dois predicados decidem por slot o que pode entrar/sair (ex.: um
 * slot de entrada é insertable; um de saída, só extractable).
 */
public class MachineItemHandler implements ResourceHandler<ItemResource> {

    private final ItemStackHandler inv;
    private final IntPredicate canInsert;
    private final IntPredicate canExtract;
    /**
     * One journal per slot, using the same index as inv, so a transaction only snapshots the slots
     * it actually touches.
     */
    private final SlotJournal[] journals;

    public MachineItemHandler(ItemStackHandler inv, IntPredicate canInsert, IntPredicate canExtract) {
        this.inv = inv;
        this.canInsert = canInsert;
        this.canExtract = canExtract;
        journals = new SlotJournal[inv.getSlots()];
        for (int i = 0; i < journals.length; i++) journals[i] = new SlotJournal(i);
    }

    @Override
    public int size() {
        return inv.getSlots();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(inv.getStackInSlot(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return inv.getStackInSlot(index).getCount();
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        // Validity also requires canInsert, so a slot that only allows extraction reports every
        // resource as invalid.
        return canInsert.test(index) && inv.isItemValid(index, resource.toStack(1));
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        int slotLimit = inv.getSlotLimit(index);
        // An empty resource gets the bare slot limit. Otherwise the capacity is the smaller of the
        // two limits: a slot limit of 64 holding a resource that stacks to 16 gives 16.
        if (resource.isEmpty()) return slotLimit;
        return Math.min(resource.getMaxStackSize(), slotLimit);
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        if (resource.isEmpty() || amount <= 0 || !canInsert.test(index) || !inv.isItemValid(index, resource.toStack(1)))
            return 0;
        ItemStack current = inv.getStackInSlot(index);
        int cap = Math.min(resource.getMaxStackSize(), inv.getSlotLimit(index));
        if (current.isEmpty()) {
            int inserted = Math.min(amount, cap);
            if (inserted > 0) {
                // The snapshot must be taken before setStackInSlot, otherwise a revert would
                // restore the new contents instead of the old ones.
                journals[index].updateSnapshots(transaction);
                inv.setStackInSlot(index, resource.toStack(inserted));
            }
            return inserted;
        }
        if (!resource.matches(current)) return 0;
        // The room left is the cap minus the current count: cap 64, count 60, amount 10 gives 4. A
        // full slot gives 0 and returns without taking a snapshot.
        int inserted = Math.min(amount, cap - current.getCount());
        if (inserted > 0) {
            journals[index].updateSnapshots(transaction);
            // A grown copy is written through setStackInSlot rather than changed in place, so
            // ItemStackHandler's change notification runs.
            ItemStack grown = current.copy();
            grown.grow(inserted);
            inv.setStackInSlot(index, grown);
            return inserted;
        }
        return 0;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        if (resource.isEmpty() || amount <= 0 || !canExtract.test(index)) return 0;
        ItemStack current = inv.getStackInSlot(index);
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int extracted = Math.min(amount, current.getCount());
        if (extracted > 0) {
            journals[index].updateSnapshots(transaction);
            ItemStack shrunk = current.copy();
            shrunk.shrink(extracted);
            // If every item was taken, the slot is set to ItemStack.EMPTY instead of a zero-count
            // stack.
            inv.setStackInSlot(index, shrunk.isEmpty() ? ItemStack.EMPTY : shrunk);
        }
        return extracted;
    }

    private class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int index;

        private SlotJournal(int index) {
            this.index = index;
        }

        @Override
        protected ItemStack createSnapshot() {
            // The copy keeps the snapshot independent of any later in-place change to the live
            // stack.
            return inv.getStackInSlot(index).copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            inv.setStackInSlot(index, snapshot);
        }
    }
}
