package br.com.calvovik.wyrm.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Abre a {@link TelaNucleoWyrm} para o bloco na posicao dada.
 */
public final class AbreTelaDoNucleo {

    private AbreTelaDoNucleo() {}

    public static void abre(BlockPos pos) {
        Minecraft.getInstance().setScreen(new TelaNucleoWyrm(pos));
    }
}
