/*
 * Keeps an energy amount and a capacity as BigInteger so totals beyond long range stay exact,
 * while exposing int and long views clamped to those types for code that needs them. Setters and
 * non-simulated transfers keep energy within 0..capacity and call the aoMudar callback after
 * changing state.
 */
package br.com.calvovik.wyrm.energy;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Armazenamento de energia com precisão arbitrária. */
public class WyrmEnergyStorage {
    /** Limite das leituras em long; o valor real segue em BigInteger. */
    private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);
    private BigInteger energia = BigInteger.ZERO;
    private BigInteger capacidade;
    private final Runnable aoMudar;

    public WyrmEnergyStorage(long capacidade, Runnable aoMudar) {
        this.capacidade = BigInteger.valueOf(Math.max(0, capacidade));
        this.aoMudar = aoMudar;
    }

    public long getEnergia() { return energia.min(MAX_LONG).longValue(); }
    public long getCapacidade() { return capacidade.min(MAX_LONG).longValue(); }
    public BigInteger getEnergiaExata() { return energia; }
    public BigInteger getCapacidadeExata() { return capacidade; }

    public double fracao() {
        // DECIMAL64 keeps 16 significant digits, enough for a double, and avoids the exception
        // BigDecimal division throws on non-terminating quotients such as 1/3.
        return capacidade.signum() == 0 ? 0 : new BigDecimal(energia)
                .divide(new BigDecimal(capacidade), MathContext.DECIMAL64).doubleValue();
    }

    public int receber(int quanto, boolean simular) {
        if (quanto <= 0) return 0;
        // Energy never exceeds capacity, so the free space is non-negative and the min with an int
        // keeps it in int range; with capacity 100, energy 90 and quanto 50, aceito is 10.
        int aceito = capacidade.subtract(energia).min(BigInteger.valueOf(quanto)).intValue();
        // A simulated call reports the same amount but neither changes energy nor notifies.
        if (aceito > 0 && !simular) { energia = energia.add(BigInteger.valueOf(aceito)); aoMudar.run(); }
        return Math.max(0, aceito);
    }

    public int extrair(int quanto, boolean simular) {
        if (quanto <= 0) return 0;
        int retirado = energia.min(BigInteger.valueOf(quanto)).intValue();
        if (retirado > 0 && !simular) { energia = energia.subtract(BigInteger.valueOf(retirado)); aoMudar.run(); }
        return Math.max(0, retirado);
    }

    public void setEnergia(long valor) { setEnergiaExata(BigInteger.valueOf(Math.max(0, valor))); }

    public void setEnergiaExata(BigInteger valor) {
        // Clamps to 0..capacity and notifies even when the value is unchanged.
        energia = valor.max(BigInteger.ZERO).min(capacidade);
        aoMudar.run();
    }

    /** Altera a capacidade, limitando a energia armazenada a ela. */
    public void setCapacidade(long nova) { setCapacidadeExata(BigInteger.valueOf(Math.max(0, nova))); }

    public void setCapacidadeExata(BigInteger nova) {
        nova = nova.max(BigInteger.ZERO);
        // An unchanged capacity returns early without notifying; a smaller one cuts the stored
        // energy down to it.
        if (nova.equals(capacidade)) return;
        capacidade = nova;
        if (energia.compareTo(capacidade) > 0) energia = capacidade;
        aoMudar.run();
    }

    public int espacoVisivel() {
        return capacidade.subtract(energia).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
    }

    public int estoqueVisivel() {
        return energia.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
    }

    public int percentual() {
        // Integer division floors, so 999 of 1000 shows 99.
        return capacidade.signum() == 0 ? 0
                : energia.multiply(BigInteger.valueOf(100)).divide(capacidade).intValue();
    }

    /** Formata com agrupamento de milhares no padrão pt-BR. */
    public static String formata(BigInteger valor) {
        // %,d groups thousands with dots in pt-BR, so 1234567 becomes 1.234.567.
        return String.format(Locale.forLanguageTag("pt-BR"), "%,d", valor);
    }

    public static Component formataCapacidade(BigInteger capacidade) {
        return capacidade.equals(WyrmCoreTier.CAPACIDADE_FINAL)
                ? Component.translatable("gui.calvovik.nucleo.infinita")
                : Component.literal(formata(capacidade));
    }
}
