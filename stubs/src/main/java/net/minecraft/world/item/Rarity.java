// Stand-in for Minecraft's Rarity: an item's rarity tier, which colours its name.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.util.StringRepresentable;

public enum Rarity implements StringRepresentable {
    COMMON("common", ChatFormatting.WHITE),
    UNCOMMON("uncommon", ChatFormatting.YELLOW),
    RARE("rare", ChatFormatting.AQUA),
    EPIC("epic", ChatFormatting.LIGHT_PURPLE);

    /**
     * Unknown names throw here; Minecraft's codec returns a decode error instead.
     */
    public static final Codec<Rarity> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(java.util.Locale.ROOT)), Rarity::getSerializedName);

    private final String name;
    private final ChatFormatting color;

    Rarity(String name, ChatFormatting color) { this.name = name; this.color = color; }

    public ChatFormatting color() { return color; }
    @Override public String getSerializedName() { return name; }
}
