/*
 * Client screen that edits the destination list stored on the advanced shifter held in the main
 * hand. It keeps no copy of that data: every frame and every click reads destinations, selection
 * and fuel again from the held item, so the view follows whatever the server last synced. Drawing
 * goes panel, header, grid, command rail, footer, then the base screen. Each click becomes a
 * PacoteDeslocador plus a click sound. The only local state is the grid scroll and the optional
 * name box used for new destinations and renames.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.client.PainelMagnatas;
import br.com.calvovik.wyrm.item.DeslocadorAvancadoItem;
import br.com.calvovik.wyrm.item.LocalDeslocamento;
import br.com.calvovik.wyrm.net.PacoteDeslocador;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Tela do Deslocador. Le a lista de destinos, a selecao e o combustivel do
 * item na mao principal e mostra: grade dos destinos marcados, trilha de
 * comandos a direita e um rodape com o combustivel. Cada clique manda um
 * {@link PacoteDeslocador} pro servidor, que executa a acao.
 *
 * <p>Layout desenhado com as pecas visuais da {@link PainelMagnatas}.
 */
public class TelaDoDeslocador extends Screen {

    // Geometria do painel
    private static final int LARGURA = 340;
    /**
     * The footer starts at ALTURA - RODAPE, 180 pixels below the top, and the lowest command
     * button ends above it.
     */
    private static final int ALTURA = 200;
    private static final int CABECALHO = 30;
    private static final int RODAPE = 20;
    // Grade de destinos a esquerda: cartoes em 2 colunas x 3 filas (6 na
    // vista, o resto rola).
    private static final int COLUNAS = 2;
    /**
     * Two columns by three rows gives porPagina() = 6 cards on screen at once.
     */
    private static final int FILAS = 3;
    private static final int CARTAO_L = 112;
    private static final int CARTAO_A = 38;
    private static final int VAO_CARTOES = 5;
    private static final int VAO_X = 8;
    private static final int VAO_Y = 32;
    /**
     * VAO_L and VAO_A size the recessed area behind the grid. The grid sits 5 pixels inside it, so
     * GRADE_X = 13 and GRADE_Y = 37.
     */
    private static final int VAO_L = 239;
    private static final int VAO_A = 134;
    private static final int GRADE_X = VAO_X + 5;
    private static final int GRADE_Y = VAO_Y + 5;
    // Trilha de comandos a direita.
    private static final int TRILHA_X = 255;
    private static final int TRILHA_L = 77;
    private static final int BOTAO_H = 15;

    /** Edicao do nome numa caixinha solta: novo destino ou renomeio. */
    private record Edicao(boolean novo, int indice) {
    }

    /** Um comando da trilha, em ordem de cima pra baixo. */
    private record Acao(String chave, boolean precisaSelecao, int tom, boolean separaAntes) {
    }

    // Trilha de comandos, cima pra baixo: tom proprio pro novo, neutro pros
    // comuns e avermelhado pro destrutivo.
    private static final Acao[] ACOES = {
            new Acao("novo", false, 0xFFA8E2E9, false),
            new Acao("renomear", true, 0xFFCFD6DB, true),
            new Acao("gravar_aqui", true, 0xFFCFD6DB, false),
            new Acao("ordem", true, 0xFFCFD6DB, false),
            new Acao("remover", true, 0xFFE8B3AC, true),
            new Acao("abastecer", false, 0xFFCFD6DB, true)
    };

    /**
     * Counts grid rows scrolled, not cards, so the first visible index is rolagem * COLUNAS.
     * mouseScrolled keeps it between zero and the last full page.
     */
    private int rolagem;
    /**
     * edicao and caixa are set together in abreCaixa and cleared together in fechaCaixa. A
     * non-null edicao means the name box is open.
     */
    private Edicao edicao;
    private EditBox caixa;

    public TelaDoDeslocador() {
        super(Component.translatable("gui.calvovik.deslocador"));
    }

