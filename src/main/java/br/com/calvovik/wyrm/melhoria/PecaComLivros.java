package br.com.calvovik.wyrm.melhoria;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Peça que só tem a bancada de livros: entra na tela de livros (FerramentaMenu) como
 * melhorável, mas não aceita nenhuma melhoria nem núcleo.
 */
public interface PecaComLivros extends PecaMelhoravel {

    @Override
    default List<Melhoria> melhorias(ItemStack pilha) { return List.of(); }

    @Override
    default int pisoDe(Melhoria melhoria) { return 0; }

    @Override
    default int tetoDe(Melhoria melhoria) { return 0; }

    /** Sem tier: nenhum núcleo cabe. */
    @Override
    default int tierMaximo() { return -1; }

    @Override
    default int limiteDeNucleos() { return 0; }
}
