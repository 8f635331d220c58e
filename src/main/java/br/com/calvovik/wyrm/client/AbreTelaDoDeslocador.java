/*
 * Replaces whatever screen the client currently shows with a fresh TelaDoDeslocador, from a static
 * helper.
 */
package br.com.calvovik.wyrm.client;

import net.minecraft.client.Minecraft;

public final class AbreTelaDoDeslocador {

    private AbreTelaDoDeslocador() {}

    public static void abre() {
        Minecraft.getInstance().setScreen(new TelaDoDeslocador());
    }
}
