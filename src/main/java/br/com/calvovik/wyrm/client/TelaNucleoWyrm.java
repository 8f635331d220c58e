/*
 * Client screen bound to one core position, which lets the player pick a tier and preview or
 * assemble its structure. `init` reads the core first to seed the chosen tier, then builds the
 * arrow and tier buttons, the preview and hide buttons and, for creative players only, the
 * assemble button. `tick` closes the screen once no core block entity sits at the position, and
 * every 10 ticks it refreshes the cached stabilizer count and detected tier. `extractRenderState`
 * draws from those cached fields plus the live energy, and relabels the tier button and toggles
 * Ocultar every frame. Preview and assemble both pin the chosen tier's structure hologram to the
 * core and close the screen; assemble also sends `PacoteMontarNucleo` to the server.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.client.HologramaEstrutura;
import br.com.calvovik.jei.estrutura.EstruturaMultibloco;
import br.com.calvovik.screen.IndustrialGui;
import br.com.calvovik.screen.MachineButton;
import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;
import br.com.calvovik.wyrm.energy.WyrmCoreTier;
import br.com.calvovik.wyrm.energy.WyrmEnergyStorage;
import br.com.calvovik.wyrm.net.PacoteMontarNucleo;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * GUI do núcleo. Aqui o jogador escolhe o tier e escolhe entre
 * "Previsualizar" (hologramas ao redor do núcleo) e "Montar" (fixa o
 * holograma no núcleo e pede ao servidor que monte a estrutura).
 * <p>
 * O modo Montar só aparece se o jogador estiver em CRIATIVO. Botão "Ocultar"
 * apaga os hologramas.
 */
public final class TelaNucleoWyrm extends Screen {

    /**
     * Panel width; `esquerda()` uses it to center horizontally, and every button width is derived
     * from it minus the 10px margins.
     */
    private static final int LARGURA = 220;
    /**
     * Offset measured from `topo()`, not from the screen top; the "Escolha" label sits 12px above
     * it.
     */
    private static final int CONTROLES = 96;   // y do bloco de "Escolha o tier"
    private static final int RODAPE = 172;     // y do bloco "Como ligar"
    /**
     * Total panel height, used both for the background panel and for vertical centering in
     * `topo()`.
     */
    private static final int ALTURA = 202;     // fim do painel

    private final BlockPos pos;
    /**
     * Starting value only; `init` replaces it with the online core's tier or the detected
     * structure tier when either exists.
     */
    private WyrmCoreTier escolhido = WyrmCoreTier.T1;
    /**
     * Counts `tick` calls so `atualiza` runs only on every 10th one.
     */
    private int tique;

    /** último estado lido do núcleo, atualizado a cada poucos ticks */
    private int estabilizadores;
    /**
     * Null means the core is offline and its structure does not match any tier; the offline panel
     * then shows the "incomplete structure" line.
     */
    @Nullable private WyrmCoreTier detectado;
    /** botão de tier — guardado pra atualizar o rótulo em runtime */
    private Button botaoTier;
    /** botão "Ocultar" — guardado pra ativar/desativar conforme tem holograma ligado */
    private Button botaoOcultar;

    /**
     * The title is the core block's own name; the position is copied as immutable so a mutable
     * position handed in later cannot move the screen's target.
     */
    public TelaNucleoWyrm(BlockPos pos) {
        super(WyrmRegistry.WYRM_CORE.get().getName());
        this.pos = pos.immutable();
    }

    /**
     * Returns null when the client or level is missing or the block at the position is no longer a
     * core; `tick` treats null as "core gone" and closes the screen.
     */
    @Nullable
    private WyrmCoreBlockEntity nucleo() {
        return this.minecraft != null && this.minecraft.level != null
                && this.minecraft.level.getBlockEntity(this.pos) instanceof WyrmCoreBlockEntity n ? n : null;
    }

    /**
     * Example: screen width 400 gives (400 - 220) / 2 = 90.
     */
    private int esquerda() { return (this.width - LARGURA) / 2; }
    private int topo() { return (this.height - ALTURA) / 2; }

