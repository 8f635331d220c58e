package br.com.calvovik.wyrm.reator;

/**
 * Pure reactor-core calculations with no world access. passo turns one tick's temperature,
 * saturation and fuel figures into the next temperature and that tick's generation, field drain
 * and fuel use. The other methods derive the required input, the explosion force and the plasma
 * sphere size.
 */
public final class FisicaDoReator {

    public static final double POR_UNIDADE = 96.45061728395062;

    public static final double TEMPERATURA_MAXIMA = 10_000;
    private static final double DESLOCAMENTO_TEMPERATURA = 444.7;
    public static final double TEMPERATURA_DE_DESLIGAR = 2_001;
    public static final double TEMPERATURA_PERIGOSA = 2_000;

    public static final int UNIDADES_POR_LINGOTE = 144;
    public static final int UNIDADES_POR_BLOCO = UNIDADES_POR_LINGOTE * 9;
    public static final int UNIDADES_POR_PEPITA = 16;

    /// π, para o diâmetro a partir do volume.
    private static final double DIVISOR_DO_VOLUME = Math.PI;

    /// Combustível total máximo do núcleo.
    public static final int COMBUSTIVEL_MAXIMO = 10_368;

    /// Resultado de um tique da física do núcleo.
    public record Passo(double temperatura, double variacaoTemperatura, double geracao, int drenoDoCampo, double usoDeCombustivel, double fatorDeDreno) {
    }

    /// A física inteira de um tique: temperatura, geração, dreno do campo e consumo de combustível.
    public static Passo passo(double temperatura, long saturacao, long maxSaturacao, int combustivel, int convertido, double unidade, boolean parando, double multSaida, double multConsumo) {
        double saturacaoFrac = maxSaturacao <= 0 ? 0 : (double) saturacao / maxSaturacao;
        // Saturation is inverted onto 0–99 and temperature mapped onto 0–50 at the maximum; both
        // stay below 100 while temperature is under twice the maximum, so the divisions by 100
        // minus them never hit zero.
        double saturacaoInv = (1 - saturacaoFrac) * 99;
        double tempRel = (temperatura / TEMPERATURA_MAXIMA) * 50.0;
        double denominador = convertido + combustivel - unidade;
        double conversao = denominador == 0 ? -0.3 : ((convertido + unidade) / denominador) * 1.3 - 0.3;
        // Low saturation heats fast: empty saturation gives 99³/1, about 970 000, while full
        // saturation leaves only the 444.7 offset.
        double subidaExpo = (saturacaoInv * saturacaoInv * saturacaoInv) / (100 - saturacaoInv) + DESLOCAMENTO_TEMPERATURA;
        double resistencia = (tempRel * tempRel * tempRel * tempRel) / (100 - tempRel);
        double variacao = (subidaExpo - resistencia * (1 - conversao) + conversao * 1000) / 10000;

        double novaTemperatura;
        // While stopping with saturation at 99% or more and fuel left, the core cools by 1 -
        // conversao per tick instead of following variacao.
        if (parando && saturacao >= maxSaturacao * 0.99 && combustivel > 0) {
            novaTemperatura = temperatura - (1 - conversao);
        } else {
            novaTemperatura = temperatura + variacao * 10;
        }
        double baseMaxPorTique = (maxSaturacao / 1000.0) * multSaida * 1.5;
        double maxPorTique = baseMaxPorTique * (1 + conversao * 2);
        double geracao = (1 - saturacaoFrac) * maxPorTique;
        // The drain and consumption multiplier uses the temperature at the start of the tick: 0 up
        // to 1000, linear up to 1 at 2000, flat up to 8000, then quadratic, so 10 000 gives 1 +
        // 2000² × 0.0000025 = 11.
        double fator = temperatura > 8000 ? 1 + (temperatura - 8000) * (temperatura - 8000) * 0.0000025
            : temperatura > TEMPERATURA_PERIGOSA ? 1
            : temperatura > 1000 ? (temperatura - 1000) / 1000 : 0;

        // The product is capped at Integer.MAX_VALUE before the cast.
        int dreno = (int) Math.min(fator * (1 - saturacaoFrac) * (baseMaxPorTique / 10.923556), Integer.MAX_VALUE);

        double consumo = fator * (1 - saturacaoFrac) * (0.001 * multConsumo);

        return new Passo(novaTemperatura, variacao, geracao, dreno, consumo, fator);
    }

    /// A entrada necessária para cobrir o dreno, aumentada conforme a carga se aproxima do máximo.
    public static double entradaNecessaria(int dreno, double carga, double maxCarga) {
        if (maxCarga <= 0) {
            return dreno;
        }
        double faltando = 1 - carga / maxCarga;
        // Required input grows as the charge fills: at 75% charge the drain is divided by 0.25,
        // giving four times the drain; at or above full it falls back to the plain drain.
        return faltando <= 0 ? dreno : dreno / faltando;
    }

    /// Força da explosão, de 2 a 20, proporcional ao combustível total.
    public static float forcaDaExplosao(int totalCombustivel) {
        // Zero fuel gives 2; COMBUSTIVEL_MAXIMO gives 2 + 10368/10369 × 18, just under 20.
        return 2f + (totalCombustivel / (float) (COMBUSTIVEL_MAXIMO + 1)) * 18f;
    }

    /// Diâmetro da esfera de plasma: o volume do combustível, inflado pela temperatura.
    public static double diametro(int combustivel, int convertido, double temperatura) {
        double volume = (combustivel + convertido) / (double) UNIDADES_POR_BLOCO;
        volume *= 1 + (temperatura / TEMPERATURA_MAXIMA) * 10.0;
        return Math.cbrt(volume / DIVISOR_DO_VOLUME) * 2;
    }

    /// Diâmetro da esfera na temperatura máxima.
    public static double diametroMaximo(int combustivel, int convertido) {
        double volume = (combustivel + convertido) / (double) UNIDADES_POR_BLOCO;
        volume *= 1 + 10.0;
        return Math.cbrt(volume / DIVISOR_DO_VOLUME) * 2;
    }

    private FisicaDoReator() {
    }

    /// Distância entre o núcleo e o estabilizador: o raio máximo mais um bloco.
    public static final int DISTANCIA_ESTABILIZADOR = (int) Math.ceil(diametroMaximo(COMBUSTIVEL_MAXIMO, 0) / 2 + 1);
}
