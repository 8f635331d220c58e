/*
 * Container screen for the reactor core menu. The background pass draws the panel texture,
 * fuel-slot strips while the reactor is off, and a picture-in-picture view of the spinning core.
 * The label pass draws the four gauges, the optional statistics panel, the fuel hints, the control
 * buttons, the status line and the statistics toggle. Clicks either toggle the static
 * `mostraEstatisticas` flag or send a menu button id to the server. Drawing, clicking and tooltips
 * all use the same `podeCarregar`/`podeLigar`/`podeParar` checks, so a button only shows and
 * reacts when its action is allowed.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.mixin.ReatorGuiAccessor;
import br.com.calvovik.wyrm.blockentity.ReatorNucleoBlockEntity;
import br.com.calvovik.wyrm.menu.ReatorMenu;
import br.com.calvovik.wyrm.reator.FisicaDoReator;
import br.com.calvovik.wyrm.reator.EstadoReator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tela do reator: barras de temperatura, campo, saturação e conversão, o núcleo em miniatura,
 * botões de controle e o painel de estatísticas.
 */
public class ReatorScreen extends AbstractContainerScreen<ReatorMenu> {
    /**
     * 256x256 atlas with the panel at (0,0). Below it are the gauge marker at v=222, the slot
     * strips at u=14 and u=32 on v=222, and the statistics row strip at v=240.
     */
    private static final Identifier FUNDO =
            Identifier.fromNamespaceAndPath("calvovik", "textures/gui/reator_wyrm_original.png");
    /**
     * Button sprites all sit in the column at u=18. Each button has a base v, with hover and
     * disabled variants stacked below it.
     */
    private static final Identifier WIDGETS =
            Identifier.fromNamespaceAndPath("calvovik", "textures/gui/widgets_wyrm_original.png");

    // Colunas das barras; cada uma mostra um marcador de 5px que sobe com o valor.
    private static final int BARRA_TEMPERATURA_X = 11, BARRA_CAMPO_X = 35, BARRA_SATURACAO_X = 199, BARRA_CONVERSAO_X = 223;
    /**
     * Gauge marker width in pixels, also used to widen the hover area in `sobreBarra`.
     */
    private static final int BARRA_LARGURA = 14;
    private static final int BARRA_COLUNA_Y = 4;   // topo das barras na tela
    /**
     * Distance the marker travels: at value 0 its top is at y=112, and at value 1 at y=4.
     */
    private static final int BARRA_CURSO = 108;    // altura útil

    /**
     * Button coordinates are relative to the GUI origin, matching the `rx`/`ry` passed in from the
     * label pass and clicks.
     */
    private static final int BOTAO_IGNITOR_X = 14;  // carregar / ligar
    private static final int BOTAO_DRENO_X = 216;   // parar
    private static final int BOTAO_Y = 190;
    private static final int BOTAO_TAM = 18;

    // Botão que abre e fecha o painel de estatísticas.
    private static final int ESTATISTICAS_X = 9, ESTATISTICAS_Y = 120;
    /**
     * Size of the statistics toggle; the same rectangle is used for drawing, clicking and the
     * tooltip.
     */
    private static final int ESTATISTICAS_L = 43, ESTATISTICAS_A = 15;

    /** Centro do núcleo desenhado na GUI. */
    private static final int NUCLEO_X = 124, NUCLEO_Y = 71;

    /**
     * Opaque black in ARGB; the alpha byte must be set or the text would not show.
     */
    private static final int TEXTO = 0xFF000000;

    /** O painel de estatísticas é estado de tela, não de reator: persiste entre aberturas. */
    private static boolean mostraEstatisticas = false;

    public ReatorScreen(ReatorMenu menu, Inventory inv, Component titulo) {
        // The GUI image is 248x222 pixels inside the 256x256 texture.
        super(menu, inv, titulo, 248, 222);
    }

