package br.com.calvovik.wyrm.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/** Estado do estabilizador: onde está o orbe (o feixe sai do centro dele até lá) e
 *  o tempo contínuo da animação. */
public class WyrmStabilizerRenderState extends BlockEntityRenderState {

    /** Direção (blocos) do centro do estabilizador até o centro do orbe. */
    public double dx, dy, dz;
    /** Tempo contínuo da animação. */
    public float tempo;
}
