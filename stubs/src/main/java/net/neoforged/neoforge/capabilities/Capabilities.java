// Stand-in for NeoForge's Capabilities: the item, fluid and energy capabilities of blocks and items.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class Capabilities {
    private Capabilities() {}

    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("neoforge", path); }

    // Only block and item capabilities are declared here. NeoForge's nested classes also hold
    // entity capabilities.
    public static final class Item {
        public static final BlockCapability<ResourceHandler<ItemResource>, @Nullable Direction> BLOCK = (BlockCapability) BlockCapability.createSided(id("item_handler"), ResourceHandler.class);
        public static final ItemCapability<ResourceHandler<ItemResource>, ItemAccess> ITEM = (ItemCapability) ItemCapability.create(id("item_handler"), ResourceHandler.class, ItemAccess.class);

        private Item() {}
    }

    public static final class Fluid {
        public static final BlockCapability<ResourceHandler<FluidResource>, @Nullable Direction> BLOCK = (BlockCapability) BlockCapability.createSided(id("fluid_handler"), ResourceHandler.class);
        public static final ItemCapability<ResourceHandler<FluidResource>, ItemAccess> ITEM = (ItemCapability) ItemCapability.create(id("fluid_handler"), ResourceHandler.class, ItemAccess.class);

        private Fluid() {}
    }

    public static final class Energy {
        public static final BlockCapability<EnergyHandler, @Nullable Direction> BLOCK = BlockCapability.createSided(id("energy_handler"), EnergyHandler.class);
        public static final ItemCapability<EnergyHandler, ItemAccess> ITEM = ItemCapability.create(id("energy_handler"), EnergyHandler.class, ItemAccess.class);

        private Energy() {}
    }
}
