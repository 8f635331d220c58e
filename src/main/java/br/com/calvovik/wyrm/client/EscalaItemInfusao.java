/*
 * Picks the item render scale for infusion: four specific core items get fixed scales, and any
 * other stack gets the caller's default.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.world.item.ItemStack;

final class EscalaItemInfusao {

  private EscalaItemInfusao() {}

  static float para(ItemStack pilha, float escalaPadrao) {
    if (pilha.is(WyrmRegistry.NUCLEO_BRUTO.get())) {
      return 0.85484695F;
    }
    if (pilha.is(WyrmRegistry.NUCLEO_WYRM.get())) {
      return 0.77411366F;
    }
    if (pilha.is(WyrmRegistry.NUCLEO_DRAGONITA.get())) {
      return 0.83878547F;
    }
    if (pilha.is(WyrmRegistry.NUCLEO_VOID.get())) {
      return 0.8225037F;
    }
    return escalaPadrao;
  }
}
