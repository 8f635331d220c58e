package br.com.calvovik.wyrm.client;

import br.com.calvovik.client.PainelMagnatas;
import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;
import br.com.calvovik.wyrm.menu.ModificadorMenu;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Tela do Modificador: mostra as melhorias da peça e os botões para aplicar
 * ou tirar seus núcleos, com uma engrenagem que gira sozinha ao fundo.
 */
public class ModificadorScreen extends AbstractContainerScreen<ModificadorMenu> {

    private static final Identifier ARTE =
            Identifier.fromNamespaceAndPath("calvovik", "textures/gui/modificador.png");

    private static final Identifier ENGRENAGEM =
            Identifier.fromNamespaceAndPath("calvovik", "textures/block/wyrm/modificador_engrenagem.png");

    private static final int BASE = 90;

    public ModificadorScreen(ModificadorMenu menu, Inventory inv, Component titulo) {
        super(menu, inv, titulo, 176, 190);
    }

    /*
     * Geometria. Cada melhoria ganha uma faixa: o desenho em cima, os
     * botões debaixo.
     */

    /** Largura de uma faixa. Espalha as melhorias pela janela toda. */
    private int espaco(int quantas) {
        return (imageWidth - 6) / Math.max(1, quantas);
    }

    private int coluna(int i, int quantas) {
        int e = espaco(quantas);
        return i * e + (e - 23) / 2 + 4;
    }


    /** Pinta o fundo da tela: o corpo da janela, a engrenagem e os slots, um quadro cada. */
    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        super.extractBackground(g, mx, my, parcial);

        int x = leftPos;
        int y = topPos;
        PainelMagnatas.painel(g, x, y, imageWidth, imageHeight);

