/*
 * Draws the creature grinder's container screen from one 256×256 sheet. It paints the window, slot
 * overlays and two bars whose fill comes from the menu's energy and burn counters. The menu's
 * external flag decides which energy pair (stored charge and capacity) feeds the bar and tooltip,
 * and which overlays appear. The default labels are pushed off-screen in init and extractLabels
 * draws nothing, so the title is drawn together with the background instead.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.menu.MoedorCriaturasMenu;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * A tela do moedor de criaturas. A arte vive em uma folha de 256×256: o fundo
 * da janela e, em recortes à parte, os widgets e as barras.
 */
public final class MoedorCriaturasScreen extends AbstractContainerScreen<MoedorCriaturasMenu> {
    private static final Identifier FUNDO = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/gui/moedor_criaturas_original.png");
    private static final int L = 176;
    private static final int A = 162;

    public MoedorCriaturasScreen(
            MoedorCriaturasMenu menu, Inventory inventario, Component titulo
    ) {
        super(menu, inventario, titulo, L, A);
    }

    @Override
    protected void init() {
        super.init();
        // 10_000 places both default labels far below the window, so the base class never shows
        // them on screen.
        titleLabelY = 10_000;
        inventoryLabelY = 10_000;
    }

    private void recorte(
            GuiGraphicsExtractor g,
            int x, int y, int u, int v, int largura, int altura
    ) {
        // A full bar yields a zero-height empty part, and this guard skips that blit instead of
        // drawing nothing-sized cutouts.
        if (largura <= 0 || altura <= 0) return;
        g.blit(RenderPipelines.GUI_TEXTURED, FUNDO,
                leftPos + x, topPos + y, u, v, largura, altura, 256, 256);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        super.extractBackground(g, mx, my, parcial);
        recorte(g, 0, 0, 0, 0, L, A);
        boolean externo = menu.externo();

        if (!externo) recorte(g, 63, 34, 0, 162, 18, 18);
        recorte(g, 97, 34, 18, 162, 18, 18);
        if (!menu.temCombustivel() && !externo) recorte(g, 63, 34, 36, 162, 18, 18);

        // Barras crescem de baixo para cima.
        float energia = externo
                ? 1f - (float) menu.energiaExterna() / menu.capacidadeExterna()
                : 1f - (float) menu.energiaInterna() / menu.capacidadeInterna();
        float combustivel = 1f - (float) menu.queimaRestante() / menu.tempoQueima();
        // The bar is 40 pixels tall. For a charge of 250 of 1000, energia is 0.75 and e is 30, so
        // only the bottom 10 pixels are drawn, starting at y 41 and sampling from v 30.
        int e = (int) (energia * 40f);
        int c = (int) (combustivel * 18f);
        recorte(g, 83, 11 + e, 176, e, 12, 40 - e);
        // The fuel bar works the same way over 18 pixels, taking its texture from the strip at v
        // 40 below the energy bar.
        recorte(g, 100, 37 + c, 176, 40 + c, 18, 18 - c);

        // In external mode a 13×13 cutout is laid over the fuel bar area.
        if (externo) recorte(g, 100, 37, 176, 66, 13, 13);

        g.text(font,
                Component.translatable("gui.calvovik.moedor_criaturas.titulo"),
                leftPos + 71, topPos, 0xFF_00FFFF, true);
    }

    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
        // Os rótulos padrão não aparecem; o título é desenhado junto com o fundo.
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor g, int mx, int my) {
        super.extractTooltip(g, mx, my);
        int x = mx - leftPos;
        int y = my - topPos;
        // The hit box is the 12×40 column of the energy bar, in coordinates relative to the
        // window.
        if (x >= 83 && x < 83 + 12 && y >= 10 && y < 10 + 40) {
            boolean externo = menu.externo();
            // The tooltip reads the same source as the bar, so the numbers match the drawn fill.
            int carga = externo
                    ? menu.energiaExterna() : menu.energiaInterna();
            int teto = externo
                    ? menu.capacidadeExterna() : menu.capacidadeInterna();
            g.setTooltipForNextFrame(font, List.of(
                    Component.translatable("gui.calvovik.moedor_criaturas.buffer"),
                    Component.translatable(
                                    "gui.calvovik.moedor_criaturas.carga",
                                    carga, teto)
                            .withStyle(ChatFormatting.DARK_BLUE)), Optional.empty(), mx, my);
        }
    }
}
