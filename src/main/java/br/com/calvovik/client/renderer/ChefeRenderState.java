/*
 * Render state shared by several renderers, adding only the attack animation progress copied from
 * the entity each frame.
 */
package br.com.calvovik.client.renderer;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

// Magnatas — estado de render extraído da fera no tick. Carrega o progresso
// da animação de ataque.
public class ChefeRenderState extends LivingEntityRenderState {
    public float ataque;
}
