// Stand-in for Minecraft's Unit: the single value of a flag-like data component (present or absent).
package net.minecraft.util;

import com.mojang.serialization.Codec;

public enum Unit {
    INSTANCE;

    public static final Codec<Unit> CODEC = Codec.unit(INSTANCE);
}
