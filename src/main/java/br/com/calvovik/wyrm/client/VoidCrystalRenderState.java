package br.com.calvovik.wyrm.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/** Estado do cristal. O ângulo de giro entra pronto. */
public class VoidCrystalRenderState extends BlockEntityRenderState {
    public float giro;
    public boolean guardiaoDerrotado;
    public float quebra;
    public float tempo;
}
