package br.com.calvovik.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Paleta e primitivas visuais compartilhadas pelas telas do mod.
 */
public final class PainelMagnatas {

    /** Cor do corpo da interface. */
    public static final int CORPO = 0xFFE8ECEF;
    /** Contorno escuro. */
    public static final int BORDA = 0xFF222830;
    /** Acento ciano. */
    public static final int NEON = 0xFF3EC9D6;
    public static final int TEXTO = 0xFF37424A;
    public static final int TEXTO_FRACO = 0xFF6A7680;
    /** Fundo onde barras e medidores ficam encaixados. */
    public static final int VAO = 0xFF1E242A;
    public static final int BOTAO = 0xFFCFD6DB;
    public static final int BOTAO_SOB = 0xFFB4E4EA;
    public static final int ENERGIA_A = 0xFF46F08C;
    public static final int ENERGIA_B = 0xFF3EC9D6;
    public static final int ALARME = 0xFFD64A3E;
    public static final int OK = 0xFF3FA85E;
    public static final int CARTAO = 0xFFD8DEE3;
    public static final int CARTAO_SOB = 0xFFE4EAEE;
    public static final int BOTAO_MORTO = 0xFFBFC6CB;
    public static final int TEXTO_MORTO = 0xFF93A0A8;
    public static final int BOTAO_PRIMARIO = 0xFFA8E2E9;
    public static final int BOTAO_PERIGO = 0xFFE8B3AC;

    private PainelMagnatas() {
    }

    /** Moldura principal de um painel. */
    public static void painel(GuiGraphicsExtractor g, int x, int y, int larg, int alt) {
        g.fill(x, y, x + larg, y + alt, BORDA);
        g.fill(x + 1, y + 1, x + larg - 1, y + alt - 1, CORPO);
        g.fill(x + 1, y + 1, x + larg - 1, y + 2, 0xFFF7FAFB);
    }

    /** Slot quadrado padrão de 18×18. */
    public static void slot(GuiGraphicsExtractor g, int x, int y) {
        g.fill(x, y, x + 18, y + 18, BORDA);
        g.fill(x + 1, y + 1, x + 17, y + 17, 0xFF9AA6AE);
    }

    /** Botão plano, sem decorações do vanilla. */
    public static void botao(GuiGraphicsExtractor g, int x, int y, int larg, int alt,
                              boolean apertado) {
        g.fill(x, y, x + larg, y + alt, BORDA);
        g.fill(x + 1, y + 1, x + larg - 1, y + alt - 1, apertado ? BOTAO_SOB : BOTAO);
    }

    /** Botão com rótulo centralizado. */
    public static void botao(GuiGraphicsExtractor g, Font fonte, int x, int y, int larg, int alt,
                              boolean apertado, Component rotulo) {
        botao(g, x, y, larg, alt, apertado);
        texto(g, fonte, rotulo, x + (larg - fonte.width(rotulo)) / 2, y + (alt - 8) / 2 + 1, TEXTO);
    }

    /** Barra horizontal com borda, preenchida em gradiente conforme o {@code fracao} (0-1). */
    public static void barra(GuiGraphicsExtractor g, int x, int y, int larg, int alt, double fracao,
                              int corA, int corB) {
        g.fill(x - 1, y - 1, x + larg + 1, y + alt + 1, BORDA);
        g.fill(x, y, x + larg, y + alt, VAO);
        int cheio = (int) (larg * Math.max(0, Math.min(1, fracao)));
        if (cheio > 0) {
            g.fillGradient(x, y, x + cheio, y + alt, corA, corB);
        }
    }

    /** Medidor vertical, enchendo de baixo pra cima conforme o {@code fracao}. */
    public static void barraVertical(GuiGraphicsExtractor g, int x, int y, int larg, int alt,
                                      double fracao, int cor) {
        g.fill(x - 1, y - 1, x + larg + 1, y + alt + 1, BORDA);
        g.fill(x, y, x + larg, y + alt, VAO);
        int preenchido = (int) (alt * Math.max(0, Math.min(1, fracao)));
        if (preenchido > 0) {
            g.fill(x, y + alt - preenchido, x + larg, y + alt, cor);
        }
    }

    /**
     * Linha clicável: plaquinha clara com borda fina e — quando
     * {@code destaque} — borda e faixa lateral neon.
     */
    public static void cartao(GuiGraphicsExtractor g, int x, int y, int larg, int alt,
                               boolean sobre, boolean destaque) {
        g.fill(x, y, x + larg, y + alt, destaque ? NEON : BORDA);
        g.fill(x + 1, y + 1, x + larg - 1, y + alt - 1, sobre ? CARTAO_SOB : CARTAO);
        if (destaque) {
            g.fill(x + 1, y + 1, x + 4, y + alt - 1, NEON);
        }
    }

