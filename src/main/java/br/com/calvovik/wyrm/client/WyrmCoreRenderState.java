package br.com.calvovik.wyrm.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/** Estado extraído do núcleo para o render da esfera de plasma. */
public class WyrmCoreRenderState extends BlockEntityRenderState {
    public boolean online;
    public double fracao;
    public int tierIndice;
    public float tempo;
}
