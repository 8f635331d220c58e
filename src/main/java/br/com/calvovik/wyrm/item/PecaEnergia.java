package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.world.item.ItemStack;

/**
 * Contrato de um item que armazena FE num componente.
 */
public interface PecaEnergia {

    /** Capacidade base da peça (antes de melhorias), em FE. */
    int capacidade();

    /** Capacidade efetiva com as melhorias aplicadas; por padrão, a capacidade base. */
    default int capacidade(ItemStack pilha) {
        return capacidade();
    }

    /** Carga atual da peça, em FE. Lê o DataComponent; nunca negativa. */
    default int carga(ItemStack pilha) {
        return Math.max(0, pilha.getOrDefault(WyrmRegistry.ENERGIA_ITEM.get(), 0));
    }

    /** Taxa máxima que a peça aceita receber por chamada (FE/chamada). */
    int maxRecebe();

    /** Taxa máxima que a peça entrega por chamada (FE/chamada). */
    int maxEntrega();

    /**
     * Recebe até {@code quanto} FE, limitado à capacidade livre.
     * @return quanto foi efetivamente aceito (≤ {@code quanto}).
     */
    int recebe(ItemStack pilha, int quanto, boolean simular);

    /**
     * Entrega até {@code quanto} FE, limitado à carga atual.
     * @return quanto foi efetivamente retirado (≤ {@code quanto}).
     */
    int entrega(ItemStack pilha, int quanto, boolean simular);

    /**
     * Pilha resultante quando a peça fica cheia; por padrão, a própria pilha.
     */
    default ItemStack quandoEnche(ItemStack pilha) {
        return pilha;
    }
}
