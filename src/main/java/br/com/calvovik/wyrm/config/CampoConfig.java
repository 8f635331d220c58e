/*
 * Describes one per-item setting as a key, a display format and an integer range, and turns a
 * stored int into the text shown, the next step or the real number. Every value is kept as an int;
 * DECIMOS fields store tenths, so the factory scales the maximum up and real divides back down.
 */
package br.com.calvovik.wyrm.config;

import java.util.Locale;

import net.minecraft.network.chat.Component;

// Um campo configurável de uma peça: chave, formato de exibição e faixa de valores inteiros.
// Valores fracionários são guardados multiplicados por dez (formato DECIMOS).
public record CampoConfig(String chave, Formato formato, int minimo, int maximo, int padrao) {

    public enum Formato { NUMERO, AREA, LIGA_DESLIGA, PORCENTAGEM, DECIMOS }

    /**
     * AREA stores a radius from 0, and mostra turns it into a square side, so 2 shows as 5x5.
     */
    public static CampoConfig area(String chave, int maximo) {
        return new CampoConfig(chave, Formato.AREA, 0, maximo, 0);
    }

    public static CampoConfig numero(String chave, int minimo, int maximo, int padrao) {
        return new CampoConfig(chave, Formato.NUMERO, minimo, maximo, padrao);
    }

    public static CampoConfig ligaDesliga(String chave, boolean padrao) {
        return new CampoConfig(chave, Formato.LIGA_DESLIGA, 0, 1, padrao ? 1 : 0);
    }

    // faixa de 0 a 100, percorrida de dez em dez
    public static CampoConfig porcentagem(String chave, int padrao) {
        return new CampoConfig(chave, Formato.PORCENTAGEM, 0, 100, padrao);
    }

    /**
     * The maximum is rounded to tenths, so 2.5 becomes 25, and the default is always 0.
     */
    public static CampoConfig decimos(String chave, double maximo) {
        return new CampoConfig(chave, Formato.DECIMOS, 0, (int) Math.round(maximo * 10), 0);
    }

    // converte o valor guardado para o número real (DECIMOS é dividido por dez)
    public static double real(int valor, Formato formato) {
        return formato == Formato.DECIMOS ? valor / 10.0 : valor;
    }

    public Component rotulo() {
        return Component.translatable("gui.calvovik.campo." + chave);
    }

    public Component mostra(int valor) {
        return switch (formato) {
            case NUMERO -> Component.literal(Integer.toString(valor));
            case AREA -> {
                int lado = valor * 2 + 1;
                yield Component.literal(lado + "x" + lado);
            }
            // Any non-zero value counts as on, not just 1.
            case LIGA_DESLIGA -> Component.translatable(
                    valor != 0 ? "gui.calvovik.campo.on" : "gui.calvovik.campo.off");
            case PORCENTAGEM -> Component.literal(valor + "%");
            // Locale.ROOT keeps the decimal separator a dot under any system locale, so 25 shows
            // as 2.5.
            case DECIMOS -> Component.literal(String.format(Locale.ROOT, "%.1f", valor / 10.0));
        };
    }

    // a porcentagem anda de dez em dez; os demais formatos de um em um
    public int passo() {
        return formato == Formato.PORCENTAGEM ? 10 : 1;
    }

    public double real(int valor) {
        return real(valor, formato);
    }

    /**
     * Config clamps with this both when reading and when writing.
     */
    public int limita(int valor) {
        return Math.max(minimo, Math.min(maximo, valor));
    }

    // próximo valor da ciclagem: avança um passo e volta ao mínimo ao estourar o máximo
    public int proximo(int valor) {
        int proposto = valor + passo();
        // Wraps to minimo instead of clamping. A percentage at 100 proposes 110 and returns to 0,
        // and a value off the step grid, such as 95, also jumps to 0.
        return proposto > maximo ? minimo : proposto;
    }
}
