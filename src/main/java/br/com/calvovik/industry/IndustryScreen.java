/*
 * Draws the industry machine's screen each frame: the panel, slots, an energy bar, one gauge per
 * tank, a progress arrow and upgrade-slot hints. Tooltips are set when the mouse is over the bar,
 * a tank or an empty upgrade slot. Which tanks look active is worked out from the client recipe
 * list, filtered to this machine's kind. Each tank's column depends on whether its index is the
 * kind's output tank. The default labels are hidden and the title is drawn by hand. The Ports
 * button sends menu button 900, which the server-side menu turns into opening the port menu.
 */
package br.com.calvovik.industry;

import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.machine.UpgradeType;
import br.com.calvovik.screen.IndustrialGui;
import br.com.calvovik.screen.MachineButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/** Barra de energia, tanques, progresso e upgrades da máquina. */
public final class IndustryScreen extends AbstractContainerScreen<IndustryMenu> {
    // Layout dos tanques (entradas nas colunas 48/66/84, saída em 152, 14x54).
    private static final int TANQUE_L = 14, TANQUE_A = 54, TANQUE_Y = 22;
    private static final int ENTRADA_X = 48, ENTRADA2_X = 66, ENTRADA3_X = 84, SAIDA_X = 152;
    /**
     * Energy bar is 8 px wide at x 8 and shares the tanks' top edge and height.
     */
    private static final int ENERGIA_X = 8, ENERGIA_L = 8;

    public IndustryScreen(IndustryMenu m, Inventory i, Component t) {
        // The panel is 176 by 194 px, enough for the hotbar row, which ends at y 186.
        super(m, i, t, 176, 194);
    }

