/*
 * Request payload that carries no data; TIPO alone identifies it, and CODEC is typed on plain
 * ByteBuf because nothing needs encoding.
 */
package br.com.calvovik.wyrm.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Pedido do desencantador. Não leva dados.
 */
public record PacoteDesencantador() implements CustomPacketPayload {

    public static final Type<PacoteDesencantador> TIPO =
            new Type<>(Identifier.fromNamespaceAndPath("calvovik", "desencantador"));

    /**
     * StreamCodec.unit writes no bytes and always decodes to this one instance.
     */
    public static final StreamCodec<ByteBuf, PacoteDesencantador> CODEC =
            StreamCodec.unit(new PacoteDesencantador());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TIPO;
    }
}
