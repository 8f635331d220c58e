// Stand-in for Minecraft's Stat: one statistic, of its type and value.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