    @Override
    protected void init() {
        // Refreshes first so `detectado` is current before the initial tier is picked. An online
        // core's actual tier wins over the detected structure tier; if neither exists, the current
        // choice is kept.
        atualiza();
        WyrmCoreBlockEntity n = nucleo();
        if (n != null && n.online()) {
            this.escolhido = n.tier();
        } else if (this.detectado != null) {
            this.escolhido = this.detectado;
        }

        // 10px inner margin on each side, so l = 200 usable width.
        int x = esquerda() + 10;
        int l = LARGURA - 20;
        int y = topo() + CONTROLES;

        this.addRenderableWidget(Button.builder(Component.literal("◀"), b -> passa(-1))
                .bounds(x, y, 20, 20).build(MachineButton::new));
        // Middle button is 152px wide, between the arrows at x and x + l - 20. Its label starts
        // empty because `extractRenderState` sets it every frame. Clicking it steps forward like
        // ▶.
        this.botaoTier = this.addRenderableWidget(Button.builder(Component.empty(), b -> passa(+1))
                .bounds(x + 24, y, l - 48, 20).build(MachineButton::new));
        this.addRenderableWidget(Button.builder(Component.literal("▶"), b -> passa(+1))
                .bounds(x + l - 20, y, 20, 20).build(MachineButton::new));

        // Example: (200 - 4) / 2 = 98, so two 98px buttons with a 4px gap fill the row.
        int meio = (l - 4) / 2;
        this.addRenderableWidget(Button.builder(
                Component.translatable("gui.calvovik.nucleo.previsualizar"),
                b -> previsualiza()).bounds(x, y + 24, meio, 20).build(MachineButton::new));
        this.botaoOcultar = this.addRenderableWidget(Button.builder(
                Component.translatable("gui.calvovik.nucleo.ocultar"),
                b -> HologramaEstrutura.ocultar()).bounds(x + meio + 4, y + 24, meio, 20)
                .build(MachineButton::new));

        // The assemble row (y + 48) is only built when the player is in creative at `init` time.
        if (this.minecraft != null && this.minecraft.player != null && this.minecraft.player.isCreative()) {
            this.addRenderableWidget(Button.builder(
                    Component.translatable("gui.calvovik.nucleo.montar"),
                    b -> monta()).bounds(x, y + 48, l, 20).build(MachineButton::new));
        }
    }

    /**
     * `floorMod` wraps in both directions. With the first tier (ordinal 0) and step -1,
     * floorMod(-1, n) = n - 1, the last tier; a plain % would give -1 and index out of bounds.
     */
    private void passa(int passo) {
        WyrmCoreTier[] tiers = WyrmCoreTier.values();
        this.escolhido = tiers[Math.floorMod(this.escolhido.ordinal() + passo, tiers.length)];
    }

