// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, kept in a `dotted.key = json` TOML-like file.
package net.neoforged.neoforge.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    public boolean isLoaded() {
        return file != null;
    }

    /** Reads every value from the file; missing or invalid entries take their default, and the file is rewritten if any did. */
    public synchronized void load(Path file) {
        Map<String, String> raw = new HashMap<>();
        boolean rewrite = !Files.exists(file);
        if (!rewrite) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String t = line.trim();
                    int eq = t.indexOf('=');
                    // Lines without '=' are skipped, so a TOML [section] header adds no prefix
                    // here and keys must be written in full dotted form, while NeoForge reads real
                    // TOML tables.
                    if (t.isEmpty() || t.startsWith("#") || eq < 0) continue;
                    raw.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> v : values) rewrite |= !v.read(raw.get(v.key()));
        this.file = file;
        if (rewrite) save();
    }

    public synchronized void save() {
        if (file == null) throw new IllegalStateException("Cannot save a config that was never loaded");
        StringBuilder out = new StringBuilder();
        for (ConfigValue<?> v : values) {
            for (String c : v.comment) for (String line : c.split("\n")) out.append("# ").append(line).append('\n');
            if (v instanceof IntValue i) out.append("# Range: ").append(i.min).append(" ~ ").append(i.max).append('\n');
            out.append(v.key()).append(" = ").append(GSON.toJson(v.get())).append("\n\n");
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        /** Translation keys only name entries in the config screen, which this stand-in does not draw. */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            // A comment given just before push is dropped here, whereas NeoForge keeps it as the
            // section's comment.
            comment = new String[0];
            return this;
        }

        public Builder pop() {
            // Popping more sections than were pushed throws NoSuchElementException from removeLast
            // here; NeoForge throws IllegalArgumentException.
            section.removeLast();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = new String[0];
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(section);
            p.add(name);
            return p;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String path, T defaultValue) {
            return add(new EnumValue<>(path(path), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(new ListValue<>(path(path), defaultValue, newElementSupplier, elementValidator));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    /** A value at a dotted path; starts at its default, set() changes it in memory and save() writes the spec's file. */
    public abstract static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        String[] comment;
        ModConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Before load this returns the default value, where NeoForge throws IllegalStateException.
         */
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T newValue) {
            value = correct(Objects.requireNonNull(newValue));
        }

        public void save() {
            spec.save();
        }

        String key() {
            return String.join(".", path);
        }

        T correct(T v) {
            return v;
        }

        /** Parses the element for this value, or returns null when it does not fit. */
        abstract T parse(JsonElement element);

        /** Takes the stored text; returns false when it was missing, invalid or had to be corrected (then the default or corrected value is kept). */
        boolean read(String text) {
            T parsed = null;
            try {
                if (text != null) parsed = parse(JsonParser.parseString(text));
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed == null) {
                value = defaultValue;
                return false;
            }
            value = correct(parsed);
            return value.equals(parsed);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean parse(JsonElement e) {
            return e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : null;
        }
    }

    /** Integer value kept within [min, max]: set and load clamp into the range. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Integer v) {
            return Math.clamp(v, min, max);
        }

        @Override
        Integer parse(JsonElement e) {
            if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) return null;
            double d = e.getAsDouble();
            return d == Math.rint(d) ? (int) Math.clamp((long) d, Integer.MIN_VALUE, Integer.MAX_VALUE) : null;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue) {
            super(path, defaultValue);
        }

        @Override
        T parse(JsonElement e) {
            // Names must match case exactly here; a wrongly cased name throws, read catches it and
            // the default is kept, while NeoForge's defineEnum matches names ignoring case.
            return Enum.valueOf(getDefault().getDeclaringClass(), e.getAsJsonPrimitive().getAsString());
        }
    }

    /** List value; elements read from the file are typed like newElementSupplier's and dropped when unreadable or refused by the validator. */
    static class ListValue<T> extends ConfigValue<List<? extends T>> {
        private final Supplier<T> newElement;
        private final Predicate<Object> validator;

        ListValue(List<String> path, List<? extends T> defaultValue, Supplier<T> newElement, Predicate<Object> validator) {
            super(path, List.copyOf(defaultValue));
            this.newElement = newElement;
            this.validator = validator;
        }

        @Override
        List<? extends T> correct(List<? extends T> v) {
            return v.stream().filter(validator).toList();
        }

        @Override
        List<? extends T> parse(JsonElement e) {
            if (!e.isJsonArray()) return null;
            List<T> list = new ArrayList<>();
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) newElement.get().getClass();
            for (JsonElement el : e.getAsJsonArray()) {
                try {
                    list.add(GSON.fromJson(el, type));
                } catch (RuntimeException unreadable) {
                    list.add(null);
                }
            }
            return list;
        }
    }
}
