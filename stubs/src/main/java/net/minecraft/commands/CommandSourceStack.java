// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission; collects the feedback sent back.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final float xRot, yRot;
    private final int permissionLevel;
    private final @Nullable Entity entity;
    /** The messages sent back to whoever ran the command (success and failure), in order. */
    private final List<Component> feedback;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, float xRot, float yRot, int permissionLevel, @Nullable Entity entity) {
        this(server, level, position, xRot, yRot, permissionLevel, entity, new ArrayList<>());
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, float xRot, float yRot, int permissionLevel,
            @Nullable Entity entity, List<Component> feedback) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.xRot = xRot;
        this.yRot = yRot;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
        this.feedback = feedback;
    }

    /** The source a player's typed command runs with: at the player, with the player's permission level. */
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(player.level().getServer(), player.level(), player.position(),
                player.getXRot(), player.getYRot(), permissionLevel, player);
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public @Nullable Entity getEntity() { return entity; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public @Nullable ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    /** Success feedback; broadcastToAdmins would also reach operators' chat, which there is none of here. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { feedback.add(message.get()); }
    /**
     * Failure and system messages are only appended to the same feedback list as successes, where
     * Minecraft sends them to the command source.
     */
    public void sendFailure(Component message) { feedback.add(message); }
    public void sendSystemMessage(Component message) { feedback.add(message); }

    public List<Component> getFeedback() { return List.copyOf(feedback); }
}
