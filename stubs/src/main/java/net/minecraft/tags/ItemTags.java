// Stand-in for Minecraft's ItemTags: item tag keys (contents come from the data/<ns>/tags/item files on the class path).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static TagKey<Item> create(Identifier id) { return TagKey.create(Registries.ITEM, id); }
}