    /**
     * May return null; every caller checks for that before reading reactor values.
     */
    private ReatorNucleoBlockEntity reator() {
        return this.menu.reator();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        super.extractBackground(g, mx, my, parcial);
        // Copies the whole 248x222 panel from the top-left of the texture.
        g.blit(RenderPipelines.GUI_TEXTURED, FUNDO, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
        // Faixas dos slots de combustível, só com o reator desligado.
        if (aberto()) {
            // Slot strips are placed at y=139 (152-13), under the left (insert) and right
            // (extract) fuel slots.
            g.blit(RenderPipelines.GUI_TEXTURED, FUNDO, leftPos + 14, topPos + 152 - 13, 14, 222, 18, 18, 256, 256);
            g.blit(RenderPipelines.GUI_TEXTURED, FUNDO, leftPos + 216, topPos + 152 - 13, 32, 222, 18, 18, 256, 256);
        }

        var reator = reator();
        // While the statistics panel is shown, the core view is skipped and the panel is drawn in
        // its place.
        if (reator == null || mostraEstatisticas) return;

        // Núcleo desenhado como picture-in-picture no centro da GUI.
        GuiRenderState estadoGui = ((ReatorGuiAccessor) g).magnatas$getGuiRenderState();
        // Same phase as `ReatorRenderer` (giro*0.2 + parcial*velocidade*0.2), so the miniature
        // turns in step with the world model.
        float giro = (reator.giro() + parcial * reator.velocidadeDoGiro()) * 0.2F;
        double campo = reator.maxCargaCampo() > 0 ? reator.cargaCampo() / reator.maxCargaCampo() : 0.0;
        // The 100x100 box is centred on `NUCLEO_X`/`NUCLEO_Y`. The scale is 100/diameter, with the
        // diameter floored at 0.5 so the scale never exceeds 200; a diameter of 4 gives 25.
        estadoGui.addPicturesInPictureState(new ReatorNucleoGuiState(
                leftPos + NUCLEO_X - 50, topPos + NUCLEO_Y - 50, leftPos + NUCLEO_X + 50, topPos + NUCLEO_Y + 50,
                (float) (100.0 / Math.max(0.5, reator.diametro())), giro,
                reator.temperatura(), reator.diametro(), reator.combustivel(), reator.convertido(), campo));
    }

    /**
     * True only when a reactor is present and its state is `DESLIGADO`.
     */
    private boolean aberto() {
        var reator = reator();
        return reator != null && reator.estado() == EstadoReator.DESLIGADO;
    }

    /**
     * Drawn relative to the GUI origin, which is why mouse positions are shifted by
     * `leftPos`/`topPos` before use below.
     */
    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
        g.centeredText(font, title, imageWidth / 2, 4, 0xFF00FFFF);
        var reator = reator();
        if (reator == null) return;

        barras(g, reator);
        if (mostraEstatisticas) estatisticas(g, reator);
        if (aberto()) {
            g.text(font, Component.translatable("gui.calvovik.reator.inserir"), 8, 159, TEXTO, false);
            g.text(font, Component.translatable("gui.calvovik.reator.combustivel"), 13, 168, TEXTO, false);
            g.text(font, Component.translatable("gui.calvovik.reator.extrair"), 206, 159, TEXTO, false);
            g.text(font, Component.translatable("gui.calvovik.reator.combustivel"), 215, 168, TEXTO, false);
        }
        // Passes GUI-relative mouse coordinates so the buttons can pick their hover sprite.
        botoes(g, reator, mx - leftPos, my - topPos);
        estado(g, reator);
        botaoEstatisticas(g, mx - leftPos, my - topPos);
    }