    @Override
    protected void init() {
        super.init();
        // Moving the default labels far below the panel hides them; the title is drawn in
        // extractContents instead.
        titleLabelY = 10000;
        inventoryLabelY = 10000;
        addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.ports"),
                b -> { if (minecraft != null && minecraft.gameMode != null) {
                    // Id 900 is the value IndustryMenu.clickMenuButton checks for; the click is
                    // sent to the server, which opens the port menu.
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 900); } })
            .tooltip(Tooltip.create(Component.translatable("gui.calvovik.ports")))
            .bounds(leftPos + 90, topPos + 86, 78, 16)
            .build(MachineButton::new));
    }

    /** Quais colunas de tanque esta máquina usa, pelas receitas indexadas dela. */
    private boolean[] tanquesUsados() {
        // With no block entity there is no kind to ask, so three tanks are treated as used.
        if (menu.be == null) return cheio(3);
        IndustryKind tipo = menu.be.kind();
        // One flag per tank; input flags come from the position in a recipe's fluid list, and the
        // output flag comes from saida().
        boolean[] usa = new boolean[tipo.tanques()];
        for (IndustryRecipe r : IndustryRecipesClient.recipes) {
            if (!r.machine().equals(tipo.id)) continue;
            // Only the first entradas fluids count, so extra listed fluids never mark tanks;
            // entries with amount 0 mark nothing.
            for (int i = 0; i < r.fluids().size() && i < tipo.entradas; i++) {
                if (r.fluids().get(i).amount() > 0) usa[i] = true;
            }
            if (r.fluidOutput().isPresent()) usa[tipo.saida()] = true;
        }
        // Sem receita com fluido para esta máquina, mostra todos os tanques.
        for (boolean b : usa) if (b) return usa;
        // For example, a kind whose recipes use no fluids gets every tank shown as active rather
        // than all greyed out.
        return cheio(tipo.tanques());
    }

    private static boolean[] cheio(int n) {
        boolean[] todos = new boolean[n];
        Arrays.fill(todos, true);
        return todos;
    }

    /** Coluna de cada tanque: saída sempre colada na seta da direita. */
    private int colunaDo(int tanque) {
        // The output tank always lands at x 152 whatever its index; other indices map 0 to 48, 1
        // to 66 and anything else to 84. A kind whose saida() is 2 therefore uses columns 48, 66
        // and 152.
        if (menu.be != null && tanque == menu.be.kind().saida()) return SAIDA_X;
        return switch (tanque) {
            case 0 -> ENTRADA_X;
            case 1 -> ENTRADA2_X;
            default -> ENTRADA3_X;
        };
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mx, int my, float dt) {
        IndustrialGui.panel(g, leftPos, topPos, imageWidth, imageHeight, IndustrialGui.ACENTO_ESCURO);
        g.text(font, title, leftPos + 8, topPos + 7, 0xFFFFFFFF, false);
        IndustrialGui.slots(g, menu, leftPos, topPos);
        if (menu.be != null) {
            IndustryBlockEntity be = menu.be;
            boolean[] usa = tanquesUsados();
            // Energy is drawn before the tanks; its tooltip is only set while hovering, so
            // ordering matters only for the drawing.
            energia(g, be, mx, my);
            // Cada tanque ocupa a coluna que sua função pede; os que nenhuma
            // receita usa aparecem apagados.
            for (int i = 0; i < usa.length; i++) {
                int x = colunaDo(i);
                if (usa[i]) tanque(g, i, x, mx, my);
                else apagado(g, x);
            }
            // Three-input kinds occupy the column at x 84, so the arrow starts at 104 and is 26 px
            // wide; otherwise it starts at 88 and is 40 px wide.
            boolean tresEntradas = be.kind().entradas >= 3;
            IndustrialGui.process(g, leftPos + (tresEntradas ? 104 : 88), topPos + 39,
                tresEntradas ? 26 : 40,
                (double) be.progress / Math.max(1, be.maxProgress));
            upgrades(g, be, mx, my);
        }
        // Called last so slot contents and other vanilla layers draw over the custom background.
        super.extractContents(g, mx, my, dt);
    }

    /** Dica do slot vazio: diz para que tipo de upgrade ele é. */
    private void upgrades(GuiGraphicsExtractor g, IndustryBlockEntity be, int mx, int my) {
        int y = topPos + 86;
        // The tier is a static value shared by every industry machine, so every hint names the
        // same tier.
        MachineTier tier = IndustryBlockEntity.TIER;
        net.minecraft.network.chat.MutableComponent nomeTier =
            Component.translatable("tier.calvovik." + tier.getSerializedName());
        for (UpgradeType tipo : UpgradeType.values()) {
            // Relies on the upgrade type at ordinal n matching menu slot 2 + n at x 8 + 20n; for
            // example, ordinal 1 uses slot 3 at x 28. A type with no slot of its own has no hint.
            if (IndustryBlockEntity.tipoDoSlot(IndustryBlockEntity.SLOT_VELOCIDADE + tipo.ordinal()) != tipo) continue;
            int x = leftPos + 8 + tipo.ordinal() * 20;
            // The hint shows only while the 16 px slot area is hovered and the slot is empty.
            if (mx >= x && mx < x + 16 && my >= y && my < y + 16
                    && be.inventory.getStackInSlot(IndustryBlockEntity.SLOT_VELOCIDADE + tipo.ordinal()).isEmpty()) {
                g.setTooltipForNextFrame(font, Component.translatable(
                    "gui.calvovik.upgrades.slot." + tipo.getSerializedName(), nomeTier), mx, my);
            }
        }
    }

    private void energia(GuiGraphicsExtractor g, IndustryBlockEntity be, int mx, int my) {
        ModEnergyStorage store = be.getEnergyStorage();
        // Floored at 1 to avoid dividing by zero, and that floor is also what the tooltip shows as
        // the maximum.
        int max = Math.max(1, store.getMaxEnergyStored());
        int x = leftPos + ENERGIA_X, y = topPos + TANQUE_Y;
        IndustrialGui.energy(g, x, y, ENERGIA_L, TANQUE_A, (double) store.getEnergyStored() / max, true);
        if (mx >= x && mx < x + ENERGIA_L && my >= y && my < y + TANQUE_A) {
            g.setTooltipForNextFrame(font,
                Component.literal("%,d / %,d FE".formatted(store.getEnergyStored(), max)), mx, my);
        }
    }

    private void tanque(GuiGraphicsExtractor g, int indice, int dx, int mx, int my) {
        IndustryBlockEntity be = menu.be;
        int x = leftPos + dx, y = topPos + TANQUE_Y;
        net.neoforged.neoforge.transfer.fluid.FluidResource r =
            be.tanks.getResource(indice);
        long amount = be.tanks.getAmountAsLong(indice);
        // Escala fixa de 16000 mB.
        IndustrialGui.gauge(g, x, y, TANQUE_L, TANQUE_A, (double) amount / IndustryBlockEntity.CAPACITY,
            IndustryRegistry.colorOf(r), true);
        // Draws three tick marks at quarters of the height; 54 / 4 is 13 in integer math, so the
        // ticks sit at y + 13, 26 and 39.
        for (int t = 1; t < 4; t++) {
            g.fill(x + TANQUE_L - 5, y + t * (TANQUE_A / 4), x + TANQUE_L - 1,
                y + t * (TANQUE_A / 4) + 1, 0x99FFFFFF);
        }
        if (mx >= x && mx < x + TANQUE_L && my >= y && my < y + TANQUE_A) {
            java.util.List<Component> linhas = new java.util.ArrayList<>();
            // The fluid's display name comes from a one-unit stack of the resource.
            linhas.add(r.isEmpty() ? Component.translatable("gui.calvovik.industry.empty")
                : r.toStack(1).getHoverName());
            linhas.add(Component.literal(amount + " / 16000 mB").withStyle(ChatFormatting.GRAY));
            // Papel do tanque: o de saída é o kind().saida().
            linhas.add(Component.translatable(indice == be.kind().saida()
                ? "gui.calvovik.industry.role.output"
                : "gui.calvovik.industry.role.input")
                .withStyle(ChatFormatting.DARK_GRAY));
            // No tooltip image component, only the three text lines.
            g.setTooltipForNextFrame(font, linhas, java.util.Optional.empty(), mx, my);
        }
    }

    /** Coluna que esta máquina não usa: desenha o tanque apagado. */
    private void apagado(GuiGraphicsExtractor g, int dx) {
        int x = leftPos + dx, y = topPos + TANQUE_Y;
        // The outer fill is one pixel larger on each side, forming a lighter border around the
        // darker body.
        g.fill(x - 1, y - 1, x + TANQUE_L + 1, y + TANQUE_A + 1, 0xFF777777);
        g.fill(x, y, x + TANQUE_L, y + TANQUE_A, 0xFF666666);
    }

}
