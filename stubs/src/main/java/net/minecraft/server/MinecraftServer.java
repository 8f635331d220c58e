// Stand-in for Minecraft's MinecraftServer: holds the levels by dimension, players, commands, advancements, recipes; tick() runs one game tick.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final FuelValues fuelValues = FuelValues.vanillaBurnTimes();
    private final WorldData worldData = new WorldData();
    private final Commands commands;

    /** The vanilla dimension types: min_y, height, fixed time. */
    private static final Map<String, int[]> VANILLA_TYPES = Map.of("minecraft:overworld", new int[]{-64, 384, 0},
            "minecraft:the_nether", new int[]{0, 256, 1}, "minecraft:the_end", new int[]{0, 256, 1});

    /**
     * A server with the vanilla overworld, nether and end, plus the dimensions of data/<ns>/dimension/*.json (their type from
     * dimension_type, their biome source decoded by its registered codec); then the command tree is built.
     */
    public MinecraftServer(long seed) {
        addLevel(new ServerLevel(this, Level.OVERWORLD, seed, -64, 384, false));
        addLevel(new ServerLevel(this, Level.NETHER, seed, 0, 256, true));
        addLevel(new ServerLevel(this, Level.END, seed, 0, 256, true));
        Map<String, int[]> types = new HashMap<>(VANILLA_TYPES);
        RegistryAccess.dataFiles("dimension_type", (id, json) -> {
            JsonObject t = json.getAsJsonObject();
            types.put(id.toString(), new int[]{t.get("min_y").getAsInt(), t.get("height").getAsInt(), t.has("fixed_time") ? 1 : 0});
        });
        RegistryAccess.dataFiles("dimension", (id, json) -> addLevel(dataLevel(id, json.getAsJsonObject(), types, seed)));
        commands = new Commands();
    }

    private ServerLevel dataLevel(Identifier id, JsonObject json, Map<String, int[]> types, long seed) {
        int[] type = types.get(json.get("type").getAsString());
        if (type == null) throw new IllegalStateException("Dimension " + id + " has unknown type " + json.get("type"));
        ServerLevel level = new ServerLevel(this, ResourceKey.create(Registries.DIMENSION, id), seed, type[0], type[1], type[2] == 1);
        JsonObject generator = json.getAsJsonObject("generator");
        if (generator != null && generator.has("biome_source")) {
            JsonObject source = generator.getAsJsonObject("biome_source");
            MapCodec<? extends BiomeSource> codec = BuiltInRegistries.BIOME_SOURCE.getValue(Identifier.parse(source.get("type").getAsString()));
            if (codec == null) throw new IllegalStateException("Dimension " + id + " has unknown biome source " + source.get("type"));
            level.setBiomeSource(codec.codec().parse(JsonOps.INSTANCE, source).getOrThrow(m -> new IllegalStateException("Dimension " + id + ": " + m)));
        }
        return level;
    }

    /** Adds a level, e.g. a mod dimension whose data the caller has. */
    public void addLevel(ServerLevel level) { levels.put(level.dimension(), level); }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public FuelValues fuelValues() { return fuelValues; }
    public WorldData getWorldData() { return worldData; }
    /**
     * This only stores the value. Minecraft's setDifficulty also takes a forced flag, ignores
     * changes to a locked difficulty unless forced, keeps a hardcore world on HARD and sends the
     * new difficulty to players.
     */
    public void setDifficulty(Difficulty difficulty) { worldData.difficulty = difficulty; }

    /** The server console: in the overworld at its origin, with full permission. */
    public CommandSourceStack createCommandSourceStack() {
        // The console sits at the origin here, but Minecraft places it at the overworld's spawn
        // point.
        return new CommandSourceStack(this, overworld(), Vec3.ZERO, 0.0F, 0.0F, Commands.LEVEL_OWNERS, null);
    }

    public void tick() { tick(() -> true); }

    /** One game tick: ServerTickEvent around the ticks of every level in turn. */
    public void tick(BooleanSupplier hasTime) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, this));
        // Only the levels tick here. Minecraft's tick also ticks the player list and network
        // connections and autosaves on schedule.
        for (ServerLevel level : levels.values()) level.tick(hasTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, this));
    }

    /**
     * This stub posts only ServerStoppedEvent. Minecraft first posts ServerStoppingEvent, then
     * saves the levels and disconnects players before the stopped event.
     */
    public void stopServer() { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this)); }

    /** The saved world settings the game reads (difficulty). */
    public static final class WorldData {
        private Difficulty difficulty = Difficulty.NORMAL;

        public Difficulty getDifficulty() { return difficulty; }
    }
}