    private void barras(GuiGraphicsExtractor g, ReatorNucleoBlockEntity reator) {
        // CAP_TEMP é só o teto do medidor; o número real está na dica.
        final double CAP_TEMP = 10_000;
        // The temperature is capped at 10000 for the gauge. For example, 2500 °C gives 0.25, and
        // anything above 10000 pins the marker at the top.
        barra(g, BARRA_TEMPERATURA_X, Math.min(reator.temperatura(), CAP_TEMP) / CAP_TEMP);
        // A non-positive maximum shows an empty gauge instead of dividing by zero.
        barra(g, BARRA_CAMPO_X, reator.maxCargaCampo() <= 0 ? 0 : reator.cargaCampo() / reator.maxCargaCampo());
        barra(g, BARRA_SATURACAO_X, reator.maxSaturacao() <= 0
                ? 0 : (double) reator.saturacao() / reator.maxSaturacao());
        int total = reator.combustivel() + reator.convertido();
        // Shows the converted share of all material; an empty reactor shows 0.
        barra(g, BARRA_CONVERSAO_X, total <= 0 ? 0 : (double) reator.convertido() / total);
    }

    private void barra(GuiGraphicsExtractor g, int x, double valor) {
        valor = Mth.clamp(valor, 0.0, 1.0);
        // Example: 0.5 gives an offset of 54, so the marker top lands at 4+108-54=58.
        int deslocamento = (int) (valor * BARRA_CURSO);
        // Marcador de 5px, subindo a partir da base da coluna.
        g.blit(RenderPipelines.GUI_TEXTURED, FUNDO, x, BARRA_COLUNA_Y + BARRA_CURSO - deslocamento,
                0, 222, BARRA_LARGURA, 5, 256, 256);
    }

    private void estatisticas(GuiGraphicsExtractor g, ReatorNucleoBlockEntity reator) {
        // Fundo do painel: a faixa em v=240 repetida por 10 linhas.
        for (int i = 1; i <= 10; i++) {
            // Ten 16-pixel strips at y=12, 24…120; each overlaps the next by 4 pixels.
            g.blit(RenderPipelines.GUI_TEXTURED, FUNDO, 63, i * 12, 0, 240, 122, 16, 256, 256);
        }

        // Clamped to `Integer.MAX_VALUE` before the cast to long, so very large demands show as
        // that ceiling.
        double entrada = reator.entradaNecessaria();
        // With `casas` 1, this is a whole-number percentage: a factor of 0.378 reads "38%".
        linha(g, 0, "carga_termica", arredonda(reator.fatorDreno() * 100.0, 1) + "%");
        // Total material in blocks, with two decimals; `UNIDADES_POR_BLOCO` units equal one cubic
        // metre.
        linha(g, 1, "massa", arredonda((reator.combustivel() + reator.convertido()) / (double) FisicaDoReator.UNIDADES_POR_BLOCO, 100) + " m³");
        linha(g, 2, "geracao", virgulas((long) reator.geracao()) + " FE/t");
        linha(g, 3, "entrada_campo", virgulas((long) Math.min(entrada, Integer.MAX_VALUE)) + " FE/t");
        // Consumption is scaled by a million and rounded, so small fractional rates still show as
        // integers.
        linha(g, 4, "conversao_combustivel", virgulas(Math.round(reator.consumoCombustivel() * 1_000_000.0)) + " nb/t");
    }

    /**
     * Row i puts its title at y=16+24i and its value at y=26+24i; for example row 0 is at 16/26
     * and row 4 at 112/122.
     */
    private void linha(GuiGraphicsExtractor g, int i, String chave, String valor) {
        g.text(font, Component.translatable("gui.calvovik.reator." + chave), 55, 16 + i * 24, 0xFF0000FF, false);
        g.text(font, Component.literal(valor), 60, 2 + (i + 1) * 24, TEXTO, false);
    }

