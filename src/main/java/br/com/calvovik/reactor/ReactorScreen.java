/*
 * Renders the reactor controller's instrument panel and its three command buttons. Each frame
 * reads the menu's ReactorBlockEntity, updates the button states, then stacks a status strip and,
 * below it, the tanks beside a column of readings. The height of that content decides where the
 * buttons sit. Buttons send only an id (0 on, 1 off, 2 redstone) to the server through the
 * container-button channel, and the menu there decides what happens. Readings are right-aligned to
 * one value column with a small bar after it, and each row carries its own hover tooltip.
 */
package br.com.calvovik.reactor;

import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.screen.IndustrialGui;
import br.com.calvovik.screen.MachineButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/** Painel de instrumentos do reator. */
public final class ReactorScreen extends AbstractContainerScreen<ReactorMenu> {

    private static final int CLARO = -1;
    private static final int ALERTA = 0xFFB1503F;   // erro à vista
    private static final int MARGEM = 8;            // uma margem, a tela inteira
    /**
     * Panel width; BARRA_W follows from it: 280 - 233 - 8 = 39 pixels of bar.
     */
    private static final int LARGURA = 280;
    private static final int LABEL_X = MARGEM + 68;       // um recreio depois do tanque
    /**
     * Values are right-aligned so that their last pixel lands here; labels get whatever room is
     * left to the left.
     */
    private static final int COLUNA_VALOR = 227;          // os números têm uma régua
    private static final int BARRA_X = COLUNA_VALOR + 6;
    private static final int BARRA_W = LARGURA - BARRA_X - MARGEM;

    private Button btLigar;
    private Button btDesligar;
    private Button btRedstone;

    public ReactorScreen(ReactorMenu m, Inventory i, Component t) {
        super(m, i, t, LARGURA, 196);
    }

