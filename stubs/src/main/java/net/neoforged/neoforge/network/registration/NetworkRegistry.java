// Stand-in for NeoForge's NetworkRegistry: the registered payloads, and in-process delivery that encodes and decodes each payload through its codec.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<Identifier, Entry<?>> SERVERBOUND = new HashMap<>();
    private static final Map<Identifier, Entry<?>> CLIENTBOUND = new HashMap<>();

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<Identifier, Entry<?>> map = toServer ? SERVERBOUND : CLIENTBOUND;
        if (map.putIfAbsent(type.id(), new Entry<>(codec, handler)) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice for the same direction");
    }

    /** Forgets every registration; the launcher calls it before firing RegisterPayloadHandlersEvent again. */
    /** The ids of every registered payload, both directions. */
    public static java.util.Set<Identifier> ids() {
        java.util.Set<Identifier> out = new java.util.TreeSet<>(SERVERBOUND.keySet());
        out.addAll(CLIENTBOUND.keySet());
        return out;
    }

    public static void clear() {
        SERVERBOUND.clear();
        CLIENTBOUND.clear();
    }

    /** A payload the client of {@code player} sent: handled on the server as that player. Fails if the type is not registered. */
    public static void receiveOnServer(Player player, CustomPacketPayload payload) {
        if (!deliver(SERVERBOUND, player, payload))
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent to the server");
    }

    /** A payload sent to {@code player}'s client: handled if a client handler is registered, else dropped. */
    public static void receiveOnClient(Player player, CustomPacketPayload payload) { deliver(CLIENTBOUND, player, payload); }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> boolean deliver(Map<Identifier, Entry<?>> map, Player player, CustomPacketPayload payload) {
        Entry<T> entry = (Entry<T>) map.get(payload.type().id());
        if (entry == null) return false;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        ((StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec()).encode(buf, (T) payload);
        T copy = ((StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec()).decode(buf);
        IPayloadContext context = () -> player;
        entry.handler().handle(copy, context);
        return true;
    }
}
