// Stand-in for Minecraft's RecipeManager: reads every data/<ns>/recipe/**.json on the class path through the serializer named by its "type", and finds matching recipes.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private RecipeMap recipes;

    /** Recipes are read on first use, after the serializers have been registered. */
    public RecipeManager() {}

    /**
     * This stub reads recipes once, on first use, from the class path and never reloads them;
     * Minecraft's RecipeManager loads them from data packs on every reload.
     */
    public RecipeMap recipeMap() {
        if (recipes == null) recipes = RecipeMap.create(load());
        return recipes;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        for (RecipeHolder<T> h : recipeMap().byType(type)) if (h.value().matches(input, level)) return Optional.of(h);
        return Optional.empty();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(recipeMap().byKey(key)); }
    public java.util.Collection<RecipeHolder<?>> getRecipes() { return recipeMap().values(); }

    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        // This stub's check keeps no last matched recipe and rescans all recipes of the type on
        // each call; Minecraft's check remembers the last match and tries it first.
        return (input, level) -> level.recipeAccess().getRecipeFor(type, input, level);
    }

    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> {
        Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level);
    }

    /** Every recipe file of every namespace on the class path; a file that fails to parse is logged and skipped, as the game does. */
    private static List<RecipeHolder<?>> load() {
        Map<Identifier, JsonElement> files = new TreeMap<>();
        try {
            Enumeration<URL> roots = RecipeManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) collect(roots.nextElement().toURI(), files);
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot list recipe files", e);
        }
        List<RecipeHolder<?>> out = new ArrayList<>();
        files.forEach((id, json) -> Recipe.CODEC.parse(JsonOps.INSTANCE, json)
                .ifSuccess(r -> out.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), r)))
                .ifError(e -> LOGGER.error("Parsing error loading recipe {}: {}", id, e.message())));
        LOGGER.info("Loaded {} recipes", out.size());
        return out;
    }

    private static void collect(URI root, Map<Identifier, JsonElement> files) throws IOException {
        if ("jar".equals(root.getScheme())) {
            FileSystem fs;
            try { fs = FileSystems.getFileSystem(root); } catch (FileSystemNotFoundException e) { fs = FileSystems.newFileSystem(root, Map.of()); }
            walk(fs.getPath("/data"), files);
        } else walk(Path.of(root), files);
    }

    /** Files data/<ns>/recipe/<path>.json become recipe <ns>:<path>. */
    private static void walk(Path data, Map<Identifier, JsonElement> files) throws IOException {
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : namespaces.toList()) {
                Path dir = ns.resolve("recipe");
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> all = Files.walk(dir)) {
                    for (Path f : all.filter(p -> p.toString().endsWith(".json")).toList()) {
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
                        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) { files.putIfAbsent(id, JsonParser.parseReader(r)); }
                    }
                }
            }
        }
    }
}