    private void estado(GuiGraphicsExtractor g, ReatorNucleoBlockEntity reator) {
        EstadoReator estado = reator.estado();
        // Carregando e já pronto para ligar aparece como "carregado".
        boolean carregado = estado == EstadoReator.CARREGANDO && reator.podeLigar();
        Component status = Component.translatable("gui.calvovik.reator.estado."
                + (carregado ? "carregado" : estado.name().toLowerCase(Locale.ROOT)));
        // Green for running or charged, grey for off, and red for every other state.
        int cor = carregado ? 0xFF00AA00
                : switch (estado) {
                    case LIGADO -> 0xFF00AA00;
                    case DESLIGADO -> 0xFF555555;
                    default -> 0xFFAA0000;
                };
        Component linha = Component.translatable("gui.calvovik.reator.estado").append(": ")
                .append(status.copy().withColor(cor));
        // Só com o painel de estatísticas fechado.
        if (!mostraEstatisticas) {
            // Right-aligned 5 pixels from the GUI's right edge.
            g.text(font, linha, imageWidth - 5 - font.width(linha), 125, TEXTO, false);
        }
    }

    /** Desenha só os botões com ação disponível. */
    private void botoes(GuiGraphicsExtractor g, ReatorNucleoBlockEntity reator, int rx, int ry) {
        // Charging and igniting share one slot; if charging is allowed it wins, so only one sprite
        // (v=162 or v=54) is drawn there.
        if (podeCarregar(reator)) {
            botao(g, BOTAO_IGNITOR_X, BOTAO_Y, rx, ry, 162, true);
        } else if (podeLigar(reator)) {
            botao(g, BOTAO_IGNITOR_X, BOTAO_Y, rx, ry, 54, true);
        }
        boolean parar = podeParar(reator);
        if (parar) {
            // The stop button uses the sprite at v=108.
            botao(g, BOTAO_DRENO_X, BOTAO_Y, rx, ry, 108, true);
        }
    }

    private void botao(GuiGraphicsExtractor g, int x, int y, int rx, int ry, int v, boolean ativo) {
        boolean sob = dentro(rx, ry, x, y, BOTAO_TAM, BOTAO_TAM);
        // Variações em V: +18 com o mouse em cima, +36 desabilitado.
        int texturaV = v + (!ativo ? BOTAO_TAM * 2 : sob ? BOTAO_TAM : 0);
        g.blit(RenderPipelines.GUI_TEXTURED, WIDGETS, x, y, BOTAO_TAM, texturaV, BOTAO_TAM, BOTAO_TAM, 256, 256);
    }

    private void botaoEstatisticas(GuiGraphicsExtractor g, int rx, int ry) {
        boolean sob = dentro(rx, ry, ESTATISTICAS_X, ESTATISTICAS_Y, ESTATISTICAS_L, ESTATISTICAS_A);
        int cor = sob ? 0xFF7A7A7A : 0xFF555555;
        // The outer fill acts as a one-pixel border; the inner fill is drawn 1 pixel in from each
        // edge. Both are lighter while hovered.
        g.fill(ESTATISTICAS_X, ESTATISTICAS_Y, ESTATISTICAS_X + ESTATISTICAS_L, ESTATISTICAS_Y + ESTATISTICAS_A, cor);
        g.fill(ESTATISTICAS_X + 1, ESTATISTICAS_Y + 1, ESTATISTICAS_X + ESTATISTICAS_L - 1,
                ESTATISTICAS_Y + ESTATISTICAS_A - 1, sob ? 0xFFBFBFBF : 0xFFC6C6C6);
        Component texto = Component.translatable("gui.calvovik.reator.estatisticas");
        // The label is centred horizontally within the 43-pixel button.
        g.text(font, texto, ESTATISTICAS_X + (ESTATISTICAS_L - font.width(texto)) / 2,
                ESTATISTICAS_Y + 4, TEXTO, false);
    }

    private boolean podeCarregar(ReatorNucleoBlockEntity reator) {
        EstadoReator estado = reator.estado();
        // Charging is also offered while `PARANDO` as long as the reactor cannot be reignited.
        return (estado == EstadoReator.DESLIGADO || (estado == EstadoReator.PARANDO && !reator.podeLigar()))
                && reator.podeCarregar();
    }

