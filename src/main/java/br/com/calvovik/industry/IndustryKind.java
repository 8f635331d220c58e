package br.com.calvovik.industry;

/** Tipo de processamento: define o id e o nº de tanques de entrada. */
public enum IndustryKind {
    FERMENTER("fermenter", 2),
    DISTILLER("distiller", 2),
    EXTRACTOR("extractor", 2),
    REFINERY("refinery", 2),
    ALLOY_MIXER("alloy_mixer", 3),// 3 líquidos -> liga
    FUEL_CONDENSER("fuel_condenser", 1);

    public final String id;
    public final int entradas;
    IndustryKind(String id, int entradas) { this.id = id; this.entradas = entradas; }

    /** Índice do tanque de saída (os de entrada ocupam 0..N-1). */
    public int saida() { return entradas; }
    /** Quantidade total de tanques (entradas + 1 de saída). */
    public int tanques() { return entradas + 1; }

    public static IndustryKind byId(String id) {
        for (var k : values()) if (k.id.equals(id)) return k;
        throw new IllegalArgumentException(id);
    }
}
