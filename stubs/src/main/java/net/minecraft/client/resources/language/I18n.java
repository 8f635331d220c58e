// Stand-in for Minecraft's I18n: the client's translations, read from the en_us language file on the classpath.
package net.minecraft.client.resources.language;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class I18n {
    private static Map<String, String> language;

    private I18n() {
    }

    private static Map<String, String> language() {
        if (language != null) return language;
        Map<String, String> map = new HashMap<>();
        try {
            // Every namespace's assets/<ns>/lang/en_us.json on the classpath.
            Enumeration<URL> roots = I18n.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only directory roots are read, so language files inside jars are skipped, unlike
                // Minecraft, which loads its language from the resource packs.
                if (!"file".equals(root.getProtocol())) continue;
                java.io.File dir = new java.io.File(root.toURI());
                java.io.File[] namespaces = dir.listFiles();
                if (namespaces == null) continue;
                for (java.io.File ns : namespaces) {
                    java.io.File f = new java.io.File(ns, "lang/en_us.json");
                    if (!f.isFile()) continue;
                    try (InputStream in = new java.io.FileInputStream(f)) {
                        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        o.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        language = map;
        return map;
    }

    public static boolean exists(String key) {
        return language().containsKey(key);
    }

    public static String get(String key, Object... args) {
        String pattern = language().getOrDefault(key, key);
        return args.length == 0 ? pattern : String.format(pattern, args);
    }
}