    private boolean podeLigar(ReatorNucleoBlockEntity reator) {
        EstadoReator estado = reator.estado();
        // Igniting is offered from `CARREGANDO` or `PARANDO`, provided `podeLigar()` allows it.
        return (estado == EstadoReator.CARREGANDO || estado == EstadoReator.PARANDO) && reator.podeLigar();
    }

    private boolean podeParar(ReatorNucleoBlockEntity reator) {
        EstadoReator estado = reator.estado();
        // Stopping is offered in every state except invalid, off or already stopping.
        return estado != EstadoReator.INVALIDO && estado != EstadoReator.DESLIGADO
                && estado != EstadoReator.PARANDO;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent evento, boolean duploClique) {
        // Converts to GUI-relative coordinates so the hit boxes match the ones used for drawing.
        int rx = (int) evento.x() - leftPos, ry = (int) evento.y() - topPos;
        // The statistics toggle is checked first and works even without a reactor.
        if (dentro(rx, ry, ESTATISTICAS_X, ESTATISTICAS_Y, ESTATISTICAS_L, ESTATISTICAS_A)) {
            mostraEstatisticas = !mostraEstatisticas;
            clique();
            return true;
        }
        var reator = reator();
        if (reator != null) {
            // Ids dos botões: 0 carregar, 1 ligar, 2 parar.
            if (dentro(rx, ry, BOTAO_IGNITOR_X, BOTAO_Y, BOTAO_TAM, BOTAO_TAM)) {
                // Uses the same priority as `botoes`: charge before ignite, so a click does what
                // the visible sprite shows.
                if (podeCarregar(reator)) return manda(ReatorMenu.BOTAO_CARREGAR);
                if (podeLigar(reator)) return manda(ReatorMenu.BOTAO_LIGAR);
            }
            if (dentro(rx, ry, BOTAO_DRENO_X, BOTAO_Y, BOTAO_TAM, BOTAO_TAM) && podeParar(reator)) {
                return manda(ReatorMenu.BOTAO_PARAR);
            }
        }
        // Anything not handled here, such as slot clicks, goes to the container screen.
        return super.mouseClicked(evento, duploClique);
    }

    private boolean manda(int id) {
        // Without a game mode, nothing is sent and the click is reported as unhandled.
        if (minecraft == null || minecraft.gameMode == null) return false;
        // Sends the button id with this menu's container id; the server side decides what the id
        // does.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        clique();
        return true;
    }

