// Stand-in for Minecraft's ToolMaterial: a tool tier's durability, speed, damage bonus, enchantability and repair items.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus,
                           int enchantmentValue, TagKey<Item> repairItems) {
    /**
     * Only diamond is defined here; Minecraft defines other tiers too.
     */
    public static final ToolMaterial DIAMOND = new ToolMaterial(BlockTags.create(Identifier.withDefaultNamespace("incorrect_for_diamond_tool")),
            1561, 8.0F, 3.0F, 10, TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("diamond_tool_materials")));
}