    /** Só hologramas ao redor — não mexe no núcleo de verdade. */
    private void previsualiza() {
        // Only places the client-side hologram at the core; the chat line shows ordinal + 1 as the
        // tier number.
        HologramaEstrutura.fixarNoNucleo(EstruturaMultibloco.bateria(this.escolhido), this.pos);
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(Component.translatable(
                    "holograma.calvovik.nucleo", this.escolhido.ordinal() + 1)
                    .withStyle(ChatFormatting.AQUA));
        }
        onClose();
    }

    /** Fixa o holograma no núcleo e manda o servidor montar a estrutura do tier escolhido. */
    private void monta() {
        // The hologram is pinned locally first; the server receives only position and tier ordinal
        // and does the building.
        HologramaEstrutura.fixarNoNucleo(EstruturaMultibloco.bateria(this.escolhido), this.pos);
        ClientPacketDistributor.sendToServer(
                new PacoteMontarNucleo(this.pos, this.escolhido.ordinal()),
                new CustomPacketPayload[0]);
        onClose();
    }

    /**
     * When the core or level is missing it returns early and leaves the previous cached values
     * untouched. An online core reports its own tier; otherwise the tier is read from the
     * surrounding structure.
     */
    private void atualiza() {
        WyrmCoreBlockEntity n = nucleo();
        if (n == null || this.minecraft == null || this.minecraft.level == null) return;
        this.estabilizadores = n.estabilizadoresEncontrados(this.minecraft.level);
        this.detectado = n.online() ? n.tier() : n.tierDaEstrutura(this.minecraft.level);
    }

    @Override
    public void tick() {
        // fecha a tela se o núcleo sumiu
        if (nucleo() == null) { onClose(); return; }
        // Pre-increment means the first refresh comes on the 10th tick; the one in `init` covers
        // the time before that.
        if (++this.tique % 10 == 0) atualiza(); // ~2x/s, barato
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float parcial) {
        int x = esquerda();
        int y = topo();

        IndustrialGui.panel(g, x, y, LARGURA, ALTURA, IndustrialGui.ACENTO_CLARO);

        // The title is centered by subtracting its pixel width from the panel width.
        g.text(this.font, this.title, x + (LARGURA - this.font.width(this.title)) / 2, y + 7, 0xFFFFFFFF, false);

        WyrmCoreBlockEntity n = nucleo();
        int linha = y + 24;

        // Online branch: energy and capacity are read from the block entity every frame rather
        // than cached. Each text is wrapped to the 200px inner width and advances 10px per wrapped
        // line.
        if (n != null && n.online()) {
            texto(g, Component.translatable("gui.calvovik.nucleo.ligado",
                    n.tier().ordinal() + 1), x, linha, 0xFF2E8B57);

            int l = linha + 12;
            for (FormattedCharSequence parte : this.font.split(
                    Component.translatable("gui.calvovik.nucleo.carga",
                            WyrmEnergyStorage.formata(n.energia().getEnergiaExata())), LARGURA - 20)) {
                g.text(this.font, parte, x + 10, l, 0xFFFFFFFF, false);
                l += 10;
            }
            for (FormattedCharSequence parte : this.font.split(
                    Component.translatable("gui.calvovik.nucleo.capacidade",
                            WyrmEnergyStorage.formataCapacidade(n.energia().getCapacidadeExata())), LARGURA - 20)) {
                g.text(this.font, parte, x + 10, l, 0xFFFFFFFF, false);
                l += 10;
            }
        } else {
            // Offline branch uses only the cached values from `atualiza`. The stabilizer line
            // turns green only when exactly 4 were found.
            texto(g, Component.translatable("gui.calvovik.nucleo.desligado"),
                    x, linha, 0xFFB03A2E);
            texto(g, Component.translatable("gui.calvovik.nucleo.estabilizadores", estabilizadores),
                    x, linha + 12, estabilizadores == 4 ? 0xFF2E8B57 : 0xFF9A6B3F);
            texto(g, this.detectado == null
                            ? Component.translatable("gui.calvovik.nucleo.estrutura_incompleta")
                            : Component.translatable("gui.calvovik.nucleo.estrutura_ok", this.detectado.ordinal() + 1),
                    x, linha + 24, this.detectado == null ? 0xFF9A6B3F : 0xFF2E8B57);
        }

        texto(g, Component.translatable("gui.calvovik.nucleo.escolha"), x, y + CONTROLES - 12, 0xFFFFFFFF);

        // Updated every frame because the arrows change the choice and the hologram can be shown
        // or hidden outside this screen, and `init` does not rerun for either.
        this.botaoTier.setMessage(Component.translatable("gui.calvovik.nucleo.tier", (this.escolhido.ordinal() + 1)));
        // Ocultar is enabled only while a hologram is pinned at this core.
        this.botaoOcultar.active = HologramaEstrutura.ativoNoNucleo(this.pos);

        int rodape = y + RODAPE;
        for (FormattedCharSequence l : this.font.split(
                Component.translatable("gui.calvovik.nucleo.como_ligar"), LARGURA - 20)) {
            g.text(this.font, l, x + 10, rodape, 0xFFFFFFFF, false);
            rodape += 10;
        }

        // Called last so the buttons are drawn on top of the panel and texts.
        super.extractRenderState(g, mx, my, parcial);
    }

    /**
     * Adds the 10px left margin, so callers pass the panel's left edge.
     */
    private void texto(GuiGraphicsExtractor g, Component c, int x, int y, int cor) {
        g.text(this.font, c, x + 10, y, cor, false);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
