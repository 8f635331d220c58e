/*
 * Container screen for the disenchanter. It draws its own background, hides the vanilla labels in
 * favour of its own texts, and sends a PacoteDesencantador when the button is clicked while
 * active. valida requires a valid recipe, and ativo also requires enough levels or creative
 * building. The button sprite, the cost colour and the click handling all use these two checks.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.DesencantadorBlockEntity;
import br.com.calvovik.wyrm.menu.DesencantadorMenu;
import br.com.calvovik.wyrm.net.PacoteDesencantador;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Labels padrao somem; os textos do mod e o botao de desencantar
 * (com o custo em niveis) sao desenhados sobre a arte de fundo. */
public final class DesencantadorScreen extends AbstractContainerScreen<DesencantadorMenu> {

    private static final Identifier FUNDO = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/gui/desencantador_original.png");
    private static final Identifier BOTAO = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier BOTAO_INATIVO = Identifier.withDefaultNamespace("widget/button_disabled");
    private static final Identifier BOTAO_SOB = Identifier.withDefaultNamespace("widget/button_highlighted");
    /**
     * Button rectangle relative to the GUI: x 108, y 45, 60 wide, 12 high.
     */
    private static final int BX = 108, BY = 45, BL = 60, BA = 12;

    public DesencantadorScreen(DesencantadorMenu menu, Inventory inventario, Component titulo) {
        // GUI image size: 176 by 142.
        super(menu, inventario, titulo, 176, 142);
    }

    @Override
    protected void init() {
        super.init();
        // Moves the vanilla title and inventory labels far off the panel; extractLabels draws the
        // screen's own texts instead.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    private boolean valida() {
        DesencantadorBlockEntity be = this.menu.desencantador();
        // Returns false when the menu has no block entity.
        return be != null && be.receitaValida();
    }

    private boolean ativo() {
        DesencantadorBlockEntity be = this.menu.desencantador();
        if (!valida() || this.minecraft == null || this.minecraft.player == null) return false;
        // Creative building (instabuild) skips the level requirement.
        return this.minecraft.player.experienceLevel >= be.custo()
                || this.minecraft.player.getAbilities().instabuild;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        super.extractBackground(g, mx, my, parcial);
        // Draws the top-left imageWidth by imageHeight region of a 256×256 sheet.
        g.blit(RenderPipelines.GUI_TEXTURED, FUNDO, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
        boolean sob = sobBotao(mx, my);
        // The disabled sprite takes precedence over hover.
        Identifier sprite = !ativo() ? BOTAO_INATIVO : sob ? BOTAO_SOB : BOTAO;
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, this.leftPos + BX, this.topPos + BY, BL, BA);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
        DesencantadorBlockEntity be = this.menu.desencantador();
        // With no block entity, power and cost both show as 0.
        float poder = be == null ? 0 : be.poderLivros();
        int custo = be == null ? 0 : be.custo();

        g.centeredText(this.font, Component.translatable("block.calvovik.desencantador"), 88, 4, 0xFF00FFFF);
        g.text(this.font, Component.translatable("gui.calvovik.desencantador.item"), 5, 40, 0xFF0000FF, false);
        // Wear is shown as 40 minus the books' power. Example: poder 15 shows 25.
        g.text(this.font, Component.translatable("gui.calvovik.desencantador.desgaste", 40.0f - poder),
                5, 49, 0xFF0000FF, false);

        // Red for an invalid recipe, grey when the player can't afford it, pale yellow on hover,
        // light grey otherwise.
        int cor = !valida() ? 0xFFDF0000 : !ativo() ? 0xFFA0A0A0
                : sobBotao(mx, my) ? 0xFFFFFFA0 : 0xFFE0E0E0;
        g.centeredText(this.font, Component.translatable("gui.calvovik.desencantador.custo", custo), 138, 47, cor);
    }

    private boolean sobBotao(double mx, double my) {
        // Converts to GUI-local coordinates and tests a half-open range, so x runs from 108 to
        // 167.
        double x = mx - this.leftPos, y = my - this.topPos;
        return x >= BX && x < BX + BL && y >= BY && y < BY + BA;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent evento, boolean duploClique) {
        // Left button only. ativo is checked again at click time, and returning true keeps the
        // click from reaching slot handling.
        if (evento.button() == 0 && sobBotao(evento.x(), evento.y()) && ativo()) {
            ClientPacketDistributor.sendToServer(new PacoteDesencantador());
            if (this.minecraft != null) {
                this.minecraft.getSoundManager().play(SimpleSoundInstance
                        .forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            }
            return true;
        }
        // Every other click goes through the normal container handling.
        return super.mouseClicked(evento, duploClique);
    }
}
