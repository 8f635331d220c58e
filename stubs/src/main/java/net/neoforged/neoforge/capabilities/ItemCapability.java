// Stand-in for NeoForge's ItemCapability: a named capability of item stacks, holding the providers registered for it by item.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ItemCapability<T, C> {
    static final List<ItemCapability<?, ?>> ALL = new ArrayList<>();

    private final Identifier name;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> byItem = new HashMap<>();

    private ItemCapability(Identifier name) {
        this.name = name;
        ALL.add(this);
    }

    /**
     * As with block capabilities here, the classes are ignored, and a repeated name gives a second
     * capability rather than NeoForge's existing one.
     */
    @SuppressWarnings("unused")
    public static <T, C> ItemCapability<T, C> create(Identifier name, Class<T> type, Class<C> context) { return new ItemCapability<>(name); }

    public Identifier name() { return name; }

    void add(ICapabilityProvider<ItemStack, C, T> provider, Item item) { byItem.computeIfAbsent(item, i -> new ArrayList<>()).add(provider); }

    void clear() { byItem.clear(); }

    public boolean isRegistered(Item item) { return byItem.containsKey(item); }

    /** The first non-null answer of the providers registered for the stack's item, or null. */
    public @Nullable T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        for (ICapabilityProvider<ItemStack, C, T> p : byItem.getOrDefault(stack.getItem(), List.of())) {
            T found = p.getCapability(stack, context);
            if (found != null) return found;
        }
        return null;
    }

    @Override public String toString() { return "ItemCapability[" + name + "]"; }
}
