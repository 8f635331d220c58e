/*
 * Lists nine core tiers in ascending order, each with a capacity parsed from a decimal string into
 * BigInteger; T9 has none and falls back to CAPACIDADE_FINAL.
 */
package br.com.calvovik.wyrm.energy;

import java.math.BigInteger;

/** Nove tiers do núcleo Wyrm e suas capacidades. */
public enum WyrmCoreTier {
    T1("50000000"),
    T2("15000000000"),
    T3("4000000000000"),
    T4("1000000000000000"),
    T5("250000000000000000"),
    T6("50000000000000000000"),
    T7("10000000000000000000000"),
    T8("2500000000000000000000000"),
    T9(null);

    /** Capacidade do T9: 2^128 - 2^104. */
    public static final BigInteger CAPACIDADE_FINAL =
            BigInteger.ONE.shiftLeft(128).subtract(BigInteger.ONE.shiftLeft(104));
    private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);
    private final BigInteger capacidade;

    WyrmCoreTier(String capacidade) {
        this.capacidade = capacidade == null ? null : new BigInteger(capacidade);
    }

    /** Capacidade saturada em Long.MAX_VALUE, evitando valor negativo. */
    public long capacidade() { return capacidadeExata().min(MAX_LONG).longValue(); }
    /**
     * T6 and above exceed Long.MAX_VALUE, so their long reading from capacidade() saturates and
     * only this exact value is precise.
     */
    public BigInteger capacidadeExata() { return capacidade == null ? CAPACIDADE_FINAL : capacidade; }

    public WyrmCoreTier proximo() {
        WyrmCoreTier[] v = values();
        // Returns null after T9, the last constant.
        return ordinal() + 1 < v.length ? v[ordinal() + 1] : null;
    }
}
