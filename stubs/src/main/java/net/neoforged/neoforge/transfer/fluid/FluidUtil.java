// Stand-in for NeoForge's FluidUtil: reading the fluid an item holds through its fluid capability.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class FluidUtil {
    private FluidUtil() {}

    /** The first non-empty tank of the stack's fluid handler, or EMPTY. Read-only: the stack is not changed. */
    public static FluidStack getFirstStackContained(ItemStack stack) {
        if (stack.isEmpty()) return FluidStack.EMPTY;
        ResourceHandler<FluidResource> h = new ReadOnlyAccess(stack).getCapability(Capabilities.Fluid.ITEM);
        if (h == null) return FluidStack.EMPTY;
        for (int i = 0; i < h.size(); i++) {
            FluidResource r = h.getResource(i);
            long n = h.getAmountAsLong(i);
            if (!r.isEmpty() && n > 0) return r.toStack((int) Math.min(Integer.MAX_VALUE, n));
        }
        return FluidStack.EMPTY;
    }

    private record ReadOnlyAccess(ItemStack stack) implements ItemAccess {
        @Override public ItemResource getResource() { return ItemResource.of(stack); }
        @Override public int getAmount() { return stack.getCount(); }
        @Override public int insert(ItemResource resource, int amount, TransactionContext tx) { return 0; }
        @Override public int extract(ItemResource resource, int amount, TransactionContext tx) { return 0; }
    }
}
