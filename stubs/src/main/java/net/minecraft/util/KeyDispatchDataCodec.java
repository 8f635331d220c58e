// Stand-in for Minecraft's KeyDispatchDataCodec: wraps the map codec a dispatched type (density function, etc.) is written with.
package net.minecraft.util;

import com.mojang.serialization.MapCodec;

public record KeyDispatchDataCodec<A>(MapCodec<A> codec) {
    public static <A> KeyDispatchDataCodec<A> of(MapCodec<A> codec) { return new KeyDispatchDataCodec<>(codec); }
}
