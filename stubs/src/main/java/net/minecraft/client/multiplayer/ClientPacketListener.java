// Stand-in for Minecraft's ClientPacketListener: the client's connection; here it hands payloads to the server handlers in-process, as the given server-side player.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final Player serverPlayer;

    public ClientPacketListener(Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The player this client is on the server. */
    public Player serverPlayer() {
        return serverPlayer;
    }

    public void send(CustomPacketPayload payload) {
        NetworkRegistry.receiveOnServer(serverPlayer, payload);
    }
}
