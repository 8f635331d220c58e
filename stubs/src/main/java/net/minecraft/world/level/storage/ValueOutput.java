// Stand-in for Minecraft's ValueOutput: where an object saves its state, as named values and child outputs.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);
    void putBoolean(String key, boolean value);
    void putShort(String key, short value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putString(String key, String value);
    /** A new, empty child output under {@code key} (replacing what was there). */
    ValueOutput child(String key);
    void discard(String key);
}
