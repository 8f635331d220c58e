// Stand-in for NeoForge's BucketResourceHandler: a bucket in an ItemAccess seen as one 1000 mB fluid slot, filled or emptied by swapping the item.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class BucketResourceHandler implements ResourceHandler<FluidResource> {
    public static final int BUCKET_VOLUME = 1000;
    private final ItemAccess access;

    public BucketResourceHandler(ItemAccess access) { this.access = access; }

    @Override public int size() { return 1; }

    @Override public FluidResource getResource(int index) {
        return access.getResource().getItem() instanceof BucketItem b ? FluidResource.of(b.getFluid()) : FluidResource.EMPTY;
    }

    @Override public long getAmountAsLong(int index) { return getResource(index).isEmpty() ? 0 : BUCKET_VOLUME; }
    @Override public long getCapacityAsLong(int index, FluidResource resource) { return BUCKET_VOLUME; }

    @Override public boolean isValid(int index, FluidResource resource) { return filled(resource) != Items.AIR; }

    private static Item filled(FluidResource resource) {
        return resource.isEmpty() ? Items.AIR : resource.getFluid().getBucket();
    }

    @Override
    public int insert(int index, FluidResource resource, int amount, TransactionContext transaction) {
        if (index != 0 || amount < BUCKET_VOLUME || !getResource(0).isEmpty() || !access.getResource().is(Items.BUCKET)) return 0;
        Item full = filled(resource);
        if (full == Items.AIR) return 0;
        return access.exchange(ItemResource.of(full), 1, transaction) == 1 ? BUCKET_VOLUME : 0;
    }

    @Override
    public int extract(int index, FluidResource resource, int amount, TransactionContext transaction) {
        if (index != 0 || amount < BUCKET_VOLUME || resource.isEmpty() || !getResource(0).equals(resource)) return 0;
        return access.exchange(ItemResource.of(Items.BUCKET), 1, transaction) == 1 ? BUCKET_VOLUME : 0;
    }
}
