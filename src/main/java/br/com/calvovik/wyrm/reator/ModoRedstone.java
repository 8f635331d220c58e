/*
 * Redstone output modes, addressed by ordinal id and stepped through in a cycle by proximo; each
 * mode maps a reading against its maximum to a 0–15 signal, and the _INV variants mirror it.
 */
package br.com.calvovik.wyrm.reator;

public enum ModoRedstone {
    TEMPERATURA(false), TEMPERATURA_INV(true),
    CAMPO(false), CAMPO_INV(true),
    SATURACAO(false), SATURACAO_INV(true),
    CONVERSAO(false), CONVERSAO_INV(true);

    private static final ModoRedstone[] POR_ID = values();

    public final boolean invertido;

    ModoRedstone(boolean invertido) {
        this.invertido = invertido;
    }

    public static ModoRedstone porId(int id) {
        return id >= 0 && id < POR_ID.length ? POR_ID[id] : TEMPERATURA;
    }

    public int id() {
        return ordinal();
    }

    public ModoRedstone proximo() {
        return POR_ID[(ordinal() + 1) % POR_ID.length];
    }

    public String chave() {
        return "msg.calvovik.reator.modo." + ordinal();
    }

    /// O sinal de redstone, 0–15, para o valor em relação ao máximo. O campo abaixo de 10% dá zero;
    /// a conversão acima de 90% dá o máximo. Os modos invertidos espelham o resultado.
    public int forca(double valor, double maximo) {
        if (maximo == 0) {
            return invertido ? 15 : 0;
        }
        double fracao = valor / maximo;
        // Truncates: half the maximum gives 7, or 8 when inverted.
        int rs = (int) (fracao * 15);
        if (this == CAMPO || this == CAMPO_INV) {
            if (fracao < 0.1) {
                rs = 0;
            }
        } else if ((this == CONVERSAO || this == CONVERSAO_INV) && fracao > 0.9) {
            rs = 15;
        }
        // The clamp covers readings below zero or above the maximum.
        rs = Math.max(0, Math.min(15, rs));
        return invertido ? 15 - rs : rs;
    }
}
