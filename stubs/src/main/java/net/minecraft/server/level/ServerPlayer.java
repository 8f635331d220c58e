// Stand-in for Minecraft's ServerPlayer: a player on the server: its game mode, advancements and moves between levels (no client connection).
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }

    public boolean setGameMode(GameType mode) { return gameMode.changeGameModeForPlayer(mode); }
    // gameMode is null while Player's constructor runs.
    @Override public boolean isCreative() { return gameMode != null && gameMode.isCreative(); }
    @Override public boolean isSpectator() { return gameMode != null && gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    /** Moves the player (the parts named in relatives are offsets from where it is), into another level if needed, leaving the old one. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        if (relatives.contains(Relative.X)) x += getX();
        if (relatives.contains(Relative.Y)) y += getY();
        if (relatives.contains(Relative.Z)) z += getZ();
        if (relatives.contains(Relative.Y_ROT)) yRot += getYRot();
        if (relatives.contains(Relative.X_ROT)) xRot += getXRot();
        var from = level().dimension();
        if (level != level()) {
            level().onEntityRemoved(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO); // no relative motion flags here: the player arrives still
        if (from != level.dimension())
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(this, from, level.dimension()));
        return true;
    }

    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, buf -> {}); }

    /** The extra data of the last menu opened, as the open-screen packet carries it to the client (which builds its menu from it). */
    public RegistryFriendlyByteBuf openedMenuData;

    /** Opens the provider's menu as the player's container; the extra data is written as for the client and kept in openedMenuData. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            if (isSpectator()) sendOverlayMessage(Component.translatable("container.spectatorCantOpen"));
            return OptionalInt.empty();
        }
        openedMenuData = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraData.accept(openedMenuData);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}
