// Stand-in for NeoForge's CapabilityHooks: the providers NeoForge itself registers for vanilla content (bucket fluid handlers, chests' items).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.transfer.fluid.BucketResourceHandler;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

public final class CapabilityHooks {
    private CapabilityHooks() {}

    /** Plain buckets (empty, and every BucketItem of exactly that class, mods' included) get a bucket fluid handler; chests (the stand-in's one container block entity) their slots. */
    public static void registerVanillaProviders(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.Item.BLOCK, BlockEntityType.CHEST, WorldlyContainerWrapper::new);
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.getClass() == BucketItem.class)
                event.registerItem(Capabilities.Fluid.ITEM, (stack, access) -> new BucketResourceHandler(access), item);
        }
    }
}
