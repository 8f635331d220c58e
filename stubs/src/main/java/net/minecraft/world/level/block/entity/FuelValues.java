// Stand-in for Minecraft's FuelValues: how many ticks each fuel item burns in a furnace (vanilla's common fuels, for the items that exist).
package net.minecraft.world.level.block.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FuelValues {
    private final Map<Item, Integer> values;

    private FuelValues(Map<Item, Integer> values) { this.values = values; }

    public boolean isFuel(ItemStack stack) { return values.containsKey(stack.getItem()); }
    public int burnDuration(ItemStack stack) { return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0); }

    /**
     * Only the listed items that are registered, whereas the game's table also adds every log,
     * plank and many other fuels by tag.
     */
    public static FuelValues vanillaBurnTimes() {
        Map<Item, Integer> map = new HashMap<>();
        Object[] table = {"lava_bucket", 20000, "coal_block", 16000, "blaze_rod", 2400, "coal", 1600, "charcoal", 1600,
                "dried_kelp_block", 4001, "oak_log", 300, "oak_planks", 300, "crafting_table", 300, "chest", 300, "stick", 100, "bamboo", 50};
        for (int i = 0; i < table.length; i += 2) {
            int ticks = (Integer) table[i + 1];
            BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace((String) table[i])).ifPresent(item -> map.put(item, ticks));
        }
        return new FuelValues(map);
    }
}
