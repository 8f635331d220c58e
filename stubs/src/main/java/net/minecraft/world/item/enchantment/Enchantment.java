// Stand-in for Minecraft's Enchantment: a data-driven enchantment's name, the items it applies to and its maximum level.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/** Read from data/<ns>/enchantment/<name>.json: {"description": ..., "supported_items": <item, list or #tag>, "max_level": n}. */
public record Enchantment(Component description, Ingredient supportedItems, int maxLevel) {
    public static final Codec<Enchantment> DIRECT_CODEC = RecordCodecBuilder.create(b -> b.group(
            ComponentSerialization.CODEC.fieldOf("description").forGetter(Enchantment::description),
            Ingredient.CODEC.fieldOf("supported_items").forGetter(Enchantment::supportedItems),
            Codec.intRange(1, 255).fieldOf("max_level").forGetter(Enchantment::maxLevel)
    ).apply(b, Enchantment::new));

    public boolean canEnchant(ItemStack stack) { return supportedItems.test(stack); }
    public int getMaxLevel() { return maxLevel; }
    public int getMinLevel() { return 1; }
}
