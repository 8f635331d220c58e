/*
 * Carries one deslocador action as an operation code plus three generic arguments; the constants
 * name the codes used in funcao, and de builds the common case that needs only a code and an
 * index.
 */
package br.com.calvovik.wyrm.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Ações do deslocador. O "funcao" escolhe a operação; "indice", "texto" e "bandeira" são seus
 * argumentos.
 */
public record PacoteDeslocador(int funcao, int indice, String texto, boolean bandeira) implements CustomPacketPayload {

    /**
     * Operation codes 0 through 8 for funcao; nothing in the record restricts a received funcao to
     * these values.
     */
    public static final int NOVO_DESTINO = 0;
    public static final int REMOVER = 1;
    public static final int RENOMEAR = 2;
    public static final int TRAVAR = 3;
    public static final int SELECIONAR = 4;
    public static final int ABASTECER = 5;
    public static final int GRAVAR_AQUI = 6;
    public static final int TELEPORTAR = 7;
    public static final int MOVER = 8;

    public static final Type<PacoteDeslocador> TIPO =
            new Type<>(Identifier.fromNamespaceAndPath("calvovik", "deslocador"));

    /**
     * Field order on the wire is funcao, indice, texto, bandeira; both ints are VarInts, so a
     * negative indice still round-trips but takes the full five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PacoteDeslocador> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, PacoteDeslocador::funcao,
                    ByteBufCodecs.VAR_INT, PacoteDeslocador::indice,
                    ByteBufCodecs.STRING_UTF8, PacoteDeslocador::texto,
                    ByteBufCodecs.BOOL, PacoteDeslocador::bandeira,
                    PacoteDeslocador::new);

    /** Ação só com função e índice (texto vazio, bandeira falsa). */
    public static PacoteDeslocador de(int funcao, int indice) {
        // Empty text and false flag are filler so the codec always has all four fields to write.
        return new PacoteDeslocador(funcao, indice, "", false);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TIPO;
    }
}
