// Stand-in for NeoForge's ItemResource: an item with its data components, compared by value, that turns into stacks of any count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);

    /** A private one-item copy holding the item and components; never handed out. */
    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) { this.prototype = prototype; }

    public static ItemResource of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1)); }
    public static ItemResource of(ItemLike item) { return of(new ItemStack(item)); }

    @Override public boolean isEmpty() { return prototype.isEmpty(); }
    public Item getItem() { return prototype.getItem(); }
    public boolean is(Item item) { return prototype.is(item); }
    public <T> T get(DataComponentType<? extends T> type) { return prototype.get(type); }
    public int getMaxStackSize() { return prototype.getMaxStackSize(); }
    public boolean matches(ItemStack stack) { return ItemStack.isSameItemSameComponents(prototype, stack); }

    public ItemStack toStack() { return toStack(1); }
    public ItemStack toStack(int count) { return isEmpty() || count <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(count); }

    @Override public boolean equals(Object o) {
        return o instanceof ItemResource r && (isEmpty() ? r.isEmpty() : ItemStack.isSameItemSameComponents(prototype, r.prototype));
    }
    @Override public int hashCode() { return isEmpty() ? 0 : 31 * getItem().hashCode() + prototype.getComponents().hashCode(); }
    @Override public String toString() { return isEmpty() ? "ItemResource[EMPTY]" : "ItemResource[" + getItem() + "]"; }
}
