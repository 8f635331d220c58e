// Stand-in for Minecraft's BlockTags: the vanilla block tag keys the mod names (contents come from data/minecraft/tags/block files).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Declares only a few of the game's block tag keys.
 */
public final class BlockTags {
    public static final TagKey<Block> IMPERMEABLE = create("impermeable");
    public static final TagKey<Block> INCORRECT_FOR_NETHERITE_TOOL = create("incorrect_for_netherite_tool");
    public static final TagKey<Block> MINEABLE_WITH_AXE = create("mineable/axe");
    public static final TagKey<Block> MINEABLE_WITH_HOE = create("mineable/hoe");
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");
    public static final TagKey<Block> SWORD_EFFICIENT = create("sword_efficient");
    public static final TagKey<Block> SWORD_INSTANTLY_MINES = create("sword_instantly_mines");

    private BlockTags() {}

    public static TagKey<Block> create(Identifier id) { return TagKey.create(Registries.BLOCK, id); }
    private static TagKey<Block> create(String name) { return create(Identifier.withDefaultNamespace(name)); }
}
