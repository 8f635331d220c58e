/*
 * Carries one configuration option as a String field name and an int value, serialized by CODEC
 * and identified on the wire by TIPO.
 */
package br.com.calvovik.wyrm.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Uma opção de configuração: o nome do campo como String e o valor como int.
 */
public record PacoteConfig(String campo, int valor) implements CustomPacketPayload {

    public static final Type<PacoteConfig> TIPO =
            new Type<>(Identifier.fromNamespaceAndPath("calvovik", "wyrm_config"));

    /**
     * Writes the name as UTF-8, then the value as a VarInt, and reads them back in that order into
     * the canonical constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacoteConfig> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, PacoteConfig::campo,
                    ByteBufCodecs.VAR_INT, PacoteConfig::valor,
                    PacoteConfig::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TIPO;
    }
}
