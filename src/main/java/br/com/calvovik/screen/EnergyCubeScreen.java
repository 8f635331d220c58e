/*
 * Unlike the machine screens, energy and capacity come straight from the menu's energia and
 * capacidade, not from a block entity lookup. The values are drawn as a wide horizontal bar, with
 * a hover tooltip giving both numbers in full. Two slot frames and a right-pointing arrow drawn
 * with fill calls sit below the bar. The hover tooltip is set during drawing, not in a separate
 * tooltip method.
 */
package br.com.calvovik.screen;

import br.com.calvovik.menu.EnergyCubeMenu;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tela do cubo de energia: painel desenhado por fill(), sem textura, com barra de energia
 * no topo e os slots de entrada/saida abaixo.
 */
public class EnergyCubeScreen extends AbstractContainerScreen<EnergyCubeMenu> {

    private static final int EDGE_DK = 0xFF242424;
    private static final int NEON    = 0xFFDDDDDD;
    private static final int BODY    = 0xFF383838;
    private static final int TXT     = 0xFFFFFFFF;
    private static final int BAR_BG  = 0xFF222222;

    public EnergyCubeScreen(EnergyCubeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    /** Formata o valor completo com separador de milhar, no idioma do jogo. */
    private String completo(long v) {
        // The language code uses an underscore, such as pt_br. It is turned into pt-br so
        // Locale.forLanguageTag can parse it. With that locale, 1234567 formats as 1.234.567.
        // "pt_br" is the fallback when minecraft is null.
        String idioma = minecraft == null ? "pt_br" : minecraft.options.languageCode;
        return String.format(Locale.forLanguageTag(idioma.replace('_', '-')), "%,d", v);
    }

    /**
     * All of these offsets are relative to the panel's top-left corner. The bar spans x 12 to 164
     * and y 30 to 44.
     */
    private static final int BAR_X = 12, BAR_Y = 30, BAR_W = 152, BAR_H = 14;
    private static final int SLOT_ENTRADA_X = 61, SLOT_SAIDA_X = 99, SLOT_Y = 62;
    @Override
    protected void init() {
        super.init();
        // Esconde os titulos/labels vanilla pra nao brigar com nosso layout industrial
        titleLabelY = 10000;
        inventoryLabelY = 10000;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x0 = leftPos, y0 = topPos;

        // Fundo do painel
        IndustrialGui.panel(graphics, x0, y0, imageWidth, imageHeight, IndustrialGui.ACENTO_CLARO);
        // Quadros dos slots
        IndustrialGui.slots(graphics, menu, x0, y0);

        // Barra de energia no topo
        int energy = menu.energia(), max = Math.max(1, menu.capacidade());
        // Capacity is clamped to 1 only for the fill fraction, so a zero capacity draws an empty
        // bar instead of dividing by zero. The tooltip shows the raw capacity.
        IndustrialGui.energy(graphics, x0 + BAR_X, y0 + BAR_Y, BAR_W, BAR_H,
                (double) energy / max, false);
        graphics.text(font, title, x0 + (imageWidth - font.width(title)) / 2, y0 + 5, TXT, false);
        // Tooltip no hover da barra: valor completo com separador de milhar
        if (mouseX >= x0 + BAR_X - 1 && mouseX <= x0 + BAR_X + BAR_W && mouseY >= y0 + BAR_Y - 1
                && mouseY <= y0 + BAR_Y + BAR_H) {
            graphics.setTooltipForNextFrame(font, List.of(
                    Component.translatable(
                            "gui.calvovik.energy_cube.energia",
                            completo(energy), completo(menu.capacidade()))),
                    Optional.empty(), mouseX, mouseY);
        }

        // Molduras dos slots de entrada e saida
        moldura(graphics, x0 + SLOT_ENTRADA_X, y0 + SLOT_Y);
        moldura(graphics, x0 + SLOT_SAIDA_X, y0 + SLOT_Y);

        // Seta entre entrada e saida, na faixa livre entre as duas molduras
        int sy = y0 + SLOT_Y + 8;
        int sx0 = x0 + SLOT_ENTRADA_X + 20, sx1 = x0 + SLOT_SAIDA_X - 4;
        graphics.fill(sx0, sy, sx1, sy + 2, NEON);
        // Each pass adds a 1-pixel column one step further left, grown by i above and below. The
        // columns widen away from sx1, forming an arrowhead pointing right at the output slot.
        for (int i = 0; i < 4; i++) {
            graphics.fill(sx1 - 1 - i, sy - i, sx1 - i, sy + 2 + i, NEON);
        }
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    /** Moldura de um slot: borda escura deslocada -1 + fundo escuro. */
    private void moldura(GuiGraphicsExtractor g, int x, int y) {
        // The dark border is 18x18, one pixel outside the 16x16 slot on every side, with the 16x16
        // interior filled over it.
        g.fill(x - 1, y - 1, x + 17, y + 17, EDGE_DK);
        g.fill(x, y, x + 16, y + 16, 0xFF222222);
    }
}
