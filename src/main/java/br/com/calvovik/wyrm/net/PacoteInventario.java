/*
 * Request payload with no data, sent as a bare signal identified by TIPO.
 */
package br.com.calvovik.wyrm.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Pedido do inventário da Wyrm. Não leva dados.
 */
public record PacoteInventario() implements CustomPacketPayload {

    /**
     * Shared instance that the unit codec writes and produces on decode; since the record has no
     * components, any new PacoteInventario() equals it, and the payload costs no bytes.
     */
    public static final PacoteInventario INSTANCIA = new PacoteInventario();

    public static final Type<PacoteInventario> TIPO =
            new Type<>(Identifier.fromNamespaceAndPath("calvovik", "wyrm_inventario"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacoteInventario> CODEC =
            StreamCodec.unit(INSTANCIA);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TIPO;
    }
}
