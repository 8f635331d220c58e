package br.com.calvovik.wyrm.client;

/**
 * A curva de cada item na infusão: sobe em ordem, gira enquanto converge
 * para o centro e, no fim, funde encolhendo.
 */
public final class TrajetoriaInfusao {

    /** Ordem em que cada item começa a subir. */
    private static final int[] ORDEM = {0, 2, 4, 6, 1, 7, 3, 5};

    private TrajetoriaInfusao() {}

    /** Posição do item, sua escala e quanto ele já subiu. */
    public record Ponto(double x, double y, double z, float escala, float elevacao) {}

    public static float suave(float valor) {
        float t = Math.clamp(valor, 0F, 1F);
        return t * t * (3F - 2F * t);
    }

    public static Ponto item(int indice, int dx, int dz, float progresso) {
        float p = Math.clamp(progresso, 0F, 1F);
        float sobe = suave((p - 0.015F - ORDEM[indice] * 0.0275F) / 0.1F);
        float converge = suave((p - 0.32F) / 0.68F);
        float funde = suave((p - 0.88F) / 0.12F);
        double giro = 8D * Math.PI * suave((p - 0.15F) / 0.85F) * sobe;
        double c = Math.cos(giro);
        double s = Math.sin(giro);
        double raio = 1D - converge;
        double x = (dx * c - dz * s) * raio;
        double z = (dx * s + dz * c) * raio;
        double onda = 0.12D * Math.sin(giro + indice) * Math.sin(Math.PI * converge);
        double y = 1.25D + 0.95D * sobe * (1D - funde) + onda;
        return new Ponto(x, y, z, 1.035F * (1F - 0.88F * funde), sobe);
    }

    /** Altura do centro: sobe no começo e volta a descer no fim. */
    public static double alturaCentro(float p) {
        return 1.25D + 0.80D * suave(p / 0.3F) * (1F - suave((p - 0.82F) / 0.18F));
    }
}
