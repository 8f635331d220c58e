// Stand-in for NeoForge's WorldlyContainerWrapper: the slots a WorldlyContainer opens on one face (a plain Container: all its slots), as a transactional item ResourceHandler.
package net.neoforged.neoforge.transfer.item;

import java.util.stream.IntStream;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class WorldlyContainerWrapper implements ResourceHandler<ItemResource> {
    private final Container container;
    private final Direction side;
    private final int[] slots;
    private final SlotJournal[] journals;

    public WorldlyContainerWrapper(Container container, Direction side) {
        this.container = container;
        this.side = side;
        this.slots = container instanceof WorldlyContainer w ? w.getSlotsForFace(side) : IntStream.range(0, container.getContainerSize()).toArray();
        journals = new SlotJournal[slots.length];
        for (int i = 0; i < slots.length; i++) journals[i] = new SlotJournal(slots[i]);
    }

    @Override public int size() { return slots.length; }
    @Override public ItemResource getResource(int index) { return ItemResource.of(container.getItem(slots[index])); }
    @Override public long getAmountAsLong(int index) { return container.getItem(slots[index]).getCount(); }
    @Override public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? container.getMaxStackSize() : Math.min(container.getMaxStackSize(), resource.getMaxStackSize());
    }
    @Override public boolean isValid(int index, ItemResource resource) {
        ItemStack one = resource.toStack(1);
        return (!(container instanceof WorldlyContainer w) || w.canPlaceItemThroughFace(slots[index], one, side)) && container.canPlaceItem(slots[index], one);
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        if (!isValid(index, resource)) return 0;
        ItemStack current = container.getItem(slots[index]);
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        int n = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getCount());
        if (n <= 0) return 0;
        journals[index].updateSnapshots(transaction);
        container.setItem(slots[index], resource.toStack(current.getCount() + n));
        return n;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = container.getItem(slots[index]);
        if (current.isEmpty() || !resource.matches(current) || container instanceof WorldlyContainer w && !w.canTakeItemThroughFace(slots[index], current, side)) return 0;
        int n = Math.min(amount, current.getCount());
        journals[index].updateSnapshots(transaction);
        container.setItem(slots[index], current.getCount() == n ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - n));
        return n;
    }

    private final class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int slot;

        SlotJournal(int slot) { this.slot = slot; }

        @Override protected ItemStack createSnapshot() { return container.getItem(slot).copy(); }
        @Override protected void revertToSnapshot(ItemStack snapshot) { container.setItem(slot, snapshot); }
        @Override protected void onRootCommit(ItemStack original) { container.setChanged(); }
    }
}
