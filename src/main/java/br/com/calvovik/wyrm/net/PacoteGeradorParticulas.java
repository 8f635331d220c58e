/*
 * Carries one adjustment for the particle generator as a numeric field code and a double value;
 * the constants are the codes, and CODEC writes the code as a VarInt followed by the value as an
 * 8-byte double.
 */
package br.com.calvovik.wyrm.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Ajuste do gerador de partículas: qual campo e o valor novo. */
public record PacoteGeradorParticulas(int campo, double valor) implements CustomPacketPayload {

    /**
     * Codes run from 100 to 105; whatever kind of setting each code selects, its new value travels
     * in the one double component, so any conversion from double is left to the receiver.
     */
    public static final int PARTICULAS_ATIVAS = 100;
    public static final int COLISAO = 101;
    public static final int FEIXE_ATIVO = 102;
    public static final int NUCLEO_VISIVEL = 103;
    public static final int PAGINA = 104;
    public static final int GRAVAR_NOTA = 105;

    public static final CustomPacketPayload.Type<PacoteGeradorParticulas> TIPO =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("calvovik", "gerador_particulas"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PacoteGeradorParticulas> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, PacoteGeradorParticulas::campo,
                    ByteBufCodecs.DOUBLE, PacoteGeradorParticulas::valor,
                    PacoteGeradorParticulas::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TIPO;
    }
}
