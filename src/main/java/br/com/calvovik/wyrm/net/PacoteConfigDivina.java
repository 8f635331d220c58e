/*
 * Carries one divine-configuration option as a field name and an int value, with the same wire
 * layout as PacoteConfig but its own TIPO id, so receivers tell the two apart by type rather than
 * by content.
 */
package br.com.calvovik.wyrm.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Uma opção das configurações divinas: o nome do campo como String e o valor como int.
 */
public record PacoteConfigDivina(String campo, int valor) implements CustomPacketPayload {

    public static final Type<PacoteConfigDivina> TIPO =
            new Type<>(Identifier.fromNamespaceAndPath("calvovik", "divine_config"));

    /**
     * Name first as UTF-8, then value as a VarInt; renaming or reordering components changes the
     * byte layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacoteConfigDivina> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, PacoteConfigDivina::campo,
                    ByteBufCodecs.VAR_INT, PacoteConfigDivina::valor,
                    PacoteConfigDivina::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TIPO;
    }
}
