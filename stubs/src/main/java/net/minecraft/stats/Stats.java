// Stand-in for Minecraft's Stats: the statistic types the mod awards.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>();

    private Stats() {}
}