    /** Área recuada com borda escura e uma linha clara embaixo. */
    public static void vao(GuiGraphicsExtractor g, int x, int y, int larg, int alt) {
        g.fill(x, y, x + larg, y + alt, BORDA);
        g.fill(x + 1, y + 1, x + larg - 1, y + alt - 1, 0xFFD2D9DE);
        g.fill(x + 1, y + alt - 2, x + larg - 1, y + alt - 1, 0xFFEFF3F5);
    }

    /**
     * Contorno pontilhado de uma casa vazia.
     */
    public static void casaVazia(GuiGraphicsExtractor g, int x, int y, int larg, int alt) {
        int cor = 0xFFBAC3C9;
        for (int i = x; i < x + larg; i += 4) {
            g.fill(i, y, Math.min(i + 2, x + larg), y + 1, cor);
            g.fill(i, y + alt - 1, Math.min(i + 2, x + larg), y + alt, cor);
        }
        for (int i = y; i < y + alt; i += 4) {
            g.fill(x, i, x + 1, Math.min(i + 2, y + alt), cor);
            g.fill(x + larg - 1, i, x + larg, Math.min(i + 2, y + alt), cor);
        }
    }

    /** Etiqueta colorida com cantos recortados e texto sem sombra. */
    public static void chip(GuiGraphicsExtractor g, Font fonte, Component c, int x, int y, int fundo, int texto) {
        int larg = fonte.width(c) + 8;
        g.fill(x, y, x + larg, y + 11, fundo);
        g.fill(x + 1, y - 1, x + larg - 1, y, fundo);
        g.fill(x + 1, y + 11, x + larg - 1, y + 12, fundo);
        texto(g, fonte, c, x + 4, y + 2, texto);
    }

    /** Largura de um chip com o texto dado (pra alinhar vários chips em linha). */
    public static int larguraDoChip(Font fonte, Component c) {
        return fonte.width(c) + 8;
    }

    /** Linha divisória tênue (escura em cima, clara embaixo) entre seções do painel. */
    public static void divisor(GuiGraphicsExtractor g, int x, int y, int larg) {
        g.fill(x, y, x + larg, y + 1, 0xFFB9C2C8);
        g.fill(x, y + 1, x + larg, y + 2, 0xFFF2F5F7);
    }

    /** Botão com cor própria ({@code tom}); inativo fica cinza. */
    public static void botaoTom(GuiGraphicsExtractor g, Font fonte, int x, int y, int larg, int alt,
                                 boolean sobre, boolean ativo, int tom, Component rotulo) {
        g.fill(x, y, x + larg, y + alt, ativo ? BORDA : 0xFF9AA4AB);
        g.fill(x + 1, y + 1, x + larg - 1, y + alt - 1,
                !ativo ? BOTAO_MORTO : (sobre ? BOTAO_SOB : tom));
        if (ativo) {
            g.fill(x + 1, y + 1, x + larg - 1, y + 2, 0x33FFFFFF); // brilho no topo
        }
        texto(g, fonte, rotulo, x + (larg - fonte.width(rotulo)) / 2, y + (alt - 8) / 2 + 1,
                ativo ? TEXTO : TEXTO_MORTO);
    }

    /** Cadeado 10×10 desenhado com blocos: trancado em âmbar, aberto em cinza com o arco solto. */
    public static void cadeado(GuiGraphicsExtractor g, int x, int y, boolean trancado) {
        int cor = trancado ? 0xFFC8901E : 0xFF8C979E;
        // Arco do cadeado.
        g.fill(x + 3, y, x + 7, y + 1, cor);
        g.fill(x + 2, y + 1, x + 3, y + 4, cor);
        // Aberto: o arco se solta de um lado.
        g.fill(x + 7, y + (trancado ? 1 : 3), x + 8, y + 4, cor);
        // Corpo.
        g.fill(x + 1, y + 4, x + 9, y + 10, cor);
        // Furinho da fechadura.
        g.fill(x + 4, y + 6, x + 6, y + 8, 0xFF2B3238);
    }

    /** Texto sem sombra. */
    public static void texto(GuiGraphicsExtractor g, Font fonte, Component c, int x, int y, int cor) {
        g.text(fonte, c, x, y, cor, false);
    }

    /** Texto horizontalmente centralizado num vão de {@code larg}, sem sombra. */
    public static void textoCentrado(GuiGraphicsExtractor g, Font fonte, Component c, int x, int larg,
                                      int y, int cor) {
        texto(g, fonte, c, x + (larg - fonte.width(c)) / 2, y, cor);
    }

    /** Título do painel, centralizado e sublinhado com um fio neon. */
    public static void titulo(GuiGraphicsExtractor g, Font fonte, Component c, int x, int larg, int y) {
        textoCentrado(g, fonte, c, x, larg, y, TEXTO);
        int meio = x + larg / 2;
        int metade = Math.min(larg / 2 - 6, fonte.width(c) / 2 + 6);
        g.fill(meio - metade, y + 10, meio + metade, y + 11, NEON);
    }
}