    /**
     * Gives an empty stack when there is no player or the main hand holds another item, so the
     * other readers are never handed a foreign item.
     */
    private ItemStack item() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return ItemStack.EMPTY;
        }
        ItemStack pilha = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
        return pilha.getItem() instanceof DeslocadorAvancadoItem ? pilha : ItemStack.EMPTY;
    }

    private List<LocalDeslocamento> destinos() {
        return DeslocadorAvancadoItem.destinos(item());
    }

    private int selecionado() {
        return DeslocadorAvancadoItem.selecao(item());
    }

    /**
     * Centres the panel. An odd leftover width is rounded down by integer division.
     */
    private int esquerda() {
        return (this.width - LARGURA) / 2;
    }

    private int topo() {
        return (this.height - ALTURA) / 2;
    }

    private static int porPagina() {
        return COLUNAS * FILAS;
    }

    /**
     * Maps a visible slot 0..5 to its cell. Slot 3 is column 1, row 1: x = esquerda() + 13 + 117
     * and y = topo() + 37 + 43.
     */
    private int cartaoX(int visivel) {
        return esquerda() + GRADE_X + (visivel % COLUNAS) * (CARTAO_L + VAO_CARTOES);
    }

    private int cartaoY(int visivel) {
        return topo() + GRADE_Y + (visivel / COLUNAS) * (CARTAO_A + VAO_CARTOES);
    }

    /**
     * Each earlier button adds 18 (15 high plus a 3 gap), and 6 more if it has a divider above it.
     * The button's own divider also adds 6. For remover (index 4): 18 + 24 + 18 + 18 + 6 = 84, so
     * y = topo() + 116.
     */
    private int botaoY(int indice) {
        int y = topo() + VAO_Y;
        for (int i = 0; i < indice; i++) {
            if (ACOES[i].separaAntes()) {
                y += 6;
            }
            y += BOTAO_H + 3;
        }
        if (ACOES[indice].separaAntes()) {
            y += 6;
        }
        return y;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        int x = esquerda();
        int y = topo();
        List<LocalDeslocamento> lista = destinos();
        int sel = selecionado();

        PainelMagnatas.painel(g, x, y, LARGURA, ALTURA);
        cabecalho(g, x, y);
        PainelMagnatas.vao(g, x + VAO_X, y + VAO_Y, VAO_L, VAO_A);
        grade(g, lista, sel, mx, my);
        trilha(g, lista, sel, mx, my);
        rodape(g, lista);

        // The base call comes last so added widgets, such as the name box, draw over the panel.
        super.extractRenderState(g, mx, my, parcial);
    }

    /** Cabecalho com o slot do item, o titulo sublinhado e a borda de baixo. */
    private void cabecalho(GuiGraphicsExtractor g, int x, int y) {
        PainelMagnatas.slot(g, x + 8, y + 6);
        g.item(item(), x + 9, y + 7);
        PainelMagnatas.texto(g, font, getTitle(), x + 32, y + 11, 0xFF37424A);
        // The underline is exactly as wide as the title text. The next fill is the one-pixel
        // border closing the 30 pixel header.
        g.fill(x + 32, y + 22, x + 32 + font.width(getTitle()), y + 23, 0xFF3EC9D6);
        g.fill(x + 1, y + CABECALHO - 1, x + LARGURA - 1, y + CABECALHO, 0xFF222830);
    }

    // --- grade de destinos ---------------------------------------------

    private void grade(GuiGraphicsExtractor g, List<LocalDeslocamento> lista, int sel, int mx, int my) {
        // v is the slot on screen and i the list index behind it. Slots past the end of the list
        // draw an empty placeholder, so the grid always shows six cells.
        for (int v = 0; v < porPagina(); v++) {
            int i = v + rolagem * COLUNAS;
            int cx = cartaoX(v);
            int cy = cartaoY(v);
            if (i >= lista.size()) {
                PainelMagnatas.casaVazia(g, cx, cy, CARTAO_L, CARTAO_A);
                continue;
            }
            cartao(g, lista.get(i), i, i == sel, cx, cy, mx, my);
        }
        // Hidden while the name box is open, because the box is centred in the same area and would
        // cover the message.
        if (lista.isEmpty() && edicao == null) {
            PainelMagnatas.textoCentrado(g, font,
                    Component.translatable("gui.calvovik.deslocador.vazio"),
                    esquerda() + VAO_X, VAO_L,
                    topo() + VAO_Y + VAO_A / 2 - 4, 0xFF6A7680);
        }
    }

    private void cartao(GuiGraphicsExtractor g, LocalDeslocamento d, int i, boolean escolhido, int cx, int cy, int mx, int my) {
        boolean sob = dentro(mx, my, cx, cy, CARTAO_L, CARTAO_A);
        PainelMagnatas.cartao(g, cx, cy, CARTAO_L, CARTAO_A, sob, escolhido);

        // linha de cima: nome do ponto
        Component nome = Component.literal(corta(d.rotulo(), CARTAO_L - 30));
        PainelMagnatas.texto(g, font, nome, cx + 9, cy + 5, 0xFF37424A);
        // linha da mira: coordenadas do destino
        mira(g, cx + 9, cy + 17);
        // The int casts drop the fraction toward zero, so -3.7 shows as -3.
        PainelMagnatas.texto(g, font, Component.literal("%d %d %d".formatted((int) d.posicao().x, (int) d.posicao().y, (int) d.posicao().z)),
                cx + 9 + 8, cy + 16, 0xFF6A7680);
        // linha de baixo: dimensao, colorida, em chip
        Component dim = Component.literal(corta(curtaDimensao(d), CARTAO_L - 22));
        PainelMagnatas.chip(g, font, dim, cx + 9, cy + 26, corDaDimensao(d), 0xFFE8ECEF);
        // cantinho: cadeado que alterna a protecao do destino
        // (hover realca a area clicavel atras dele)
        boolean sobCadeado = dentro(mx, my, cx + CARTAO_L - 16, cy + 5, 10, 10);
        if (sobCadeado) {
            g.fill(cx + CARTAO_L - 18, cy + 3, cx + CARTAO_L - 4, cy + 17, 0x22000000);
        }
        PainelMagnatas.cadeado(g, cx + CARTAO_L - 16, cy + 5, d.protegido());
    }

    /** Mirinha desenhada antes da coordenada. */
    private void mira(GuiGraphicsExtractor g, int x, int y) {
        // A 5 pixel horizontal bar and a 5 pixel vertical bar crossing at (x + 2, y - 2).
        int c = 0xFF6A7680;
        g.fill(x, y - 2, x + 5, y - 1, c);
        g.fill(x + 2, y - 4, x + 3, y + 1, c);
    }

    /** Cor do chip conforme a dimensao do destino. */
    private static int corDaDimensao(LocalDeslocamento d) {
        // Any dimension not listed gets the neutral grey chip.
        return switch (d.nomeDaDimensao()) {
            case "minecraft:overworld" -> 0xFF3E8E5A;
            case "minecraft:the_nether" -> 0xFF9E3B2E;
            case "minecraft:the_end" -> 0xFF5B4A86;
            default -> 0xFF5A6670;
        };
    }

    /** Nome da dimensao sem o namespace: minecraft:overworld vira overworld, que cabe no chip. */
    private static String curtaDimensao(LocalDeslocamento d) {
        String nome = d.nomeDaDimensao();
        // Cuts at the first colon. A name without a colon is shown whole.
        int dois = nome.indexOf(':');
        return dois < 0 ? nome : nome.substring(dois + 1);
    }

    // --- trilha de comandos ---------------------------------------------

    private void trilha(GuiGraphicsExtractor g, List<LocalDeslocamento> lista, int sel, int mx, int my) {
        int x = esquerda() + TRILHA_X;
        // The selection can be -1 or past the end, for example after a removal, so each
        // index-dependent button checks this first.
        boolean temSelecao = sel >= 0 && sel < lista.size();
        for (int i = 0; i < ACOES.length; i++) {
            Acao a = ACOES[i];
            int by = botaoY(i);
            if (a.separaAntes()) {
                PainelMagnatas.divisor(g, x, by - 4, TRILHA_L);
            }
            boolean vivo = !a.precisaSelecao() || temSelecao;
            if (a.chave().equals("ordem")) {
                // meia is 37, so the two halves plus the 2 pixel gap cover 76 of the 77 pixel
                // rail.
                int meia = (TRILHA_L - 3) / 2;
                PainelMagnatas.botaoTom(g, font, x, by, meia, BOTAO_H, dentro(mx, my, x, by, meia, BOTAO_H),
                        vivo && sel > 0, a.tom(), Component.translatable("gui.calvovik.deslocador.subir"));
                PainelMagnatas.botaoTom(g, font, x + meia + 2, by, meia, BOTAO_H, dentro(mx, my, x + meia + 2, by, meia, BOTAO_H),
                        vivo && sel < lista.size() - 1, a.tom(), Component.translatable("gui.calvovik.deslocador.descer"));
            } else {
                // destino protegido desativa o remover
                if (a.chave().equals("remover") && temSelecao && lista.get(sel).protegido()) {
                    vivo = false;
                }
                PainelMagnatas.botaoTom(g, font, x, by, TRILHA_L, BOTAO_H, dentro(mx, my, x, by, TRILHA_L, BOTAO_H), vivo, a.tom(),
                        Component.translatable("gui.calvovik.deslocador." + a.chave()));
            }
        }
    }

    // --- rodape e navegacao ---------------------------------------------

    private void rodape(GuiGraphicsExtractor g, List<LocalDeslocamento> lista) {
        // rodape draws a divider line, the fuel line and, when the list spans more than six cards,
        // a page counter.
        int x = esquerda();
        int y = topo() + ALTURA - RODAPE;
        g.fill(x + 1, y, x + LARGURA - 1, y + 1, 0xFF222830);

        // The count turns red at zero or below.
        int viagens = DeslocadorAvancadoItem.combustivel(item());
        g.item(new ItemStack(Items.ENDER_PEARL), x + 8, y + 3);
        PainelMagnatas.texto(g, font, Component.translatable("gui.calvovik.deslocador.combustivel", viagens),
                x + 28, y + 7, viagens > 0 ? 0xFF37424A : 0xFFD64A3E);

        // paginador no lado direito do rodape, so quando ha mais de uma pagina
        int paginas = Math.max(1, (lista.size() + porPagina() - 1) / porPagina());
        if (paginas > 1) {
            // rolagem conta fileiras: a pagina e a da ultima fileira visivel
            Component p = Component.literal(((rolagem + FILAS - 1) / FILAS + 1) + " / " + paginas);
            PainelMagnatas.texto(g, font, p, x + LARGURA - 10 - font.width(p), y + 7, 0xFF6A7680);
        }
    }

    /**
     * Returns the string unchanged if it fits. Otherwise it drops trailing characters until the
     * text plus "..." fits, always keeping at least one character even if the result still
     * overflows.
     */
    private String corta(String s, int limite) {
        if (font.width(s) <= limite) {
            return s;
        }
        while (s.length() > 1 && font.width(s + "...") > limite) {
            s = s.substring(0, s.length() - 1);
        }
        return s + "...";
    }

    /**
     * Right and bottom edges are excluded, so rectangles that touch never both match the same
     * point.
     */
    private static boolean dentro(double mx, double my, int x, int y, int l, int a) {
        return mx >= x && mx < x + l && my >= y && my < y + a;
    }

    // --- interacao --------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent evento, boolean duplo) {
        double mx = evento.x();
        double my = evento.y();
        List<LocalDeslocamento> lista = destinos();
        int sel = selecionado();
        boolean temSelecao = sel >= 0 && sel < lista.size();

        // caixinha de nome aberta: deixa ela ganhar o clique primeiro
        if (caixa != null && caixa.isMouseOver(mx, my)) {
            return super.mouseClicked(evento, duplo);
        }

        // cartoes da grade: cantinho do cadeado alterna a protecao, corpo seleciona ou viaja
        for (int v = 0; v < porPagina(); v++) {
            int i = v + rolagem * COLUNAS;
            if (i >= lista.size()) {
                break;
            }
            int cx = cartaoX(v);
            int cy = cartaoY(v);
            // The padlock lies inside the card body, so it is tested first; otherwise the click
            // would select the card. It sends the opposite of the protection flag the client
            // currently sees.
            if (dentro(mx, my, cx + CARTAO_L - 16, cy + 5, 10, 10)) {
                manda(new PacoteDeslocador(PacoteDeslocador.TRAVAR, i, "", !lista.get(i).protegido()));
                return true;
            }
            if (dentro(mx, my, cx, cy, CARTAO_L, CARTAO_A)) {
                // Button 1 is the right button. Every other button selects.
                if (evento.button() == 1) {
                    // botao direito: viaja pro destino e fecha a tela
                    manda(PacoteDeslocador.de(PacoteDeslocador.TELEPORTAR, i));
                    onClose();
                } else {
                    manda(PacoteDeslocador.de(PacoteDeslocador.SELECIONAR, i));
                }
                return true;
            }
        }

        // trilha de comandos
        int x = esquerda() + TRILHA_X;
        for (int i = 0; i < ACOES.length; i++) {
            Acao a = ACOES[i];
            int by = botaoY(i);
            // The left half, labelled up, sends true and the right half sends false. A click on a
            // disabled half is still consumed without sending anything.
            if (a.chave().equals("ordem")) {
                int meia = (TRILHA_L - 3) / 2;
                if (dentro(mx, my, x, by, meia, BOTAO_H)) {
                    if (temSelecao && sel > 0) {
                        manda(new PacoteDeslocador(PacoteDeslocador.MOVER, sel, "", true));
                    }
                    return true;
                }
                if (dentro(mx, my, x + meia + 2, by, meia, BOTAO_H)) {
                    if (temSelecao && sel < lista.size() - 1) {
                        manda(new PacoteDeslocador(PacoteDeslocador.MOVER, sel, "", false));
                    }
                    return true;
                }
                // A click in the 2 pixel gap between the halves matches no other button and
                // reaches the base handler.
                continue;
            }
            if (dentro(mx, my, x, by, TRILHA_L, BOTAO_H)) {
                // A button that needs a selection swallows the click when there is none.
                if (!a.precisaSelecao() || temSelecao) {
                    acao(a.chave(), sel, lista);
                }
                return true;
            }
        }
        return super.mouseClicked(evento, duplo);
    }

    /**
     * The order buttons never reach here because mouseClicked handles them directly. Novo opens an
     * empty box with index -1, and rename pre-fills the current name. Abastecer always sends index
     * 0.
     */
    private void acao(String chave, int sel, List<LocalDeslocamento> lista) {
        switch (chave) {
            case "novo" -> abreCaixa(new Edicao(true, -1), "");
            case "renomear" -> abreCaixa(new Edicao(false, sel), lista.get(sel).nome());
            case "gravar_aqui" -> manda(PacoteDeslocador.de(PacoteDeslocador.GRAVAR_AQUI, sel));
            case "remover" -> manda(PacoteDeslocador.de(PacoteDeslocador.REMOVER, sel));
            case "abastecer" -> manda(PacoteDeslocador.de(PacoteDeslocador.ABASTECER, 0));
        }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // rola de fileira em fileira da grade
        int filasTotais = (destinos().size() + COLUNAS - 1) / COLUNAS;
        int maximo = Math.max(0, filasTotais - FILAS);
        // signum turns any scroll amount into -1, 0 or 1, so each notch moves one row and
        // scrolling up lowers rolagem. With 10 destinations there are 5 rows and the maximum is 2.
        rolagem = Math.clamp((long) (rolagem - Math.signum(dy)), 0, maximo);
        return true;
    }

    // --- caixinha de nome ---------------------------------------------------

    private void abreCaixa(Edicao qual, String textoInicial) {
        // Any previous box is removed first, so only one name widget is ever registered.
        fechaCaixa();
        this.edicao = qual;
        int l = VAO_L - 40;
        // The width VAO_L - 40 and offset 20 leave equal 20 pixel margins. The y value centres the
        // 16 pixel box vertically in the grid area.
        this.caixa = new EditBox(font, esquerda() + VAO_X + 20, topo() + VAO_Y + (VAO_A - 16) / 2, l, 16,
                Component.translatable("gui.calvovik.deslocador.nome"));
        caixa.setMaxLength(32);
        caixa.setValue(textoInicial);
        addRenderableWidget(caixa);
        // Focus moves to the box so typed keys go into it.
        setFocused(caixa);
    }

    private void fechaCaixa() {
        if (caixa != null) {
            removeWidget(caixa);
        }
        this.caixa = null;
        this.edicao = null;
    }

    private void confirmaCaixa() {
        if (edicao == null || caixa == null) {
            return;
        }
        // The name is sent trimmed. A new destination carries index 0; a rename carries the index
        // stored when the box was opened.
        String nome = caixa.getValue().trim();
        if (edicao.novo()) {
            manda(new PacoteDeslocador(PacoteDeslocador.NOVO_DESTINO, 0, nome, false));
        } else {
            manda(new PacoteDeslocador(PacoteDeslocador.RENOMEAR, edicao.indice(), nome, false));
        }
        // The box closes after the packet is sent, whichever kind it was.
        fechaCaixa();
    }

    @Override
    public boolean keyPressed(KeyEvent evento) {
        // Without an open box, every key, Escape included, goes to the base screen.
        if (edicao != null) {
            if (evento.key() == 257 || evento.key() == 335) { // ENTER / ENTER do numpad confirmam
                confirmaCaixa();
                return true;
            }
            if (evento.key() == 256) { // ESC so fecha a caixinha, nao a tela inteira
                fechaCaixa();
                return true;
            }
        }
        return super.keyPressed(evento);
    }

    /**
     * Every request plays the click sound, including a teleport sent just before the screen
     * closes.
     */
    private void manda(PacoteDeslocador pedido) {
        ClientPacketDistributor.sendToServer(pedido);
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running in single player while the screen is open.
        return false;
    }
}
