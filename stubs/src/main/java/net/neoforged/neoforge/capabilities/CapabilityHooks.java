// Stand-in for NeoForge's CapabilityHooks: the providers NeoForge itself registers for vanilla content (bucket fluid handlers).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.transfer.fluid.BucketResourceHandler;

public final class CapabilityHooks {
    private CapabilityHooks() {}

    /** Plain buckets (empty, and every BucketItem of exactly that class, mods' included) get a bucket fluid handler. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.getClass() == BucketItem.class)
                event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new BucketResourceHandler(access), item);
        }
    }
}
