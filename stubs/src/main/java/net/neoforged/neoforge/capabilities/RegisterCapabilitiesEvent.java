// Stand-in for NeoForge's RegisterCapabilitiesEvent: mod-bus event where providers are attached to capabilities; creating it clears earlier registrations.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() {
        for (BlockCapability<?, ?> c : BlockCapability.ALL) c.clear();
        for (ItemCapability<?, ?> c : ItemCapability.ALL) c.clear();
        // NeoForge adds its vanilla providers from a listener of this event. Here the constructor
        // adds them, so they come before any provider a mod registers.
        CapabilityHooks.registerVanillaProviders(this);
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        if (blocks.length == 0) throw new IllegalArgumentException("Must register at least one block");
        for (Block b : blocks) capability.addBlock(provider, b);
    }

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type,
            ICapabilityProvider<? super BE, C, T> provider) {
        capability.addBlockEntity(type, provider);
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        if (items.length == 0) throw new IllegalArgumentException("Must register at least one item");
        for (ItemLike i : items) capability.add(provider, i.asItem());
    }

    public boolean isItemRegistered(ItemCapability<?, ?> capability, net.minecraft.world.item.Item item) { return capability.isRegistered(item); }
}
