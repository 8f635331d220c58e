package br.com.calvovik.wyrm.melhoria;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * O contrato de um item Wyrm melhorável: quais melhorias aceita, o limite de
 * núcleos e o tier máximo.
 */
public interface PecaMelhoravel {
    /** As melhorias deste item-tipo (ou vazio, se não for apto). */
    List<Melhoria> melhorias(ItemStack pilha);

    /** PISO de nível de uma melhoria: o nível-base recebido de graça.
     *  Núcleos só somam POR CIMA disso. */
    int pisoDe(Melhoria melhoria);

    /** TETO de nível de uma melhoria: o máximo que ela pode atingir. */
    int tetoDe(Melhoria melhoria);

    /** Maior tier deste item-tipo (0 = Tier 1 … 3 = Tier 4). */
    int tierMaximo();

    /** Máximo de núcleos que a peça aguenta. */
    int limiteDeNucleos();
}