    @Override
    protected void init() {
        super.init();
        titleLabelY = 10000;
        inventoryLabelY = 10000;
        // Comandos largos, ao pé do painel: não passam por cima das barras.
        int y = topPos + imageHeight - 52;
        btLigar = addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.reactor.on"),
                        b -> clique(0)).bounds(leftPos + MARGEM, y, 130, 20)
                .build(MachineButton::new));
        btDesligar = addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.reactor.off"),
                        b -> clique(1)).bounds(leftPos + MARGEM + 134, y, 130, 20)
                .build(MachineButton::new));
        // Starts with an empty label; botoes() fills it every frame from the entity's redstone
        // value.
        btRedstone = addRenderableWidget(Button.builder(Component.empty(),
                        b -> clique(2)).bounds(leftPos + MARGEM, y + 24, 264, 20)
                .build(MachineButton::new));
    }

    /** Reposiciona os botões na altura dada. */
    private void assenta(int y) {
        // Only Y moves; X and the sizes stay as built in init.
        btLigar.setY(y);
        btDesligar.setY(y);
        btRedstone.setY(y + 24);
    }

    private void clique(int id) {
        // The id travels with the menu's containerId to the server-side menu; nothing is sent
        // while the client has no game mode.
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mx, int my, float dt) {
        IndustrialGui.panel(g, leftPos, topPos, imageWidth, imageHeight, IndustrialGui.ACENTO_CLARO);
        g.text(font, title, leftPos + MARGEM, topPos + 5, CLARO, false);
        ReactorBlockEntity c = menu.be;
        // Without a block entity, only the panel and title draw, and the buttons keep their last
        // state and position.
        if (c != null) {
            botoes(c);
            int y = topPos + 18;
            // Trace with the fixed row heights: status ends at topPos+33, plus 8 gives 41; the
            // readings end at topPos+125 (the tanks end at 87), plus 6 gives 131.
            y = status(g, c, y, mx, my) + 8;
            // assenta then gets max(142, 144), so the buttons stay on the default row unless the
            // content ends past topPos+133.
            y = leituras(g, c, y, mx, my) + 6;
            // Os botões descem quando o conteúdo passa do pé do painel.
            assenta(Math.max(y + 11, topPos + imageHeight - 52));
        }
        super.extractContents(g, mx, my, dt);
    }

    private void botoes(ReactorBlockEntity c) {
        // On is clickable only on a formed, stopped reactor and Off only on a formed, running one;
        // on an unformed reactor both are inactive.
        btLigar.active = c.formed && !c.enabled;
        btDesligar.active = c.formed && c.enabled;
        btRedstone.setMessage(Component.translatable("gui.calvovik.reactor.redstone",
                Component.translatable("gui.calvovik.reactor.redstone." + c.redstone)));
    }

    // ── status ───────────────────────────────────────────────────────────────

    /** Faixa com a cor do estado e a frase ao lado; o porquê vai no tooltip. */
    private int status(GuiGraphicsExtractor g, ReactorBlockEntity c, int y, int mx, int my) {
        int altura = 15;
        int x0 = leftPos + MARGEM, x1 = leftPos + LARGURA - MARGEM;
        // Statuses 8 and 9 paint the stripe red, 6 paints it green and every other status grey;
        // the text comes from the status number's translation key.
        boolean erro = c.status == 8 || c.status == 9;
        int cor = erro ? 0xFFC6574F
                : c.status == 6 ? 0xFF6FBF73
                : 0xFFB0B0B0;
        g.fill(x0, y, x1, y + altura, 0xFF252525);
        // A 3-pixel colour stripe inside the left edge of the dark strip.
        g.fill(x0 + 1, y + 1, x0 + 4, y + altura - 1, cor);
        // Text starts 9 pixels in and may use 264 - 12 = 252 pixels.
        IndustrialGui.textoLimitado(g, font,
                Component.translatable("gui.calvovik.reactor.status." + c.status),
                x0 + 9, y + 3, x1 - (x0 + 9) - 3, CLARO);

        Component detalhe = detalhe(c);
        // The tooltip appears only when detalhe returns something and the mouse is over the
        // 15-pixel strip.
        if (detalhe != null && mx >= x0 && mx < x1 && my >= y && my < y + altura)
            g.setTooltipForNextFrame(font, java.util.List.of(detalhe), Optional.empty(), mx, my);
        return y + altura;
    }

    private Component detalhe(ReactorBlockEntity c) {
        // Only statuses 9, 2 and 8 carry a reason; integrity is passed as a percent, so 734 shows
        // as 73.
        if (c.status == 9)
            return Component.translatable("gui.calvovik.reactor.why.pane_coolant", c.integridade / 10);
        if (c.status == 2)
            return Component.translatable("gui.calvovik.reactor.why.tripped", c.temperature);
        if (c.status == 8)
            return Component.translatable("gui.calvovik.reactor.why.pane", c.integridade / 10);
        return null;
    }

    // ── leituras ─────────────────────────────────────────────────────────────

    private int leituras(GuiGraphicsExtractor g, ReactorBlockEntity c, int y, int mx, int my) {
        // The tanks draw first at the same y, left of LABEL_X; the rows then start at that same y,
        // and the result is whichever column ends lower.
        int fim = tanques(g, c, y, mx, my);
        int linha = y;

        // Gasto por tick de combustível e refrigerante: o tanque mede o estoque, isto mede a conta.
        linha = taxa(g, linha, "gui.calvovik.reactor.line.burn",
                fmt(c.consumoMicro / 1000.0) + " mB/t");
        linha = taxa(g, linha, "gui.calvovik.reactor.line.coolant",
                fmt(c.refrigeranteMicro / 1000.0) + " mB/t");

        // A geração fica à parte da energia guardada: esta mede o estoque, aquela o que o
        // reator está fabricando.
        int tetoBarra = Math.max(1, ReactorConfig.FE_TETO_BARRA.get());
        // tetoBarra is at least 1, so a zero or negative config never divides by zero; output
        // equal to it fills the bar.
        linha = medida(g, linha, "gui.calvovik.reactor.line.output",
                fmt(c.lastGenerated) + " FE/t", c.lastGenerated / (double) tetoBarra, 0xFFDADADA,
                false, Component.translatable("gui.calvovik.reactor.output.hover",
                        String.format("%,d", tetoBarra)), mx, my);

        // A 1-pixel divider between the rate rows and the gauges, followed by 7 pixels of spacing.
        g.fill(leftPos + LABEL_X, linha + 2, leftPos + LARGURA - MARGEM, linha + 3, 0xFF555555);
        linha += 7;

        // The bar saturates at 850 °C (425 °C fills half); the value turns the alert colour at 700
        // °C and above.
        linha = medida(g, linha, "gui.calvovik.reactor.temperature.label",
                c.temperature + " °C", c.temperature / 850.0, corTermica(c.temperature),
                c.temperature >= 700, explicaTemperatura(c), mx, my);
        // rampa is in tenths of a percent: 755 prints 75% and fills 0.755 of the bar.
        linha = medida(g, linha, "gui.calvovik.reactor.line.power",
                (c.rampa / 10) + "%", c.rampa / 1000.0, 0xFFB0B0B0, false,
                Component.translatable("gui.calvovik.reactor.power.hover"), mx, my);
        // Integrity uses the same tenths scale: green from 600, grey from 250, red below that,
        // with alert-coloured text below 600.
        linha = medida(g, linha, "gui.calvovik.reactor.line.integrity",
                (c.integridade / 10) + "%", c.integridade / 1000.0,
                c.integridade >= 600 ? 0xFF6FBF73
                        : c.integridade >= 250 ? 0xFFB0B0B0 : 0xFFC6574F,
                c.integridade < 600, Component.translatable("gui.calvovik.reactor.integrity.hover"), mx, my);
        // Capacity is clamped to 1 only for the fraction; the tooltip shows the raw value.
        int teto = c.capacity();
        linha = medida(g, linha, "gui.calvovik.reactor.section.energy",
                compacto(c.energy.getEnergyStored()) + " FE",
                c.energy.getEnergyStored() / (double) Math.max(1, teto), 0xFF91B76A,
                false, Component.translatable("gui.calvovik.reactor.energy.hover",
                        String.format("%,d", c.energy.getEnergyStored()), String.format("%,d", teto)), mx, my);
        // The caller uses this value as the bottom of the content.
        return Math.max(fim, linha);
    }

    /** Linha só de número: a taxa não é parte do estoque, não cabe numa barra. */
    private int taxa(GuiGraphicsExtractor g, int y, String chave, String valor) {
        MutableComponent v = Component.literal(valor);
        // O nome cede espaço quando a fonte cresce: número primeiro, texto por último.
        int fimRotulo = COLUNA_VALOR - font.width(v) - 4;
        IndustrialGui.textoLimitado(g, font, Component.translatable(chave), leftPos + LABEL_X, y,
                Math.max(0, fimRotulo - LABEL_X), CLARO);
        g.text(font, v, leftPos + COLUNA_VALOR - font.width(v), y, CLARO, false);
        // Every row is 11 pixels tall, the same step medida uses.
        return y + 11;
    }

    private Component explicaTemperatura(ReactorBlockEntity c) {
        // Both temperaturaDeEquilibrio and semRefrigerante come from the entity; a value of 9999
        // or more is treated as having no equilibrium.
        int alvo = c.temperaturaDeEquilibrio();
        // 9999 ou sem refrigerante: não há temperatura de equilíbrio para mostrar.
        if (alvo >= 9999 || c.semRefrigerante())
            return Component.translatable("gui.calvovik.reactor.temperature.semfim");
        // The same 700 °C threshold as the temperature alert picks danger or stable; nivelExigido
        // is shown as a rounded percent, 0.257 giving 26.
        return Component.translatable(alvo >= 700
                        ? "gui.calvovik.reactor.temperature.perigo"
                        : "gui.calvovik.reactor.temperature.estavel",
                alvo, (int) Math.round(c.nivelExigido() * 100));
    }

    /** Rótulo + valor + barrinha + explicação por trás. */
    private int medida(GuiGraphicsExtractor g, int y, String chave, String valor, double fracao, int cor,
                       boolean alerta, Component ajuda, int mx, int my) {
        MutableComponent rotulo = Component.translatable(chave);
        MutableComponent v = Component.literal(valor);
        int fimRotulo = COLUNA_VALOR - font.width(v) - 4;
        IndustrialGui.textoLimitado(g, font, rotulo, leftPos + LABEL_X, y,
                Math.max(0, fimRotulo - LABEL_X), CLARO);
        // The alert flag only recolours the value text, not the label or the bar.
        g.text(font, v, leftPos + COLUNA_VALOR - font.width(v), y, alerta ? ALERTA : CLARO, false);

        // The energy row is picked by its key and uses the energy bar style, so its colour
        // argument is ignored.
        if (chave.equals("gui.calvovik.reactor.section.energy"))
            IndustrialGui.energy(g, leftPos + BARRA_X, y + 2, BARRA_W, 5, fracao, false);
        else
            IndustrialGui.gauge(g, leftPos + BARRA_X, y + 2, BARRA_W, 5, fracao, cor, false);

        // The hover area spans from the label start to the right margin, and from 1 pixel above
        // the row to 9 pixels below its top.
        if (mx >= leftPos + LABEL_X && mx < leftPos + LARGURA - MARGEM && my >= y - 1 && my < y + 9) {
            java.util.List<Component> texto = new java.util.ArrayList<>();
            texto.add(rotulo);
            texto.add(Component.literal(valor).withStyle(ChatFormatting.GRAY));
            // A null help line is simply left out.
            if (ajuda != null) texto.add(ajuda.copy().withStyle(ChatFormatting.DARK_GRAY));
            g.setTooltipForNextFrame(font, texto, Optional.empty(), mx, my);
        }
        return y + 11;
    }

    // ── tanques ──────────────────────────────────────────────────────────────

    private int tanques(GuiGraphicsExtractor g, ReactorBlockEntity c, int y, int mx, int my) {
        int alturaBarra = 46;
        int fim = y;
        String[] nomes = {"gui.calvovik.reactor.fuel.name", "gui.calvovik.reactor.coolant.name"};
        for (int i = 0; i < 2; i++) {
            // Tanks sit at leftPos+12 and leftPos+50, each 18 pixels wide, leaving space before
            // LABEL_X at 76.
            int x = leftPos + MARGEM + 4 + i * 38;     // largura do tanque enxuta: sobra casa para as leituras
            FluidResource r = c.tanks.getResource(i);
            long qtd = c.tanks.getAmountAsLong(i);
            // Fill is the amount over each tank's own capacity; the colour comes from the stored
            // fluid.
            IndustrialGui.gauge(g, x, y, 18, alturaBarra,
                    qtd / (double) ReactorBlockEntity.capacidadeTanque(i),
                    IndustryRegistry.colorOf(r), true);
            // Three tick marks at quarter heights: 46 / 4 = 11, so at y+11, y+22 and y+33, across
            // the right 5 pixels.
            for (int marca = 1; marca < 4; marca++)
                g.fill(x + 12, y + marca * (alturaBarra / 4), x + 17, y + marca * (alturaBarra / 4) + 1, 0x99FFFFFF);

            MutableComponent nome = Component.translatable(nomes[i]);
            // Both tanks end at the same height, so fim is always y+46.
            fim = y + alturaBarra;

            if (mx >= x && mx < x + 18 && my >= y && my < y + alturaBarra) {
                List<Component> texto = new ArrayList<>();
                texto.add(nome);
                texto.add((r.isEmpty() ? Component.translatable("gui.calvovik.industry.empty")
                        : r.toStack(1).getHoverName()).copy().withStyle(ChatFormatting.GRAY));
                texto.add(Component.literal(String.format("%,d / %,d mB", qtd, ReactorBlockEntity.capacidadeTanque(i)))
                        .withStyle(ChatFormatting.DARK_GRAY));
                // Only the coolant tank (index 1) adds the required level, as a rounded percent.
                if (i == 1) texto.add(Component.translatable("gui.calvovik.reactor.tank.hover",
                        (int) Math.round(c.nivelExigido() * 100)).withStyle(ChatFormatting.DARK_GRAY));
                g.setTooltipForNextFrame(font, texto, Optional.empty(), mx, my);
            }
        }
        return fim;
    }

    /** Cor que esquenta junto com a temperatura, saturando em 850 °C. */
    private static int corTermica(int temp) {
        // Clamped to 0..1: 0 °C gives the light grey, 425 °C the mid grey, and 850 °C and above
        // the red end.
        double t = Math.max(0, Math.min(1, temp / 850.0));
        return t < 0.5
                ? mistura(0xFFDADADA, 0xFFB0B0B0, (float) (t * 2))
                : mistura(0xFFB0B0B0, 0xFFD76950, (float) ((t - 0.5) * 2));
    }

    private static int mistura(int a, int b, float t) {
        // Linear blend per channel with t clamped, and alpha forced opaque; for example, red
        // channels 0xDA and 0xB0 at 0.5 give 218 + (176 - 218) * 0.5 = 197.
        t = Math.max(0f, Math.min(1f, t));
        int r = (int) ((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * t);
        int v = (int) ((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * t);
        int z = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return 0xFF000000 | (r << 16) | (v << 8) | z;
    }

    private static String compacto(int v) {
        // One decimal with a suffix, in the default locale: 1,500,000 gives 1.5M, 2,500 gives
        // 2.5k, and 999 stays 999.
        if (v >= 1_000_000) return String.format("%.1fM", v / 1_000_000.0);
        if (v >= 1_000) return String.format("%.1fk", v / 1_000.0);
        return Integer.toString(v);
    }

    private static String fmt(double v) {
        // Zero prints bare; 100 and over rounds to a whole grouped number, 1234.5 giving 1,235 in
        // an English locale; smaller values, negatives included, keep one decimal.
        if (v == 0) return "0";
        if (v >= 100) return String.format("%,.0f", v);
        return String.format("%.1f", v);
    }
}
