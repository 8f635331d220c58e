// Stand-in for Minecraft's ValueInput: where an object reads back its saved state; absent or mistyped values give empty or the default.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);
    Optional<ValueInput> child(String key);

    boolean getBooleanOr(String key, boolean def);
    int getShortOr(String key, short def);
    Optional<Integer> getInt(String key);
    int getIntOr(String key, int def);
    Optional<Long> getLong(String key);
    long getLongOr(String key, long def);
    float getFloatOr(String key, float def);
    double getDoubleOr(String key, double def);
    String getStringOr(String key, String def);
}
