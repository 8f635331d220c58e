/*
 * Request payload with no fields; sending it is the whole message, told apart from other empty
 * requests only by its TIPO id.
 */
package br.com.calvovik.wyrm.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Pedido do perfil da Wyrm. O payload não tem campo nenhum.
 */
public record PacotePerfil() implements CustomPacketPayload {

    /**
     * Reused as the single value of the unit codec, which writes nothing and returns this instance
     * on decode.
     */
    public static final PacotePerfil INSTANCIA = new PacotePerfil();

    public static final Type<PacotePerfil> TIPO =
            new Type<>(Identifier.fromNamespaceAndPath("calvovik", "wyrm_perfil"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacotePerfil> CODEC =
            StreamCodec.unit(INSTANCIA);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TIPO;
    }
}
