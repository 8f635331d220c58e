// Stand-in for Minecraft's AbstractContainerMenu: the server side of an open screen: slots, synced ints, the carried stack and click handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The player's 27 main slots in three rows from (x, y), then the hotbar 58 pixels lower. */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, x + col * 18, y + 58));
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    /** Sets a synced int, as the client does when the server reports a change. */
    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public Slot getSlot(int index) { return slots.get(index); }
    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> out = NonNullList.create();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }
    /**
     * This stub ignores stateId. Minecraft stores it as the menu's state id.
     */
    public void setItem(int slot, int stateId, ItemStack stack) { getSlot(slot).set(stack); }

    /** Sending to clients is not modelled; only the data slots' change flags are refreshed. */
    public void broadcastChanges() { for (DataSlot d : dataSlots) d.checkAndClearUpdateFlag(); }
    public void broadcastFullState() { broadcastChanges(); }

    public boolean clickMenuButton(Player player, int id) { return false; }
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) { return true; }
    public boolean canDragTo(Slot slot) { return true; }
    public boolean isValidSlotIndex(int index) { return index == -1 || index == SLOT_CLICKED_OUTSIDE || index < slots.size(); }

    /** Closing the screen: the carried stack goes back to the inventory, or is dropped when it does not fit. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** A click from the player; drag-splitting (QUICK_CRAFT) is not modelled and does nothing. */
    public void clicked(int index, int button, ContainerInput input, Player player) {
        switch (input) {
            case PICKUP -> pickup(index, button, player);
            case QUICK_MOVE -> {
                if (index < 0) return;
                Slot slot = slots.get(index);
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, index);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, index);
            }
            case SWAP -> swap(index, button, player);
            case CLONE -> {
                if (index < 0 || !player.isCreative() || !carried.isEmpty()) return;
                ItemStack here = slots.get(index).getItem();
                if (!here.isEmpty()) setCarried(here.copyWithCount(here.getMaxStackSize()));
            }
            case THROW -> {
                if (index < 0 || !carried.isEmpty()) return;
                Slot slot = slots.get(index);
                ItemStack taken = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
                if (!taken.isEmpty()) player.drop(taken, true);
            }
            case PICKUP_ALL -> {
                if (index < 0 || carried.isEmpty()) return;
                Slot clickedSlot = slots.get(index);
                if (clickedSlot.hasItem() && clickedSlot.mayPickup(player)) return;
                for (int pass = 0; pass < 2; pass++)
                    for (int i = button == 0 ? 0 : slots.size() - 1; i >= 0 && i < slots.size() && carried.getCount() < carried.getMaxStackSize(); i += button == 0 ? 1 : -1) {
                        Slot s = slots.get(i);
                        ItemStack here = s.getItem();
                        if (here.isEmpty() || !s.mayPickup(player) || !canTakeItemForPickAll(carried, s) || !ItemStack.isSameItemSameComponents(here, carried)) continue;
                        if (pass == 0 && here.getCount() == here.getMaxStackSize()) continue;
                        ItemStack taken = s.safeTake(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                        carried.grow(taken.getCount());
                    }
            }
            case QUICK_CRAFT -> {}
        }
    }

    private void pickup(int index, int button, Player player) {
        if (button != 0 && button != 1) return;
        if (index == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (index < 0) return;
        Slot slot = slots.get(index);
        ItemStack here = slot.getItem();
        // This stub never asks the items themselves to handle the click (as bundles do). Minecraft
        // checks those item overrides before this slot logic.
        if (here.isEmpty()) {
            if (!carried.isEmpty()) setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                slot.tryRemove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    setCarried(taken);
                    slot.onTake(player, taken);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = here;
                    slot.setByPlayer(carried);
                    setCarried(old);
                    slot.onTake(player, old);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                slot.tryRemove(here.getCount(), carried.getMaxStackSize() - carried.getCount(), player).ifPresent(taken -> {
                    carried.grow(taken.getCount());
                    slot.onTake(player, taken);
                });
            }
        }
        slot.setChanged();
    }

    /** Number keys (0-8) and the offhand key (40) swap the slot with that inventory slot. */
    private void swap(int index, int button, Player player) {
        if (index < 0) return;
        Inventory inventory = player.getInventory();
        Slot slot = slots.get(index);
        ItemStack other = inventory.getItem(button);
        ItemStack here = slot.getItem();
        if (other.isEmpty() && here.isEmpty()) return;
        if (other.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, here);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, here);
            }
        } else if (here.isEmpty()) {
            if (slot.mayPlace(other)) {
                int max = slot.getMaxStackSize(other);
                if (other.getCount() > max) slot.setByPlayer(other.split(max));
                else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(other);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(other) && other.getCount() <= slot.getMaxStackSize(other)) {
            inventory.setItem(button, here);
            slot.setByPlayer(other);
            slot.onTake(player, here);
        }
    }

    /** Merges the stack into slots [start, end) (backwards if reverse): first into matching stacks, then into one empty slot. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (here.isEmpty() || !ItemStack.isSameItemSameComponents(stack, here)) continue;
                int max = slot.getMaxStackSize(here);
                int total = here.getCount() + stack.getCount();
                if (total <= max) {
                    stack.setCount(0);
                    here.setCount(total);
                    slot.setChanged();
                    moved = true;
                } else if (here.getCount() < max) {
                    stack.shrink(max - here.getCount());
                    here.setCount(max);
                    slot.setChanged();
                    moved = true;
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
