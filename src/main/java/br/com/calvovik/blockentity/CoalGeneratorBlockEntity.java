/*
 * Runs a fuel-burning generator. Each tick, `tick` counts down the current burn and adds energy up
 * to a fixed capacity. When the burn ends, it takes one item from the single fuel slot, but only
 * if the storage is not full. The block's `LIT` state is written only when the lit status flips,
 * and any stored energy is then handed to `EnergyNetworkUtil` for distribution. Fuel enters
 * through the item handler or `pipeInsert`, and `pipeExtract` always returns an empty stack. Burn
 * counters, energy and items are shown to the menu through `dataAccess` and written to save and
 * client-update data.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.block.CoalGeneratorBlock;
import br.com.calvovik.energy.EnergyNetworkUtil;
import br.com.calvovik.energy.IEnergyConnectable;
import br.com.calvovik.energy.MachineEnergyHandler;
import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.menu.CoalGeneratorMenu;
import br.com.calvovik.transport.IItemConnectable;
import br.com.calvovik.transport.MachineItemHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class CoalGeneratorBlockEntity extends BlockEntity implements MenuProvider, IEnergyConnectable, IItemConnectable {

    /**
     * `ENERGY_CAPACITY` is the hard cap that `tick` clamps generation to, independent of the limit
     * given to the storage.
     */
    public static final int ENERGY_CAPACITY = 10000;
    public static final int ENERGY_PER_TICK = 20;
    /**
     * Passed both to the storage constructor and as the amount `distributeEnergy` offers each
     * tick.
     */
    public static final int TRANSFER_PER_TICK = 80;
    public static final int MAX_CABLE_SEARCH = 64;

    public static final int SLOT_FUEL = 0;
    public static final int SLOT_COUNT = 1;

    /**
     * `burnTime` counts the ticks left in the current burn. `maxBurnTime` keeps the full duration
     * of the last fuel consumed, and both are exposed through `dataAccess`.
     */
    private int burnTime = 0;
    private int maxBurnTime = 0;

    private final ItemStackHandler itemHandler = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) { setChanged(); }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only stacks with a positive smelting burn time under the level's fuel values are
            // accepted. `pipeInsert` uses this same check as its filter.
            return slot == SLOT_FUEL && stack.getBurnTime(RecipeType.SMELTING, level.fuelValues()) > 0;
        }
    };

    /**
     * The callback marks the block entity dirty whenever the storage reports a change.
     */
    private final ModEnergyStorage energyStorage = new ModEnergyStorage(
            ENERGY_CAPACITY, 0, TRANSFER_PER_TICK, this::setChanged
    );

    /**
     * Indices 0 to 3 map to burn time, max burn time, stored energy and capacity. `set` ignores
     * index 3 because capacity is fixed.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> burnTime;
                case 1 -> maxBurnTime;
                case 2 -> energyStorage.getEnergyStored();
                case 3 -> energyStorage.getMaxEnergyStored();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> burnTime = value;
                case 1 -> maxBurnTime = value;
                case 2 -> energyStorage.setEnergy(value);
                default -> {}
            }
        }

        @Override
        public int getCount() { return 4; }
    };

    public CoalGeneratorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.COAL_GENERATOR.get(), pos, blockState);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CoalGeneratorBlockEntity be) {
        boolean wasLit = state.getValue(CoalGeneratorBlock.LIT);
        boolean isLit = false;

        // The countdown runs before the refuel check, so a burn ending on this tick can be
        // followed by new fuel in the same tick without an unlit frame.
        if (be.burnTime > 0) {
            be.burnTime--;
            isLit = true;
            // The sum is clamped. For example, at 9990 stored, 9990 + 20 = 10010 becomes 10000.
            if (be.energyStorage.getEnergyStored() < ENERGY_CAPACITY) {
                be.energyStorage.setEnergy(Math.min(ENERGY_CAPACITY, be.energyStorage.getEnergyStored() + ENERGY_PER_TICK));
            }
            be.setChanged();
        }

        if (be.burnTime == 0) {
            ItemStack fuelStack = be.itemHandler.getStackInSlot(SLOT_FUEL);
            if (!fuelStack.isEmpty()) {
                int burnDuration = fuelStack.getBurnTime(RecipeType.SMELTING, level.fuelValues());
                // Fuel is not consumed while the storage is full, so a full generator goes idle
                // instead of wasting burn time.
                if (burnDuration > 0 && be.energyStorage.getEnergyStored() < ENERGY_CAPACITY) {
                    be.burnTime = burnDuration;
                    be.maxBurnTime = burnDuration;
                    be.itemHandler.extractItem(SLOT_FUEL, 1, false);
                    isLit = true;
                    be.setChanged();
                }
            }
        }

        if (wasLit != isLit) {
            // Flag 3 both notifies neighbours and sends the new state to clients. Skipping the
            // write when the status is unchanged avoids a block update every tick.
            level.setBlock(pos, state.setValue(CoalGeneratorBlock.LIT, isLit), 3);
        }

        if (be.energyStorage.getEnergyStored() > 0) {
            be.distributeEnergy(level, pos);
        }
    }

    private void distributeEnergy(Level level, BlockPos generatorPos) {
        EnergyNetworkUtil.distribute(level, generatorPos, energyStorage, TRANSFER_PER_TICK, null);
    }

    @Override
    public ModEnergyStorage getEnergyStorage() { return energyStorage; }

    public ItemStackHandler getItemHandler() { return itemHandler; }

    /** O combustível cai no chão quando o gerador sai do lugar. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Drops happen only on the server. Each slot is emptied right after its stack is dropped,
        // so the items cannot be dropped or kept a second time.
        if (level != null && !level.isClientSide()) {
            for (int i = 0; i < itemHandler.getSlots(); i++) {
                net.minecraft.world.Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), itemHandler.getStackInSlot(i));
                itemHandler.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
        super.preRemoveSideEffects(pos, state);
    }

    private MachineEnergyHandler capEnergy;
    private MachineItemHandler capItems;

    public MachineEnergyHandler getCapEnergy() {
        // The wrapper is created on first request and cached, so every caller gets the same
        // instance.
        if (capEnergy == null)
            capEnergy = new MachineEnergyHandler(energyStorage, false, true);
        return capEnergy;
    }

    public MachineItemHandler getCapItems() {
        if (capItems == null)
            capItems = new MachineItemHandler(itemHandler, s -> s == SLOT_FUEL, s -> false);
        return capItems;
    }

    /** Combustível entra pela pipe; nada sai do gerador. */
    @Override
    public ItemStack pipeInsert(ItemStack stack, boolean simulate) {
        // An empty input is fully "accepted". A stack that fails the fuel check is returned whole,
        // meaning nothing was inserted.
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!itemHandler.isItemValid(SLOT_FUEL, stack)) return stack;
        ItemStack current = itemHandler.getStackInSlot(SLOT_FUEL);
        if (current.isEmpty()) {
            // `setStackInSlot` goes through the handler and fires `onContentsChanged`, so no
            // explicit `setChanged` is needed here.
            if (!simulate) itemHandler.setStackInSlot(SLOT_FUEL, stack.copy());
            return ItemStack.EMPTY;
        }
        if (ItemStack.isSameItemSameComponents(current, stack)) {
            // Example: 60 coal in the slot with a max stack of 64 gives space 4. Offering 10 moves
            // 4 and returns a stack of 6.
            int space = current.getMaxStackSize() - current.getCount();
            int moved = Math.min(space, stack.getCount());
            if (moved > 0) {
                if (!simulate) {
                    // Growing the stack in place bypasses the handler's change callback, so
                    // `setChanged` is called by hand.
                    current.grow(moved);
                    setChanged();
                }
                return stack.copyWithCount(stack.getCount() - moved);
            }
        }
        // A different item, or a full matching stack, leaves the input untouched.
        return stack;
    }

    @Override
    public ItemStack pipeExtract(int maxCount, boolean simulate) {
        return ItemStack.EMPTY;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.coal_generator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new CoalGeneratorMenu(containerId, inventory, worldPosition);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // These keys must match the ones read in `loadAdditional`.
        output.putInt("BurnTime", burnTime);
        output.putInt("MaxBurnTime", maxBurnTime);
        output.putInt("Energy", energyStorage.getEnergyStored());
        NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        for (int i = 0; i < SLOT_COUNT; i++) {
            items.set(i, itemHandler.getStackInSlot(i));
        }
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys fall back to 0, leaving an unlit, empty generator.
        burnTime = input.getIntOr("BurnTime", 0);
        maxBurnTime = input.getIntOr("MaxBurnTime", 0);
        energyStorage.setEnergy(input.getIntOr("Energy", 0));
        NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Loading goes through `setStackInSlot`, so it replaces whatever was in the slot
            // before.
            itemHandler.setStackInSlot(i, items.get(i));
        }
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client update carries the full save data, including burn counters, energy and the
        // fuel stack.
        return saveWithoutMetadata(registries);
    }
}
