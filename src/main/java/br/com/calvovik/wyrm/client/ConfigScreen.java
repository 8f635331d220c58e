/*
 * Shows a centred panel for configuring one item stack, with two modes selected by the editando
 * field: a list of fields, or an adjuster for a single field. The geometry is recomputed from
 * width, height and the current mode on every frame and every click. Drawing and hit-testing call
 * the same helpers (esquerda, topo, altura, botaoX, dentro), so they agree on where each element
 * sits. Clicking a list row either toggles an on/off field at once or opens the adjuster, whose
 * buttons add signed multiples of the field's step. Each change goes through manda, which clamps
 * it, writes it to the stack and sends a sync packet to the server.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.client.PainelMagnatas;
import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.item.PecaEnergia;
import br.com.calvovik.wyrm.net.PacoteConfig;
import br.com.calvovik.wyrm.net.PacoteInventario;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Tela de configuracao de uma peca: cabecalho com o item, a lista de configs e,
 * ao clicar uma escala, o ajustador com botoes dos dois lados: `---` `--` `-`
 * a esquerda, `+` `++` `+++` a direita, com passos 100, 10 e 1.
 */
public class ConfigScreen extends Screen {

    /**
     * Sizes are in GUI pixels. The panel height is always CABECALHO plus the body plus RODAPE.
     */
    private static final int LARGURA = 216;
    private static final int LINHA = 20;
    private static final int CABECALHO = 34;
    private static final int RODAPE = 20;
    private static final int AJUSTADOR_A = 76;

    /** Passos grosso, medio e fino, multiplicados pelo passo do campo. */
    private static final int[] PASSOS = {100, 10, 1};

    /**
     * Config.grava writes into this stack, and every frame reads values back from it, so an edit
     * shows on the next frame.
     */
    private final ItemStack pilha;
    /** Escala aberta no ajustador ou null quando e a lista. */
    private CampoConfig editando;

    public ConfigScreen(ItemStack pilha) {
        super(Component.literal("Config"));
        this.pilha = pilha;
    }

    /**
     * The field list is re-read from the item on every call. A stack that is not PecaConfiguravel
     * gives an empty list, so only the header and footer appear.
     */
    private List<CampoConfig> campos() {
        return pilha.getItem() instanceof PecaConfiguravel p ? p.campos(pilha) : List.of();
    }

    private int altura() {
        // With three fields, the height is 34 + 3*20 + 20 = 114. In the adjuster it is 34 + 76 +
        // 20 = 130.
        int corpo = editando != null ? AJUSTADOR_A : campos().size() * LINHA;
        return CABECALHO + corpo + RODAPE;
    }

    private int esquerda() {
        // Integer division centres the panel; an odd leftover pixel ends up on the right.
        return (width - LARGURA) / 2;
    }

    private int topo() {
        return (height - altura()) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        super.extractRenderState(g, mx, my, parcial);
        int x = esquerda();
        int y = topo();
        PainelMagnatas.painel(g, x, y, LARGURA, altura());
        cabecalho(g, x, y);
        if (editando != null) {
            ajustador(g, x, y + CABECALHO, mx, my);
        } else {
            lista(g, x, y + CABECALHO, mx, my);
        }
        // The footer y uses the same formula that mouseClicked uses for its footer hit tests.
        rodape(g, x, y + altura() - RODAPE, mx, my);
    }

    private void cabecalho(GuiGraphicsExtractor g, int x, int y) {
        PainelMagnatas.slot(g, x + 6, y + 6);
        g.item(pilha, x + 7, y + 7);
        PainelMagnatas.texto(g, font, pilha.getHoverName(), x + 30, y + 8, -13155766);
        // The bar is drawn only when capacity is positive, which avoids dividing by zero. The
        // fraction is capped at 1, so a charge of 1500 with capacity 1000 fills the bar exactly.
        if (pilha.getItem() instanceof PecaEnergia peca && peca.capacidade(pilha) > 0) {
            // A stack without the energy component counts as zero charge.
            int carga = pilha.getOrDefault(WyrmRegistry.ENERGIA_ITEM.get(), 0);
            double fracao = Math.min(1.0, carga / (double) peca.capacidade(pilha));
            PainelMagnatas.barra(g, x + 31, y + 20, 178, 5, fracao,
                    -12128116, -12662314);
        }
        g.fill(x + 1, y + CABECALHO - 1, x + LARGURA - 1, y + CABECALHO, -14538704);
    }

