/*
 * Draws a centered panel with one row per field in ConfigDivina.CAMPOS, and turns clicks on each
 * row's two buttons into new values for the worn chestplate. Drawing and clicking compute the
 * layout from the same esquerda, topo and X_* offsets, so the hit areas match the drawn buttons.
 * The chestplate is looked up again on every frame and every click rather than cached. manda is
 * the single write path: it passes the value through campo.limita, stores it in the item, sends it
 * to the server and plays a click.
 */
package br.com.calvovik.divine.client;

import br.com.calvovik.client.PainelMagnatas;
import br.com.calvovik.divine.ConfigDivina;
import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.net.PacoteConfigDivina;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Tela de ajuste dos campos do peitoral divino: cada campo é uma linha com o
 * rótulo, o valor atual e botões para diminuir/aumentar. Cada ajuste é gravado
 * no item, enviado ao servidor e toca um clique.
 */
public class DivineConfigScreen extends Screen {
    /**
     * With a width of 260, the offsets are 176 for minus, 236 for plus and 214 for the value's
     * center. This leaves the value centered between the two 16-pixel buttons.
     */
    private static final int LARGURA = 260;
    private static final int ALTURA_LINHA = 22;
    private static final int BOTAO = 16;
    /** Posições horizontais, relativas à esquerda do painel: botão de menos, botão de mais e centro do valor. */
    private static final int X_MENOS = LARGURA - 84;
    private static final int X_MAIS = LARGURA - 24;
    private static final int X_VALOR = LARGURA - 46;

    public DivineConfigScreen() {
        super(Component.translatable("gui.calvovik.divina.titulo"));
    }

    /**
     * Returns EMPTY when there is no client or player yet. ConfigDivina.peitoral also returns
     * EMPTY when the chest slot does not hold a DivineArmorItem.
     */
    private ItemStack peitoral() {
        return this.minecraft != null && this.minecraft.player != null
                ? ConfigDivina.peitoral(this.minecraft.player) : ItemStack.EMPTY;
    }

    /**
     * Centers the panel horizontally; for example, a width of 480 gives (480-260)/2 = 110.
     */
    private int esquerda() {
        return (this.width - LARGURA) / 2;
    }

    private int topo() {
        // Reserves 40 pixels beyond the rows for the title and the warning. With 7 fields and a
        // height of 270, this gives (270-154-40)/2 = 38.
        return (this.height - (ConfigDivina.CAMPOS.size() * ALTURA_LINHA) - 40) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        super.extractRenderState(g, mx, my, parcial);
        ItemStack peito = peitoral();

        int x = esquerda();
        int y = topo();
        int n = ConfigDivina.CAMPOS.size();
        // The frame reaches 8 pixels past each side and 28 above the first row. With 7 fields its
        // height is 7*22+44 = 198.
        PainelMagnatas.painel(g, x - 8, y - 28, LARGURA + 16, n * ALTURA_LINHA + 44);
        PainelMagnatas.titulo(g, this.font, this.getTitle(), x - 8, LARGURA + 16, y - 22);

        for (int i = 0; i < n; i++) {
            CampoConfig c = ConfigDivina.CAMPOS.get(i);
            int ly = y + i * ALTURA_LINHA;
            // Without a chestplate, each field's default is shown, matching what
            // ConfigDivina.valor returns.
            int valor = peito.isEmpty() ? c.padrao() : Config.valor(peito, c);

            // fundo alternado nas linhas ímpares
            if (i % 2 == 1) g.fill(x - 4, ly, x + LARGURA + 4, ly + ALTURA_LINHA, 0x14000000);

            PainelMagnatas.texto(g, this.font, ConfigDivina.rotulo(c), x, ly + 5, 0xFF37424A);

            // botões de diminuir/aumentar, destacados sob o cursor;
            // chaves usam < e > em vez de - e +
            boolean chave = c.formato() == CampoConfig.Formato.LIGA_DESLIGA;
            PainelMagnatas.botao(g, this.font, x + X_MENOS, ly, BOTAO, BOTAO,
                    dentroDe(mx, my, x + X_MENOS, ly), Component.literal(chave ? "<" : "-"));
            PainelMagnatas.botao(g, this.font, x + X_MAIS, ly, BOTAO, BOTAO,
                    dentroDe(mx, my, x + X_MAIS, ly), Component.literal(chave ? ">" : "+"));

            // chaves: verde quando ligada, vermelho quando desligada
            Component v = ConfigDivina.mostra(c, valor);
            // Only toggle values are colored, green when on and red when off; numbers use the
            // label color.
            int cor = chave ? (valor != 0 ? 0xFF3FA85E : 0xFFD64A3E) : 0xFF37424A;
            // Subtracting half the text width centers the value on X_VALOR.
            PainelMagnatas.texto(g, this.font, v, x + X_VALOR - this.font.width(v) / 2, ly + 5, cor);
        }

        // The warning sits 10 pixels below the last row, inside the 40 pixels reserved by topo.
        if (peito.isEmpty()) { // aviso quando não há peitoral divino vestido
            PainelMagnatas.texto(g, this.font, Component.translatable("gui.calvovik.divina.sem_peitoral"),
                    x, y + n * ALTURA_LINHA + 10, 0xFFD64A3E);
        }
    }

    private boolean dentroDe(int mx, int my, int x, int y) {
        // Uses half-open bounds, so a button at x covers x through x+15.
        return mx >= x && mx < x + BOTAO && my >= y && my < y + BOTAO;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent evento, boolean duploClique) {
        ItemStack peito = peitoral();
        // Without a chestplate there is nothing to write, so the click is passed on.
        if (peito.isEmpty()) return super.mouseClicked(evento, duploClique);

        int x = esquerda();
        int y = topo();
        for (int i = 0; i < ConfigDivina.CAMPOS.size(); i++) {
            CampoConfig c = ConfigDivina.CAMPOS.get(i);
            int ly = y + i * ALTURA_LINHA;
            int atual = Config.valor(peito, c);
            boolean chave = c.formato() == CampoConfig.Formato.LIGA_DESLIGA;

            // For toggles, both buttons flip between 0 and 1. Numbers step by one; for example, 10
            // plus one reaches manda as 11, where limita handles it. Returning on the first hit
            // keeps one click from changing more than one field.
            if (dentro(evento, x + X_MENOS, ly)) { manda(peito, c, chave ? (atual != 0 ? 0 : 1) : atual - 1); return true; }
            if (dentro(evento, x + X_MAIS, ly)) { manda(peito, c, chave ? (atual != 0 ? 0 : 1) : atual + 1); return true; }
        }
        return super.mouseClicked(evento, duploClique);
    }

    private static boolean dentro(MouseButtonEvent e, int x, int y) {
        return e.x() >= x && e.x() < x + BOTAO && e.y() >= y && e.y() < y + BOTAO;
    }

    /**
     * Writing to the local stack first lets the next frame show the new value without waiting for
     * the server.
     */
    private void manda(ItemStack peito, CampoConfig campo, int valor) {
        // Grava no item local para a tela refletir na hora e envia ao servidor.
        int limitado = campo.limita(valor);
        Config.grava(peito, campo, limitado);
        ClientPacketDistributor.sendToServer(new PacoteConfigDivina(campo.chave(), limitado));
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }

    public static void abre() {
        // Each call opens a new screen; there is no state to carry over, because layout and values
        // are recomputed every frame.
        Minecraft.getInstance().setScreen(new DivineConfigScreen());
    }
}
