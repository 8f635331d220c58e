/*
 * Carries a request to assemble a core at a block position with a chosen tier, encoded as the
 * position and then the tier as a VarInt.
 */
package br.com.calvovik.wyrm.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Pedido de montar um núcleo: a posição e o tier escolhido.
 */
public record PacoteMontarNucleo(BlockPos pos, int tier) implements CustomPacketPayload {

    public static final Type<PacoteMontarNucleo> TIPO =
            new Type<>(Identifier.fromNamespaceAndPath("calvovik", "montar_nucleo"));

    /**
     * Typed on plain ByteBuf since neither component needs registry access; tier is not
     * range-checked here, so any int decodes.
     */
    public static final StreamCodec<ByteBuf, PacoteMontarNucleo> CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, PacoteMontarNucleo::pos,
                    ByteBufCodecs.VAR_INT, PacoteMontarNucleo::tier,
                    PacoteMontarNucleo::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TIPO;
    }
}