    private void clique() {
        if (minecraft == null) return;
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * The tooltip branches are checked in order and the first match wins, so gauge areas take
     * priority over buttons and the statistics hints.
     */
    @Override
    protected void extractTooltip(GuiGraphicsExtractor g, int mx, int my) {
        super.extractTooltip(g, mx, my);
        var reator = reator();
        if (reator == null) return;
        List<Component> texto = new ArrayList<>();

        if (sobreBarra(mx, my, BARRA_TEMPERATURA_X)) {
            texto.add(Component.translatable("gui.calvovik.reator.temperatura"));
            texto.add(Component.literal((int) reator.temperatura() + " °C"));
        } else if (sobreBarra(mx, my, BARRA_CAMPO_X)) {
            texto.add(Component.translatable("gui.calvovik.reator.campo"));
            if (reator.maxCargaCampo() > 0) {
                // The percentage is rounded to two decimals.
                texto.add(Component.literal(arredonda(reator.cargaCampo() / reator.maxCargaCampo() * 100, 100) + "%"));
            }
            texto.add(Component.literal(virgulas((long) reator.cargaCampo()) + " / "
                    + virgulas((long) reator.maxCargaCampo())));
        } else if (sobreBarra(mx, my, BARRA_SATURACAO_X)) {
            texto.add(Component.translatable("gui.calvovik.reator.saturacao"));
            if (reator.maxSaturacao() > 0) {
                texto.add(Component.literal(arredonda((double) reator.saturacao() / reator.maxSaturacao() * 100, 100) + "%"));
            }
            texto.add(Component.literal(virgulas(reator.saturacao()) + " / " + virgulas(reator.maxSaturacao())));
        } else if (sobreBarra(mx, my, BARRA_CONVERSAO_X)) {
            texto.add(Component.translatable("gui.calvovik.reator.conversao"));
            int total = reator.combustivel() + reator.convertido();
            if (total > 0) {
                // The percentage adds `reator.unidadeConversao()` to the converted count before
                // dividing, unlike the gauge and the count line below it.
                texto.add(Component.literal(arredonda((reator.convertido() + reator.unidadeConversao()) / total * 100, 100) + "%"));
            }
            texto.add(Component.literal(reator.convertido() + " / " + total));
        } else if (dentro(mx - leftPos, my - topPos, BOTAO_IGNITOR_X, BOTAO_Y, BOTAO_TAM, BOTAO_TAM)) {
            if (podeCarregar(reator)) texto.add(Component.translatable("gui.calvovik.reator.botao.carregar"));
            else if (podeLigar(reator)) texto.add(Component.translatable("gui.calvovik.reator.botao.ligar"));
        } else if (dentro(mx - leftPos, my - topPos, BOTAO_DRENO_X, BOTAO_Y, BOTAO_TAM, BOTAO_TAM) && podeParar(reator)) {
            texto.add(Component.translatable("gui.calvovik.reator.botao.parar"));
        } else if (dentro(mx - leftPos, my - topPos, ESTATISTICAS_X, ESTATISTICAS_Y, ESTATISTICAS_L, ESTATISTICAS_A)) {
            texto.add(Component.translatable(mostraEstatisticas
                    ? "gui.calvovik.reator.estatisticas.ocultar" : "gui.calvovik.reator.estatisticas.mostrar"));
        } else if (mostraEstatisticas) {
            String[] chaves = {"carga_termica", "massa", "geracao", "entrada_campo", "conversao_combustivel"};
            // Top edge of each statistics row's hint area (140x18 from x=53), matched by index to
            // `chaves`.
            int[] topos = {15, 40, 65, 88, 113};
            for (int i = 0; i < chaves.length; i++) {
                if (dentro(mx - leftPos, my - topPos, 53, topos[i], 140, 18)) {
                    texto.add(Component.translatable("gui.calvovik.reator." + chaves[i] + ".dica"));
                    break;
                }
            }
        }

        if (!texto.isEmpty()) {
            // The tooltip is set only when some branch added text.
            g.setTooltipForNextFrame(font, texto, Optional.empty(), mx, my);
        }
    }

    /** Área da barra com margem de 2px de cada lado. */
    private boolean sobreBarra(int mx, int my, int x) {
        // Example for the temperature gauge: the area spans x 9–24 and y 4–117, GUI-relative.
        return dentro(mx - leftPos, my - topPos, x - 2, BARRA_COLUNA_Y, BARRA_LARGURA + 4, BARRA_CURSO + 6);
    }

    private static boolean dentro(int mx, int my, int x, int y, int l, int a) {
        // Half-open rectangle: the left and top edges count as inside, the right and bottom edges
        // do not.
        return mx >= x && mx < x + l && my >= y && my < y + a;
    }

    /** Arredonda em múltiplos de 1/casas; com casas <= 1 sai sem decimais. */
    private static String arredonda(double valor, double casas) {
        // Example: (0.4567, 100) gives round(45.67)=46, then 0.46; (37.8, 1) gives 38, printed as
        // "38".
        double v = Math.round(valor * casas) / casas;
        return casas <= 1 ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String virgulas(long valor) {
        // `Locale.ROOT` groups with commas, which are then turned into dots: 1234567 becomes
        // "1.234.567".
        return String.format(Locale.ROOT, "%,d", valor).replace(',', '.');
    }
}
