// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server through the client's connection.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        var connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send serverbound payloads without a connection");
        connection.send(payload);
        for (CustomPacketPayload p : more) connection.send(p);
    }
}
