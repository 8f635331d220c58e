package br.com.calvovik.wyrm.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/** Estado do pilone: em qual direção está o orbe e se a energia sai ou entra. */
public class WyrmPylonRenderState extends BlockEntityRenderState {

    public boolean temOrbe;
    /** Direção (blocos) até o orbe; válido se {@link #temOrbe}. */
    public int dx, dy, dz;
    /** {@code true} = a energia sai deste pilone rumo ao orbe. */
    public boolean saida;
    /** Fluxo do pilone. */
    public float fluxo;
    /** Tempo contínuo (game time + partial tick). */
    public float tempo;
}
