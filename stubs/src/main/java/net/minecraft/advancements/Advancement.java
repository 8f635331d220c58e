// Stand-in for Minecraft's Advancement: its criteria names and the requirements over them (all of the inner lists, any within each).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public record Advancement(List<String> criteria, List<List<String>> requirements) {
    /** Reads the "criteria" object and the optional "requirements" (default: every criterion required). */
    public static Advancement fromJson(JsonObject json) {
        List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement any : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement n : any.getAsJsonArray()) names.add(n.getAsString());
                requirements.add(names);
            }
        } else {
            for (String c : criteria) requirements.add(List.of(c));
        }
        return new Advancement(List.copyOf(criteria), List.copyOf(requirements));
    }
}
