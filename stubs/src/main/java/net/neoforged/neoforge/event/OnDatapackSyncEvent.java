// Stand-in for NeoForge's OnDatapackSyncEvent: posted when data packs are sent to players; listeners pick recipe types to send too (sending is a no-op here).
package net.neoforged.neoforge.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public class OnDatapackSyncEvent extends Event {
    private final @Nullable ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    /** {@code player}: the one joining, or null when all players are resynced after a reload. */
    public OnDatapackSyncEvent(@Nullable ServerPlayer player) { this.player = player; }

    public @Nullable ServerPlayer getPlayer() { return player; }
    public void sendRecipes(RecipeType<?>... types) { Collections.addAll(recipeTypes, types); }
    public Set<RecipeType<?>> getRecipeTypesToSync() { return Collections.unmodifiableSet(recipeTypes); }
}
