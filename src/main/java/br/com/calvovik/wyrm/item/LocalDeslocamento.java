package br.com.calvovik.wyrm.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Um ponto salvo do mapa: dimensão, posição, rotação, nome e marcador de protegido.
 *
 * <p>{@code nome} vazio significa "sem nome": o rótulo cai nas coordenadas.</p>
 */
public record LocalDeslocamento(ResourceKey<Level> dimensao, Vec3 posicao,
                                float rotacaoY, float rotacaoX, String nome, boolean protegido) {

    public static final Codec<LocalDeslocamento> CODEC = RecordCodecBuilder.create(i -> i.group(
            Level.RESOURCE_KEY_CODEC.fieldOf("dimensao").forGetter(LocalDeslocamento::dimensao),
            Vec3.CODEC.fieldOf("posicao").forGetter(LocalDeslocamento::posicao),
            Codec.FLOAT.optionalFieldOf("rotacao_y", 0f).forGetter(LocalDeslocamento::rotacaoY),
            Codec.FLOAT.optionalFieldOf("rotacao_x", 0f).forGetter(LocalDeslocamento::rotacaoX),
            Codec.STRING.optionalFieldOf("nome", "").forGetter(LocalDeslocamento::nome),
            Codec.BOOL.optionalFieldOf("protegido", false).forGetter(LocalDeslocamento::protegido)
    ).apply(i, LocalDeslocamento::new));

    public static final StreamCodec<ByteBuf, LocalDeslocamento> STREAM_CODEC = StreamCodec.composite(
            ResourceKey.streamCodec(Registries.DIMENSION), LocalDeslocamento::dimensao,
            Vec3.STREAM_CODEC, LocalDeslocamento::posicao,
            ByteBufCodecs.FLOAT, LocalDeslocamento::rotacaoY,
            ByteBufCodecs.FLOAT, LocalDeslocamento::rotacaoX,
            ByteBufCodecs.STRING_UTF8, LocalDeslocamento::nome,
            ByteBufCodecs.BOOL, LocalDeslocamento::protegido,
            LocalDeslocamento::new);

    /** Localização atual de {@code quem}, sem nome — o rótulo mostra as coordenadas. */
    public static LocalDeslocamento de(Entity quem) {
        return de(quem, "");
    }

    /** Localização atual de {@code quem}, já com o {@code nome} guardado. */
    public static LocalDeslocamento de(Entity quem, String nome) {
        return new LocalDeslocamento(quem.level().dimension(), quem.position(),
                quem.getYRot(), quem.getXRot(), nome, false);
    }

    /** A mesma localização com outro nome — o termo é um registro imutável. */
    public LocalDeslocamento comNome(String novo) {
        return new LocalDeslocamento(dimensao, posicao, rotacaoY, rotacaoX, novo, protegido);
    }

    /** A mesma localização com o marcador de protegido alterado. */
    public LocalDeslocamento comProtecao(boolean valor) {
        return new LocalDeslocamento(dimensao, posicao, rotacaoY, rotacaoX, nome, valor);
    }

    /** O nome guardado, ou as coordenadas (truncadas) como rótulo de falta. */
    public String rotulo() {
        if (!nome.isBlank()) return nome;
        return "%d, %d, %d".formatted((int) posicao.x, (int) posicao.y, (int) posicao.z);
    }

    /** ID da dimensão (ex.: {@code minecraft:the_nether}). */
    public String nomeDaDimensao() {
        return dimensao.identifier().toString();
    }

    /**
     * Manda {@code quem} para este ponto.
     *
     * @return a entidade no destino; {@code null} fora do servidor ou se o nível de
     *         destino não existe.
     */
    @Nullable
    public Entity envia(Entity quem) {
        if (!(quem.level() instanceof ServerLevel aqui)) return null;
        ServerLevel destino = aqui.getServer().getLevel(dimensao);
        if (destino == null) return null;
        return quem.teleport(new TeleportTransition(destino, posicao, Vec3.ZERO,
                rotacaoY, rotacaoX, TeleportTransition.DO_NOTHING));
    }
}
