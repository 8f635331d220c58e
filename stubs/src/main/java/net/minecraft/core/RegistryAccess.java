// Stand-in for Minecraft's RegistryAccess: the game's registries, the static ones and the data-driven ones read from data/<ns>/<registry>/*.json.
package net.minecraft.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The registries of the running game (there is one game per process here). */
    RegistryAccess GAME = new RegistryAccess() {};

    Map<ResourceKey<?>, Codec<?>> DATA_CODECS = new LinkedHashMap<>();
    Map<ResourceKey<?>, Consumer<Registry<?>>> DATA_BUILTINS = new LinkedHashMap<>();
    Map<ResourceKey<?>, Registry<?>> DATA_REGISTRIES = new LinkedHashMap<>();

    /** Declares a data-driven registry: its entries come from the data files read with this codec, after the built-in ones added by fill. */
    static <T> void dataDriven(ResourceKey<? extends Registry<T>> key, Codec<T> codec, Consumer<Registry<T>> fill) {
        DATA_CODECS.put(key, codec);
        @SuppressWarnings("unchecked") Consumer<Registry<?>> f = r -> fill.accept((Registry<T>) r);
        DATA_BUILTINS.put(key, f);
    }

    @SuppressWarnings("unchecked")
    @Override default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> builtIn = BuiltInRegistries.byKey((ResourceKey<? extends Registry<T>>) key);
        if (builtIn != null) return builtIn;
        // Each data-driven registry is built from the class path on its first lookup and then
        // cached for the process, whereas Minecraft's server loads these registries from data
        // packs when a world loads.
        synchronized (DATA_REGISTRIES) {
            Registry<?> r = DATA_REGISTRIES.get(key);
            if (r == null) {
                Codec<T> codec = (Codec<T>) DATA_CODECS.get(key);
                if (codec == null) throw new IllegalStateException("Missing registry: " + key);
                Registry<T> loaded = new Registry<>((ResourceKey<? extends Registry<T>>) key);
                DATA_BUILTINS.get(key).accept(loaded);
                String folder = key.identifier().getPath();
                dataFiles(folder, (id, json) -> loaded.add(ResourceKey.create((ResourceKey<? extends Registry<T>>) key, id),
                        codec.parse(JsonOps.INSTANCE, json).getOrThrow(m -> new IllegalStateException("Bad " + folder + " " + id + ": " + m))));
                loaded.freeze();
                DATA_REGISTRIES.put(key, loaded);
                r = loaded;
            }
            return (Registry<T>) r;
        }
    }

    /** Every data/<ns>/<folder>/<path>.json on the class path, with its id <ns>:<path>. */
    static void dataFiles(String folder, java.util.function.BiConsumer<Identifier, JsonElement> out) {
        try {
            for (URL url : Collections.list(RegistryAccess.class.getClassLoader().getResources("data"))) {
                // Only data folders on the file system are read, so data packed inside jar files
                // is skipped here.
                if (!"file".equals(url.getProtocol())) continue;
                Path data = Path.of(url.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                                String rel = dir.relativize(f).toString().replace('\\', '/');
                                try (InputStream in = Files.newInputStream(f)) {
                                    out.accept(Identifier.fromNamespaceAndPath(ns.getFileName().toString(), rel.substring(0, rel.length() - 5)),
                                            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
