// Stand-in for Minecraft's TagValueOutput: a ValueOutput that writes into a CompoundTag (codec values through NbtOps).
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.ProblemReporter;
import org.slf4j.Logger;

public class TagValueOutput implements ValueOutput {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CompoundTag output;

    private TagValueOutput(CompoundTag output) { this.output = output; }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput(new CompoundTag());
    }
    public static TagValueOutput createWithoutContext(ProblemReporter reporter) { return new TagValueOutput(new CompoundTag()); }

    /** The tag written so far (live, not a copy). */
    public CompoundTag buildResult() { return output; }

    /** A value the codec can't encode is left out and logged, as the game reports and skips it. */
    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(NbtOps.INSTANCE, value)
                .ifSuccess(tag -> output.put(key, tag))
                .ifError(e -> LOGGER.warn("Failed to save '{}' = {}: {}", key, value, e.message()));
    }
    public void putBoolean(String key, boolean value) { output.putBoolean(key, value); }
    public void putShort(String key, short value) { output.putShort(key, value); }
    public void putInt(String key, int value) { output.putInt(key, value); }
    public void putLong(String key, long value) { output.putLong(key, value); }
    public void putFloat(String key, float value) { output.putFloat(key, value); }
    public void putDouble(String key, double value) { output.putDouble(key, value); }
    public void putString(String key, String value) { output.putString(key, value); }

    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        output.put(key, child);
        return new TagValueOutput(child);
    }

    public void discard(String key) { output.remove(key); }
}
