/*
 * Draws the fuel port's screen by hand: a panel, the slots, centred in and out labels, a bar for
 * the controller's fuel tank and a status line. Everything reads from the controller that the
 * port's entity returns through controladorParaTela(). When the menu has no entity or no
 * controller, the bar shows empty and the status line shows the loose-port message.
 */
package br.com.calvovik.reactor;

import br.com.calvovik.screen.IndustrialGui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;

/** Tela da porta de combustível: entrada e saída nas pontas, o buffer no miolo. */
public final class ReactorPortScreen extends AbstractContainerScreen<ReactorPortMenu> {

    /**
     * Slot column x offsets and the slot row y; labels centre on x+8 and sit 12 pixels above the
     * row.
     */
    private static final int ENTRADA_X = 44;
    private static final int SAIDA_X   = 116;
    private static final int SLOTS_Y   = 38;

    public ReactorPortScreen(ReactorPortMenu m, Inventory i, Component t) {
        super(m, i, t, 176, 166);
    }

    @Override
    protected void init() {
        super.init();
        // Pushes the default title and inventory labels far below the screen, because the title is
        // drawn manually.
        titleLabelY = 10000;
        inventoryLabelY = 10000;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mx, int my, float dt) {
        IndustrialGui.panel(g, leftPos, topPos, imageWidth, imageHeight, IndustrialGui.ACENTO_CLARO);
        g.text(font, title, leftPos + 8, topPos + 5, -1, false);
        IndustrialGui.slots(g, menu, leftPos, topPos);

        ReactorPortEntity porta = menu.be;
        ReactorBlockEntity c = porta == null ? null : porta.controladorParaTela();

        rotulo(g, "gui.calvovik.reactor.port.in", leftPos + ENTRADA_X + 8, topPos + SLOTS_Y - 12);
        rotulo(g, "gui.calvovik.reactor.port.out", leftPos + SAIDA_X + 8, topPos + SLOTS_Y - 12);

        buffer(g, c, mx, my);
        estado(g, c);
        // Called last so that whatever the base screen draws lands on top of the custom panel.
        super.extractContents(g, mx, my, dt);
    }

    private void rotulo(GuiGraphicsExtractor g, String chave, int centro, int y) {
        MutableComponent texto = Component.translatable(chave);
        // Centres the text on centro: a 30-pixel label at centro 52 starts at 37.
        g.text(font, texto, centro - font.width(texto) / 2, y, -1, false);
    }

    /** Barra do combustível guardado no controlador; o tooltip conta os lingotes dissolvidos. */
    private void buffer(GuiGraphicsExtractor g, ReactorBlockEntity c, int mx, int my) {
        // A 36x8 bar between the two slot columns, 4 pixels below the slot row.
        int x = leftPos + 70, y = topPos + SLOTS_Y + 4, w = 36, h = 8;
        long qtd = c == null ? 0 : c.tanks.getAmountAsLong(0);
        // Fill is the amount over a fixed 32000 mB, so 8000 mB fills a quarter.
        IndustrialGui.gauge(g, x, y, w, h, qtd / (double) ReactorBlockEntity.TANK_CAPACITY,
                0xFFB0B0B0, false);

        if (mx >= x && mx < x + w && my >= y && my < y + h) {
            // Clamped to 1 so the division below never divides by zero; with 1000 per ingot, 32000
            // mB reads as 32 ingots, and integer division drops any remainder.
            int porLingote = Math.max(1, ReactorConfig.MB_PER_INGOT.get());
            List<Component> linhas = new ArrayList<>();
            linhas.add(Component.translatable("gui.calvovik.reactor.fuel.name"));
            linhas.add(Component.literal(String.format("%,d / %,d mB", qtd, ReactorBlockEntity.TANK_CAPACITY))
                    .withStyle(ChatFormatting.GRAY));
            linhas.add(Component.translatable("gui.calvovik.reactor.port.dissolved", qtd / porLingote)
                    .withStyle(ChatFormatting.DARK_GRAY));
            g.setTooltipForNextFrame(font, linhas, Optional.empty(), mx, my);
        }
    }

    private void estado(GuiGraphicsExtractor g, ReactorBlockEntity c) {
        Component texto = c == null
                ? Component.translatable("gui.calvovik.reactor.port.loose")
                        .withStyle(ChatFormatting.DARK_RED)
                : Component.translatable("gui.calvovik.reactor.status." + c.status);
        // Limited to the panel width minus both 8-pixel margins.
        IndustrialGui.textoLimitado(g, font, texto, leftPos + 8, topPos + 66, imageWidth - 16, -1);
    }
}
