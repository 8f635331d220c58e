// Stand-in for Minecraft's ItemStackTemplate: an immutable item, count and component patch from which fresh stacks are made (recipe results).
package net.minecraft.world.item;

import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.ItemLike;

public record ItemStackTemplate(Item item, int count, Map<DataComponentType<?>, Optional<?>> components) {
    /** Written like an item stack: {"id": ..., "count": ..., "components": {...}}, count defaulting to 1. */
    public static final Codec<ItemStackTemplate> CODEC = ItemStack.CODEC.xmap(ItemStackTemplate::fromStack, ItemStackTemplate::create);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = ItemStack.STREAM_CODEC.map(ItemStackTemplate::fromStack, ItemStackTemplate::create);

    public ItemStackTemplate { components = Map.copyOf(components); }
    public ItemStackTemplate(ItemLike item, int count) { this(item.asItem(), count, Map.of()); }
    public ItemStackTemplate(ItemLike item) { this(item, 1); }

    public static ItemStackTemplate fromStack(ItemStack stack) { return new ItemStackTemplate(stack.getItem(), stack.getCount(), stack.getComponentsPatch()); }
    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
        return fromStack(stack);
    }

    /** A new stack of the item and count with the component patch applied. */
    public ItemStack create() {
        ItemStack out = new ItemStack(item, count);
        out.applyComponentsPatch(components);
        return out;
    }
}