    private void lista(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
        List<CampoConfig> lista = campos();
        for (int i = 0; i < lista.size(); i++) {
            CampoConfig c = lista.get(i);
            int ly = y + i * LINHA;
            int valor = Config.valor(pilha, c);
            // The hover rectangle is the same rectangle mouseClicked tests for a row click.
            boolean sob = dentro(mx, my, x + 4, ly + 1, LARGURA - 8, LINHA - 2);
            if (sob) {
                g.fill(x + 4, ly + 1, x + LARGURA - 4, ly + LINHA - 1, 0x22000000);
            }
            PainelMagnatas.texto(g, font, c.rotulo(), x + 8, ly + 3, -13155766);
            Component mostra = c.mostra(valor);
            // The value is right-aligned, ending 10 pixels before the panel's right edge.
            int fim = x + LARGURA - 10 - font.width(mostra);
            PainelMagnatas.texto(g, font, mostra, fim, ly + 3,
                    sob ? -12662314 : -9800064);
            trilha(g, x + 8, ly + 13, LARGURA - 16, c, valor);
        }
    }

    /** Barra fina mostrando o valor na faixa minimo--maximo. */
    private void trilha(GuiGraphicsExtractor g, int x, int y, int largura, CampoConfig c, int valor) {
        g.fill(x, y, x + largura, y + 2, -14801878);
        int faixa = c.maximo() - c.minimo();
        // A zero or negative range draws only the empty track, which avoids dividing by zero.
        if (faixa <= 0) {
            return;
        }
        // With minimum 0, maximum 200, value 50 and width 200, 50 pixels are filled. A value at or
        // below the minimum gives 0 or less, and nothing is filled.
        int cheio = (int) (largura * ((valor - c.minimo()) / (double) faixa));
        if (cheio > 0) {
            g.fill(x, y, x + cheio, y + 2, -12662314);
        }
    }

    private void ajustador(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
        CampoConfig c = editando;
        int valor = Config.valor(pilha, c);
        PainelMagnatas.titulo(g, font, c.rotulo(), x, LARGURA, y + 6);
        PainelMagnatas.textoCentrado(g, font, c.mostra(valor), x, LARGURA, y + 30, -12662314);
        trilha(g, x + 12, y + 42, LARGURA - 24, c, valor);

        // seis botoes: ---  --  -   +   ++  +++
        for (int i = 0; i < 6; i++) {
            int bx = botaoX(x, i);
            boolean sob = dentro(mx, my, bx, y + 48, 30, 14);
            PainelMagnatas.botao(g, font, bx, y + 48, 30, 14, sob, Component.literal(rotuloDoPasso(i)));
        }
        PainelMagnatas.textoCentrado(g, font,
                Component.translatable("gui.calvovik.campo.max", c.mostra(c.maximo())),
                x, LARGURA, y + 66, -9800064);
    }

    /**
     * With i = 0..2 the buttons sit at x+8, x+40 and x+72. With i = 3..5 they sit at x+112, x+144
     * and x+176. Each is 30 wide, so there is a 2-pixel gap between neighbours and the last one
     * ends at x+206.
     */
    private static int botaoX(int x, int i) {
        // tres a esquerda, de fora a dentro ---  --  -
        // tres a direita, de dentro a fora  +   ++  +++
        return i < 3
                ? x + 8 + i * 32
                : x + LARGURA - 8 - (6 - i) * 32;
    }

    private static String rotuloDoPasso(int i) {
        return switch (i) {
            case 0 -> "---";
            case 1 -> "--";
            case 2 -> "-";
            case 3 -> "+";
            case 4 -> "++";
            default -> "+++";
        };
    }

