// Stand-in for Minecraft's TagKey: a named set of registry entries, read from the data pack files data/<ns>/tags/<registry>/<path>.json (all of them, merged) on first use.
package net.minecraft.tags;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> CONTENTS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new TagKey<>(registry, location); }

    /** Whether the value's registry id is listed in this tag (or in a tag it includes with #). */
    public boolean contains(T value) {
        Registry<T> reg = BuiltInRegistries.byKey(registry);
        Identifier id = reg == null ? null : reg.getKey(value);
        return id != null && ids().contains(id);
    }

    public Set<Identifier> ids() { return CONTENTS.computeIfAbsent(this, k -> load(registry, location, new HashSet<>())); }

    private static Set<Identifier> load(ResourceKey<?> registry, Identifier tag, Set<Identifier> seen) {
        Set<Identifier> out = new HashSet<>();
        if (!seen.add(tag)) return out;
        String folder = registry.identifier().getPath();
        String path = "data/" + tag.getNamespace() + "/tags/" + folder + "/" + tag.getPath() + ".json";
        try {
            // As the game does, the files of every data pack (here: every jar and folder) merge into one tag.
            for (var url : java.util.Collections.list(TagKey.class.getClassLoader().getResources(path))) {
                try (InputStream in = url.openStream()) {
                    for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                        String s = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (s.startsWith("#")) out.addAll(load(registry, Identifier.parse(s.substring(1)), seen));
                        else out.add(Identifier.parse(s));
                    }
                }
            }
        } catch (java.io.IOException ex) {
            throw new IllegalStateException("Cannot read tag " + path, ex);
        }
        return out;
    }
}
