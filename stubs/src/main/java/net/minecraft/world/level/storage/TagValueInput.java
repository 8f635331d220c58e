// Stand-in for Minecraft's TagValueInput: a ValueInput that reads from a CompoundTag (codec values through NbtOps).
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;
import org.slf4j.Logger;

public class TagValueInput implements ValueInput {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CompoundTag input;

    private TagValueInput(CompoundTag input) { this.input = input; }

    /**
     * The reporter and registries are ignored: codecs parse with plain NbtOps and failures only go
     * to the log, whereas Minecraft builds registry-aware ops from the registries and reports
     * problems through the reporter.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(tag);
    }

    /** A stored value the codec can't read gives empty and is logged, as the game reports and skips it. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) return Optional.empty();
        return codec.parse(NbtOps.INSTANCE, tag)
                .ifError(e -> LOGGER.warn("Failed to read '{}' from {}: {}", key, tag, e.message())).result();
    }

    public Optional<ValueInput> child(String key) { return input.getCompound(key).map(TagValueInput::new); }

    public boolean getBooleanOr(String key, boolean def) { return input.getBooleanOr(key, def); }
    public int getShortOr(String key, short def) { return input.getShortOr(key, def); }
    public Optional<Integer> getInt(String key) { return input.getInt(key); }
    public int getIntOr(String key, int def) { return input.getIntOr(key, def); }
    public Optional<Long> getLong(String key) { return input.getLong(key); }
    public long getLongOr(String key, long def) { return input.getLongOr(key, def); }
    public float getFloatOr(String key, float def) { return input.getFloatOr(key, def); }
    public double getDoubleOr(String key, double def) { return input.getDoubleOr(key, def); }
    public String getStringOr(String key, String def) { return input.getStringOr(key, def); }
}
