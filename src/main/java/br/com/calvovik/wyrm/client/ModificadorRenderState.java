/*
 * Holds the interpolated rotation angle and the item model that ModificadorRenderer copies out of
 * the block entity each frame; peca is null when nothing is drawn.
 */
package br.com.calvovik.wyrm.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.jetbrains.annotations.Nullable;

public class ModificadorRenderState extends BlockEntityRenderState {
   public float giro;
   @Nullable
   public ItemStackRenderState peca;
}
