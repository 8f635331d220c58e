package br.com.calvovik.industry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Os quatro atributos de um fluido refinado.
 *
 * <ul>
 *   <li>{@code eficiencia} — junto com a sinergia, dá a eficiência efetiva.</li>
 *   <li>{@code durabilidade} — multiplica o consumo por queima.</li>
 *   <li>{@code estabilidade} — define o resfriamento.</li>
 *   <li>{@code sinergia} — {@code 0.0} é o fluido puro; qualquer outro valor o torna
 *       uma <b>liga</b>.</li>
 * </ul>
 */
public record AtributosDoFluido(double eficiencia, double durabilidade, double estabilidade, double sinergia) {

    public static final Codec<AtributosDoFluido> CODEC = RecordCodecBuilder.create(b -> b.group(
            Codec.DOUBLE.fieldOf("eficiencia").forGetter(AtributosDoFluido::eficiencia),
            Codec.DOUBLE.fieldOf("durabilidade").forGetter(AtributosDoFluido::durabilidade),
            Codec.DOUBLE.fieldOf("estabilidade").forGetter(AtributosDoFluido::estabilidade),
            Codec.DOUBLE.fieldOf("sinergia").forGetter(AtributosDoFluido::sinergia)
    ).apply(b, AtributosDoFluido::new));

    public static final StreamCodec<ByteBuf, AtributosDoFluido> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, AtributosDoFluido::eficiencia,
            ByteBufCodecs.DOUBLE, AtributosDoFluido::durabilidade,
            ByteBufCodecs.DOUBLE, AtributosDoFluido::estabilidade,
            ByteBufCodecs.DOUBLE, AtributosDoFluido::sinergia,
            AtributosDoFluido::new);

    /** A água; também serve de padrão. */
    public static final AtributosDoFluido AGUA = new AtributosDoFluido(1.0, 4.0, 1.0, 0.0);
    /** O éter. */
    public static final AtributosDoFluido ENDER = new AtributosDoFluido(1.0, 1.0, 1.0 / 0.6, 0.0);

    public static final AtributosDoFluido PADRAO = AGUA;

    /** Forja uma liga direto dos números. */
    public static AtributosDoFluido liga(double eficiencia, double durabilidade, double estabilidade, double sinergia) {
        return new AtributosDoFluido(eficiencia, durabilidade, estabilidade, sinergia);
    }

    /** Um puro, sem sinergia. */
    public static AtributosDoFluido puro(double eficiencia, double durabilidade, double estabilidade) {
        return new AtributosDoFluido(eficiencia, durabilidade, estabilidade, 0.0);
    }

    /**
     * Quanto se gasta numa queima: as células vezes a durabilidade, arredondado para cima,
     * nunca menos que 1.
     */
    public int consumoPorQueima(int celulas) {
        return Math.max(1, (int) Math.ceil(celulas * durabilidade));
    }

    /**
     * Carga térmica onde a temperatura para de subir. Cresce com a eficiência efetiva,
     * entre o piso 0.25 e o teto 0.98.
     */
    public double nivelEstavel() {
        double m = Math.max(1.0, eficienciaEfetiva());
        return Math.min(0.98, Math.max(0.25, 0.25 + 0.365 * (m - 1.0)));
    }

    /** Resfriamento, proporcional à estabilidade. */
    public double resfriamento() {
        return 6.0 * estabilidade;
    }

    /** Eficiência com a sinergia embutida. */
    public double eficienciaEfetiva() {
        return eficiencia * (1.0 + sinergia);
    }

    /** Uma liga é qualquer fluido com sinergia diferente de zero. */
    public boolean ehLiga() {
        return sinergia != 0.0;
    }

    /**
     * Cor a atribuir ao fluido refinado. O matiz responde à eficiência efetiva menos a
     * estabilidade, e a saturação e o brilho à sinergia.
     *
     * <p>Os intervalos nunca chegam ao vermelho puro nem ao brilho cheio. Calculada a cada
     * consulta.
     */
    public int cor() {
        double calor = trava((eficienciaEfetiva() - estabilidade) / 2.0 + 0.5);
        double matiz = entre(185.0, 20.0, calor);
        double forca = trava(0.5 + sinergia * 1.6);
        return hsv(matiz, entre(0.45, 0.85, forca), entre(0.62, 0.96, forca));
    }

    private static int hsv(double h, double s, double v) {
        double c = v * s;
        double x = c * (1.0 - Math.abs(h / 60.0 % 2.0 - 1.0));
        double m = v - c;
        double r, g, b;
        if (h < 60) { r = c; g = x; b = 0; }
        else if (h < 120) { r = x; g = c; b = 0; }
        else if (h < 180) { r = 0; g = c; b = x; }
        else if (h < 240) { r = 0; g = x; b = c; }
        else if (h < 300) { r = x; g = 0; b = c; }
        else { r = c; g = 0; b = x; }
        return 0xFF000000 | (canal((r + m) * 255) << 16) | (canal((g + m) * 255) << 8) | canal((b + m) * 255);
    }

    private static double entre(double inicio, double fim, double t) {
        return inicio + (fim - inicio) * t;
    }

    private static double trava(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    private static int canal(double v) {
        return Math.max(0, Math.min(255, (int) Math.round(v)));
    }
}
