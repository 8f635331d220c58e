// Stand-in for NeoForge's PacketDistributor: sends payloads from the server to players' clients, handled in-process when a client handler exists.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        NetworkRegistry.receiveOnClient(player, payload);
        for (CustomPacketPayload p : more) NetworkRegistry.receiveOnClient(player, p);
    }
}
