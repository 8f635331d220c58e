package br.com.calvovik.wyrm.client;

import br.com.calvovik.client.PainelMagnatas;
import br.com.calvovik.wyrm.menu.FerramentaMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tela do menu de ferramenta: painel, slots ativos e a peça no canto com o seu nome.
 */
public class FerramentaScreen extends AbstractContainerScreen<FerramentaMenu> {

  public FerramentaScreen(FerramentaMenu menu, Inventory inv, Component titulo) {
    super(menu, inv, titulo, 198, 127);
  }

  @Override
  public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float parcial) {
    super.extractBackground(g, mx, my, parcial);
    var x = leftPos;
    var y = topPos;
    PainelMagnatas.painel(g, x, y, imageWidth, imageHeight);

    // Desenha o fundo de cada slot ativo na posição real dele.
    for (var slot : menu.slots) {
      if (slot.isActive()) {
        PainelMagnatas.slot(g, x + slot.x - 1, y + slot.y - 1);
      }
    }
  }

  @Override
  protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
    // Sem peça, mostra o título da tela.
    var peca = menu.peca();
    var nome = peca.isEmpty() ? title : peca.getHoverName();
    PainelMagnatas.slot(g, 6, 4);
    g.item(peca, 7, 5);
    PainelMagnatas.texto(g, font, nome, 28, 8, 0xFF37424A);
    PainelMagnatas.texto(g, font, playerInventoryTitle, 8, 34, 0xFF6A7680);
  }
}
