package br.com.calvovik.item;

/** Formatação dos números das dicas dos itens. */
public final class ToolTips {
    private ToolTips() {}

    /** O número com separador de milhares, como nas telas das máquinas. */
    public static String num(long valor) {
        return String.format("%,d", valor);
    }
}