    private void rodape(GuiGraphicsExtractor g, int x, int y, int mx, int my) {
        g.fill(x + 1, y, x + LARGURA - 1, y + 1, -14538704);
        if (editando != null) {
            PainelMagnatas.botao(g, font, x + 6, y + 4, 30, 13,
                    dentro(mx, my, x + 6, y + 4, 30, 13), Component.literal("<="));
        }
        int lx = x + LARGURA - 6 - 56;
        PainelMagnatas.botao(g, font, lx, y + 4, 56, 13, dentro(mx, my, lx, y + 4, 56, 13),
                Component.translatable("gui.calvovik.campo.enchant"));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent evento, boolean duploClique) {
        int mx = (int) evento.x();
        int my = (int) evento.y();
        int x = esquerda();
        int y = topo();
        int yRodape = y + altura() - RODAPE;
        int lx = x + LARGURA - 6 - 56;

        // The footer button is tested first, so it works in both modes.
        if (dentro(mx, my, lx, yRodape + 4, 56, 13)) {
            ClientPacketDistributor.sendToServer(PacoteInventario.INSTANCIA);
            return true;
        }
        if (editando != null) {
            if (dentro(mx, my, x + 6, yRodape + 4, 30, 13)) {
                editando = null;
                clique();
                return true;
            }
            int ya = y + CABECALHO;
            for (int i = 0; i < 6; i++) {
                if (dentro(mx, my, botaoX(x, i), ya + 48, 30, 14)) {
                    // esquerda o sinal e -1, direita e +1, o passo pelo indice em PASSOS
                    int sinal = i < 3 ? -1 : 1;
                    // Buttons 0 to 5 map to steps 100, 10, 1, 1, 10 and 100. With a field step of
                    // 5, pressing ++ adds 50.
                    int passo = PASSOS[i < 3 ? i : 5 - i];
                    // The sum may leave the field's range; manda clamps it before storing.
                    manda(editando, Config.valor(pilha, editando) + sinal * passo * editando.passo());
                    return true;
                }
            }
            // In adjuster mode a click that misses every button goes to the superclass; list rows
            // are not tested.
            return super.mouseClicked(evento, duploClique);
        }

        List<CampoConfig> lista = campos();
        int yl = y + CABECALHO;
        for (int i = 0; i < lista.size(); i++) {
            CampoConfig c = lista.get(i);
            if (dentro(mx, my, x + 4, yl + i * LINHA + 1, LARGURA - 8, LINHA - 2)) {
                // An on/off field toggles at once: any nonzero value becomes 0, and 0 becomes 1.
                if (c.formato() == CampoConfig.Formato.LIGA_DESLIGA) {
                    manda(c, Config.valor(pilha, c) != 0 ? 0 : 1);
                } else {
                    editando = c;
                    clique();
                }
                return true;
            }
        }
        return super.mouseClicked(evento, duploClique);
    }

    @Override
    public boolean keyPressed(KeyEvent evento) {
        // Escape in the adjuster returns to the list. In list mode it goes to the superclass.
        if (editando != null && evento.key() == GLFW.GLFW_KEY_ESCAPE) {
            editando = null;
            clique();
            return true;
        }
        return super.keyPressed(evento);
    }

    private void clique() {
        // The sound is skipped when the screen has no client reference.
        if (minecraft != null) {
            minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private static boolean dentro(int mx, int my, int x, int y, int l, int a) {
        // The rectangle is half-open. A point at exactly x + l or y + a is outside.
        return mx >= x && mx < x + l && my >= y && my < y + a;
    }

    /** Limita, grava no componente e manda o pacote para sincronizar o servidor. */
    private void manda(CampoConfig campo, int valor) {
        // Clamping happens before both the local write and the packet, so the stack and the server
        // receive the same value.
        int limitado = campo.limita(valor);
        Config.grava(pilha, campo, limitado);
        ClientPacketDistributor.sendToServer(new PacoteConfig(campo.chave(), limitado));
        clique();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
