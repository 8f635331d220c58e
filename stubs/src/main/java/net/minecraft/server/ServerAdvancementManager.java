// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<ns>/advancement/**.json, by id.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        // Advancements are read once at construction, whereas Minecraft reloads them on every data
        // reload.
        RegistryAccess.dataFiles("advancement", (id, json) -> advancements.put(id, new AdvancementHolder(id, Advancement.fromJson(json.getAsJsonObject()))));
    }

    public @Nullable AdvancementHolder get(Identifier id) { return advancements.get(id); }
}
