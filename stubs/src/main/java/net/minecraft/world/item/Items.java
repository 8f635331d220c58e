// Stand-in for Minecraft's Items: the vanilla items the mod names, and those its game data drops, registered at bootstrap.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    /**
     * Only a few vanilla items are registered here, unlike Minecraft, which registers every item.
     * Arrow, ender eye and ender pearl are plain Items here, where Minecraft gives each its own
     * item class.
     */
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item BONE_MEAL = register("bone_meal", BoneMealItem::new, new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties().enchantable(1));
    public static final Item BUCKET = register("bucket", p -> new BucketItem(net.minecraft.world.level.material.Fluids.EMPTY, p), new Item.Properties().stacksTo(16));
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item RAW_COPPER = register("raw_copper", new Item.Properties());
    public static final Item RAW_GOLD = register("raw_gold", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().sword(ToolMaterial.DIAMOND, 3.0F, -2.4F));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)
            .component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    /**
     * Has no food or consumable component here, unlike Minecraft's enchanted golden apple.
     */
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item.Properties().rarity(Rarity.RARE)
            .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    public static final Item ENDER_EYE = register("ender_eye", new Item.Properties());
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item NETHER_STAR = register("nether_star", new Item.Properties().rarity(Rarity.UNCOMMON).component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true));
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item STONE = register("stone", p -> new BlockItem(Blocks.STONE, p), new Item.Properties().useBlockDescriptionPrefix());
    public static final Item COBBLESTONE = register("cobblestone", p -> new BlockItem(Blocks.COBBLESTONE, p), new Item.Properties().useBlockDescriptionPrefix());
    public static final Item REDSTONE_BLOCK = register("redstone_block", p -> new BlockItem(Blocks.REDSTONE_BLOCK, p), new Item.Properties().useBlockDescriptionPrefix());

    private Items() {}

    private static Item register(String name, Item.Properties props) { return register(name, Item::new, props); }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        props.setId(Item.key(name));
        return Registry.register(BuiltInRegistries.ITEM, props.id(), factory.apply(props));
    }
}