        float giro = (Util.getMillis() % 36000L) / 100.0F;
        g.pose().pushMatrix();
        g.pose().rotateAbout((float) Math.toRadians(giro), x + 120.0F, y + 56.0F);
        g.blit(RenderPipelines.GUI_TEXTURED, ENGRENAGEM,
                x + 70, y + 6, 0.0F, 0.0F, 100, 100, 128, 128, 0x40FFFFFF);
        g.pose().popMatrix();

        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            caixaSlot(g, x + slot.x - 1, y + slot.y - 1);
        }
    }

    /** O quadro de um slot. */
    private void caixaSlot(GuiGraphicsExtractor g, int x, int y) {
        PainelMagnatas.slot(g, x, y);
    }

    /** Desenha o resumo dos núcleos e, para cada melhoria, sua gravura e seus botões. */
    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
        PainelMagnatas.titulo(g, font, title, 0, imageWidth, 6);

        List<Melhoria> lista = menu.melhoriasDaPeca();
        if (lista.isEmpty()) {
            // Sem melhorias, só o aviso para pôr uma peça.
            g.text(font, playerInventoryTitle, 8, imageHeight - 94, 0xFF37424A, false);
            g.text(font, Component.literal("Ponha uma peça"), 8, 30, 0xFF6A7680, false);
            return;
        }

        int cap = menu.limite();
        int usados = menu.usados();
        g.text(font, Component.literal("Núcleos"), 4, 18, 0xFF3FA85E, false);
        g.text(font, Component.literal("Cabem"), 4, 30, 0xFF37424A, false);
        g.text(font, Component.literal(">" + cap), 4, 39, 0xFF37424A, false);
        g.text(font, Component.literal("Postos"), 4, 51, 0xFF37424A, false);
        g.text(font, Component.literal(">" + usados), 4, 60, 0xFF37424A, false);
        g.text(font, Component.literal("Livres"), 4, 72, 0xFF37424A, false);
        g.text(font, Component.literal(">" + (cap - usados)), 4, 81, 0xFF37424A, false);

        ItemStack peca = menu.peca();
        int tierMax = menu.tierMaximo();
        int rx = mx - leftPos;
        int ry = my - topPos;

        for (int i = 0; i < lista.size(); i++) {
            Melhoria m = lista.get(i);
            int cx = coluna(i, lista.size());

            // A gravura da melhoria sobre seu quadro.
            arte(g, cx, 90, 0, 190, 24, 24);
            arte(g, cx + 3, 93, m.indice * 18, 220, 18, 18);

            // Os pontos que a peça já carrega deste tipo, em algarismo.
            arte(g, cx + 2, 80, 126, 190, 20, 11);
            texto(g, String.valueOf(Melhorias.pontos(peca, m)), cx + 12, 82);

            int[] nucleos = Melhorias.nucleos(peca, m);
            for (int t = 0; t <= tierMax && t < nucleos.length; t++) {
                int ly = 114 + t * 18;
                // O núcleo do tier.
                arte(g, cx + 3, ly, 24 + t * 18, 190, 18, 18);
                // Quantos núcleos deste tier estão na peça.
                texto(g, String.valueOf(nucleos[t]), cx + 12, ly + 5);

                // Os dois botões, embaixo do núcleo, pintados só quando valem.
                int by = 123 + t * 18;
                if (Melhorias.podeAplicar(peca, m, t)) {
                    boolean sob = dentro(rx, ry, cx, by, 8, 8);
                    if (!temNoBolso(t)) {
                        // Sem o núcleo no bolso, o botão deixa de acender.
                        arte(g, cx, by, 24, 208, 8, 8);
                    } else {
                        arte(g, cx, by, 32 + (sob ? 8 : 0), 208, 8, 8);
                    }
                }
                if (nucleos[t] > 0) {
                    boolean sob = dentro(rx, ry, cx + 16, by, 8, 8);
                    arte(g, cx + 16, by, 56 + (sob ? 8 : 0), 208, 8, 8);
                }
            }
        }
    }

    /** Desenha um recorte da textura da tela. */
    private void arte(GuiGraphicsExtractor g, int x, int y, int u, int v, int w, int h) {
        g.blit(RenderPipelines.GUI_TEXTURED, ARTE, x, y, u, v, w, h, 256, 256);
    }

    /** Um número centrado num ponto — usado nos pontos e nas quantidades. */
    private void texto(GuiGraphicsExtractor g, String s, int cx, int y) {
        g.text(font, Component.literal(s), cx - font.width(s) / 2, y, 0xFF37424A, false);
    }

    private static boolean dentro(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Há, no inventário do jogador, o núcleo deste tier? */
    private boolean temNoBolso(int tier) {
        Item nucleo = WyrmRegistry.nucleoDoTier(tier);
        if (nucleo == null || minecraft == null || minecraft.player == null) return false;
        return minecraft.player.getInventory().contains(p -> p.is(nucleo));
    }


    /** Detecta o clique nos botões. */
    @Override
    public boolean mouseClicked(MouseButtonEvent evento, boolean duploClique) {
        if (evento.button() != 0) return super.mouseClicked(evento, duploClique);

        List<Melhoria> lista = menu.melhoriasDaPeca();
        int rx = (int) evento.x() - leftPos;
        int ry = (int) evento.y() - topPos;
        int tierMax = menu.tierMaximo();
        ItemStack peca = menu.peca();

        for (int i = 0; i < lista.size(); i++) {
            Melhoria m = lista.get(i);
            int cx = coluna(i, lista.size());

            int[] nucleos = Melhorias.nucleos(peca, m);
            for (int t = 0; t <= tierMax && t < nucleos.length; t++) {
                int by = 123 + t * 18;
                if (dentro(rx, ry, cx, by, 8, 8)
                        && Melhorias.podeAplicar(peca, m, t) && temNoBolso(t)) {
                    return manda(m, t, false);
                }
                if (dentro(rx, ry, cx + 16, by, 8, 8) && nucleos[t] > 0) {
                    return manda(m, t, true);
                }
            }
        }
        return super.mouseClicked(evento, duploClique);
    }

    private boolean manda(Melhoria m, int tier, boolean removendo) {
        if (minecraft == null || minecraft.gameMode == null) return false;
        int id = m.indice * 8 + tier * 2 + (removendo ? ModificadorMenu.REMOVER : 0);
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        minecraft.getSoundManager()
                .play(SimpleSoundInstance
                        .forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        return true;
    }

    /** Ao lado da janela, mostra a dica da peça. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        super.extractRenderState(g, mx, my, parcial);

        ItemStack peca = menu.peca();
        if (peca.isEmpty()) return;

        List<Component> linhas = new ArrayList<>();
        Melhorias.dica(peca, linhas::add);
        if (linhas.isEmpty()) return;

        int largura = 0;
        for (Component c : linhas) largura = Math.max(largura, font.width(c));

        int x = leftPos + imageWidth + 4;
        int y = topPos + 16;
        PainelMagnatas.painel(g, x - 4, y - 4, largura + 8, linhas.size() * 10 + 8);
        for (int i = 0; i < linhas.size(); i++) {
            g.text(font, linhas.get(i), x, y + i * 10, 0xFF37424A, false);
        }
    }
}
