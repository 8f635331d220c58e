// Stand-in for Minecraft's Inventory: a player's 36 item slots (the first 9 the hotbar, one selected) plus armour and offhand slots 36-40.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36, SELECTION_SIZE = 9, SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int selected;
    private int timesChanged;

    public Inventory(Player player) { this.player = player; }

    public net.minecraft.network.chat.Component getName() { return net.minecraft.network.chat.Component.translatable("container.inventory"); }
    public net.minecraft.network.chat.Component getDisplayName() { return getName(); }
    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot");
        selected = slot;
    }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }
    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }
    public static int getSelectionSize() { return SELECTION_SIZE; }

    @Override public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT.length; }
    @Override public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }
    @Override public ItemStack getItem(int slot) {
        if (slot < INVENTORY_SIZE) return items.get(slot);
        int e = slot - INVENTORY_SIZE;
        return e < EQUIPMENT.length ? player.getItemBySlot(EQUIPMENT[e]) : ItemStack.EMPTY;
    }
    @Override public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot - INVENTORY_SIZE < EQUIPMENT.length) player.setItemSlot(EQUIPMENT[slot - INVENTORY_SIZE], stack);
        setChanged();
    }
    @Override public ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        if (s.isEmpty()) return ItemStack.EMPTY;
        ItemStack out = s.split(amount);
        setChanged();
        return out;
    }
    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i) == stack) { setItem(i, ItemStack.EMPTY); return; }
    }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }
    @Override public void setChanged() { timesChanged++; }
    public int getTimesChanged() { return timesChanged; }
    @Override public boolean stillValid(Player p) { return p == player || p.isAlive() && p.distanceToSqr(player) <= 64.0; }
    @Override public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }
    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) {
        return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, stack) && dest.isStackable() && dest.getCount() < getMaxStackSize(dest);
    }
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelectedItem(), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++)
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        return -1;
    }
    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty() && ItemStack.isSameItemSameComponents(getItem(i), stack)) return true;
        return false;
    }
    public boolean contains(Predicate<ItemStack> test) {
        for (int i = 0; i < getContainerSize(); i++) if (test.test(getItem(i))) return true;
        return false;
    }

    /** Puts as much of the stack as fits (merging first, then free slots) and shrinks it; true when any of it went in. Creative players take it all. */
    public boolean add(ItemStack stack) { return add(-1, stack); }
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (stack.isDamaged()) {
            if (slot == -1) slot = getFreeSlot();
            if (slot >= 0) {
                // The game also sets the new stack's pop time to 5 here, which makes it bounce in
                // the hotbar, but this stub leaves it unset.
                items.set(slot, stack.copyAndClear());
                setChanged();
                return true;
            }
            if (player.hasInfiniteMaterials()) { stack.setCount(0); return true; }
            return false;
        }
        int before;
        do {
            before = stack.getCount();
            stack.setCount(slot == -1 ? addResource(stack) : addResource(slot, stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (stack.getCount() == before && player.hasInfiniteMaterials()) { stack.setCount(0); return true; }
        return stack.getCount() < before;
    }
    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) slot = getFreeSlot();
        return slot == -1 ? stack.getCount() : addResource(slot, stack);
    }
    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack dest = getItem(slot);
        if (dest.isEmpty()) {
            dest = stack.copyWithCount(0);
            setItem(slot, dest);
        }
        int moved = Math.min(count, getMaxStackSize(dest) - dest.getCount());
        if (moved <= 0) return count;
        dest.grow(moved);
        setChanged();
        return count - moved;
    }
    /** Adds what fits and drops the rest at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        // Nothing is sent to a client here; the game's version can also take a flag to send each
        // changed slot to a server player's client.
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot == -1) slot = getFreeSlot();
            if (slot == -1) {
                player.drop(stack, false);
                return;
            }
            int left = addResource(slot, stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize())));
            stack.shrink(Math.min(stack.getCount(), stack.getMaxStackSize()) - left);
            if (left > 0) { player.drop(stack, false); return; }
        }
    }
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (!s.isEmpty()) {
                player.drop(s, true, false);
                setItem(i, ItemStack.EMPTY);
            }
        }
    }
    /** Runs each carried item's inventoryTick, as the game does every player tick. */
    public void tick() {
        if (!(player.level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        for (int i = 0; i < items.size(); i++)
            if (!items.get(i).isEmpty()) items.get(i).getItem().inventoryTick(items.get(i), sl, player, i == selected ? EquipmentSlot.MAINHAND : null);
    }
}
