// Stand-in for NeoForge's FluidStacksResourceHandler: fixed fluid tanks of one capacity, transactional, saved through ValueOutput.
package net.neoforged.neoforge.transfer.fluid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class FluidStacksResourceHandler implements ResourceHandler<FluidResource> {
    private record Entry(int slot, FluidStack fluid) {}
    private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("Slot").forGetter(Entry::slot),
            FluidStack.CODEC.fieldOf("Fluid").forGetter(Entry::fluid)
    ).apply(i, Entry::new));

    protected final FluidStack[] stacks;
    protected final int capacity;
    private final SlotJournal[] journals;

    public FluidStacksResourceHandler(int size, int capacity) {
        stacks = new FluidStack[size];
        Arrays.fill(stacks, FluidStack.EMPTY);
        this.capacity = capacity;
        journals = new SlotJournal[size];
        for (int i = 0; i < size; i++) journals[i] = new SlotJournal(i);
    }

    @Override public int size() { return stacks.length; }
    @Override public FluidResource getResource(int index) { return FluidResource.of(stacks[index]); }
    @Override public long getAmountAsLong(int index) { return stacks[index].getAmount(); }
    @Override public long getCapacityAsLong(int index, FluidResource resource) { return capacity; }
    @Override public boolean isValid(int index, FluidResource resource) { return true; }

    /** Sets a tank outside any transaction and reports the change. */
    public void set(int index, FluidResource resource, int amount) {
        Objects.checkIndex(index, size());
        FluidStack previous = stacks[index];
        stacks[index] = resource.toStack(amount);
        onContentsChanged(index, previous);
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        FluidStack current = stacks[index];
        if (!isValid(index, resource) || !current.isEmpty() && !resource.equals(FluidResource.of(current))) return 0;
        long space = getCapacityAsLong(index, resource) - current.getAmount();
        int inserted = (int) Math.max(0, Math.min(amount, space));
        if (inserted > 0) {
            journals[index].updateSnapshots(transaction);
            stacks[index] = resource.toStack(current.getAmount() + inserted);
        }
        return inserted;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        Objects.checkIndex(index, size());
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        FluidStack current = stacks[index];
        if (current.isEmpty() || !resource.equals(FluidResource.of(current))) return 0;
        int extracted = Math.min(amount, current.getAmount());
        if (extracted > 0) {
            journals[index].updateSnapshots(transaction);
            stacks[index] = current.copyWithAmount(current.getAmount() - extracted);
            if (stacks[index].isEmpty()) stacks[index] = FluidStack.EMPTY;
        }
        return extracted;
    }

    /** Called after a change to tank {@code index} is final (root commit or {@link #set}). */
    protected void onContentsChanged(int index, FluidStack previousContents) {}

    public void serialize(ValueOutput out) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < stacks.length; i++) if (!stacks[i].isEmpty()) entries.add(new Entry(i, stacks[i]));
        out.store("Fluids", ENTRY_CODEC.listOf(), entries);
    }

    public void deserialize(ValueInput in) {
        Arrays.fill(stacks, FluidStack.EMPTY);
        in.read("Fluids", ENTRY_CODEC.listOf()).ifPresent(list -> {
            for (Entry e : list) if (e.slot() >= 0 && e.slot() < stacks.length) stacks[e.slot()] = e.fluid();
        });
    }

    private final class SlotJournal extends SnapshotJournal<FluidStack> {
        private final int index;

        SlotJournal(int index) { this.index = index; }

        @Override protected FluidStack createSnapshot() { return stacks[index]; }
        @Override protected void revertToSnapshot(FluidStack snapshot) { stacks[index] = snapshot; }
        @Override protected void onRootCommit(FluidStack original) {
            if (!FluidStack.matches(original, stacks[index])) onContentsChanged(index, original);
        }
    }
}
