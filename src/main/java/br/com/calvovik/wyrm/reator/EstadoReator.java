/*
 * Reactor states whose ids are their ordinals; porId turns any out-of-range id into DESLIGADO, so
 * reordering the constants changes what existing ids mean.
 */
package br.com.calvovik.wyrm.reator;

public enum EstadoReator {
    DESLIGADO, CARREGANDO, LIGADO, PARANDO, INVALIDO;

    private static final EstadoReator[] POR_ID = values();

    public static EstadoReator porId(int id) {
        return id >= 0 && id < POR_ID.length ? POR_ID[id] : DESLIGADO;
    }

    public int id() {
        return ordinal();
    }

    /// Verdadeiro quando o reator está ligado ou parando.
    public boolean rodando() {
        return this == LIGADO || this == PARANDO;
    }
}
