/*
 * Mutable holder for data that a renderer copies from a block entity and reads back when drawing.
 * The lists default to empty immutable lists, the item to null, and the item scale to 1.
 */
package br.com.calvovik.wyrm.client;

import java.util.List;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.jetbrains.annotations.Nullable;

public class InfusaoRenderState extends BlockEntityRenderState {
   @Nullable
   public ItemStackRenderState item;
   public float escalaItem = 1.0F;
   public float tempo;
   /**
    * The default is List.of(), which cannot be modified, so callers must assign a new list rather
    * than add to this one.
    */
   public List<int[]> fantasmas = List.of();
   public float progresso;
   public boolean ativo;
   public int cor = 12946175;
   public List<InfusaoRenderState.Ingrediente> ingredientes = List.of();

   public record Ingrediente(int indice, int dx, int dz, ItemStackRenderState item, float escala) {
   }
}
