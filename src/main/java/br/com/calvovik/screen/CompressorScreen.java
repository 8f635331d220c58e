/*
 * Draws the compressor's 176x180 screen from filled shapes. It shows an energy bar on the left, a
 * downward process indicator, a ports button and an auto-sort button supplied by PainelUpgrades.
 * Progress, max progress, energy and capacity are read as indices 0 to 3 through getDataValue,
 * straight from the CompressorBlockEntity at the menu's position. Each frame the auto-sort button
 * is refreshed against the machine returned by PainelUpgrades.maquina. Hover tooltips show energy
 * as a value and progress as a percentage.
 */
package br.com.calvovik.screen;

import br.com.calvovik.blockentity.AbstractMachineBlockEntity;
import br.com.calvovik.blockentity.CompressorBlockEntity;
import br.com.calvovik.menu.CompressorMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CompressorScreen extends AbstractContainerScreen<CompressorMenu> {

    private Button autoSort;

    public CompressorScreen(CompressorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, PainelUpgrades.ALTURA_TELA);
    }

    @Override
    protected void init() {
        super.init();
        // The click sends button id 900 with this menu's containerId through the game mode's
        // inventory-button path. It does nothing while minecraft or gameMode is null. The button
        // sits at panel offset (8, 81), 78x14, and is built as a MachineButton.
        addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.ports"), b -> {
                    if (minecraft != null && minecraft.gameMode != null)
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 900);
                }).tooltip(Tooltip.create(Component.translatable("gui.calvovik.ports")))
                .bounds(leftPos + 8, topPos + 81, 78, 14)
                .build(MachineButton::new));
        // The widget is kept in a field because extractContents passes it to
        // PainelUpgrades.atualiza every frame. The field stays null until init has run, which the
        // null check there allows for.
        autoSort = addRenderableWidget(PainelUpgrades.botaoAutoSort(menu.containerId, leftPos, topPos, PainelUpgrades.maquina(menu.getBlockPos())));
        titleLabelY = 10000;
        inventoryLabelY = 10000;
    }

    /**
     * The draw calls and the progress tooltip hit box both read this one value, so they stay
     * aligned.
     */
    private int arrowX() {
        return 76;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Fundo grande custom (176x180) em layout fixo, desenhado a partir de retangulos
        IndustrialGui.panel(graphics, leftPos, topPos, imageWidth, imageHeight, IndustrialGui.ACENTO_ESCURO);
        // Quadros dos slots
        IndustrialGui.slots(graphics, menu, leftPos, topPos);
        // The bar and indicator are first drawn empty (fraction 0.0) as backgrounds. The filled
        // versions below are layered over them only when their values are positive.
        IndustrialGui.energy(graphics, leftPos + 9, topPos + 17, 8, 52, 0.0, true);
        IndustrialGui.processDown(graphics, leftPos + arrowX(), topPos + 35, 0.0);

        // Energia
        int energy = getDataValue(2);
        int maxEnergy = getDataValue(3);

        if (maxEnergy > 0 && energy > 0) {
            IndustrialGui.energy(graphics, leftPos + 9, topPos + 17, 8, 52, (double) energy / maxEnergy, true);
        }

        // Progresso
        int progress = getDataValue(0);
        int maxProgress = getDataValue(1);

        // The fraction passed in is progress over maxProgress, for example 30 of 120 gives 0.25.
        if (maxProgress > 0 && progress > 0) {
            IndustrialGui.processDown(graphics, leftPos + arrowX(), topPos + 35,
                    (double) progress / maxProgress);
        }

        // Titulo centralizado
        graphics.text(font, title, leftPos + (imageWidth - font.width(title)) / 2, topPos + 5, 0xFFFFFFFF, false);
        AbstractMachineBlockEntity m = PainelUpgrades.maquina(menu.getBlockPos());
        // The button state is re-read from the machine on every frame, so it follows changes made
        // elsewhere while the screen is open.
        if (autoSort != null) PainelUpgrades.atualiza(autoSort, m);

        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // Upgrade tooltips are offered first, then the energy and progress tooltips for the areas
        // drawn above.
        PainelUpgrades.dicas(graphics, font, PainelUpgrades.maquina(menu.getBlockPos()), leftPos, topPos, mouseX, mouseY);
        // Tooltips: energia (valor) e progresso (percentual)
        if (isIn(mouseX, mouseY, 9, 17, 8, 52)) {
            int energy = getDataValue(2);
            int maxEnergy = getDataValue(3);
            graphics.setTooltipForNextFrame(font, Component.literal(energy + " / " + maxEnergy + " FE"), mouseX, mouseY);
        }
        if (isIn(mouseX, mouseY, arrowX(), 35, 24, 17)) {
            // Clamping the maximum to at least 1 prevents a division by zero. Integer math
            // truncates, so progress 45 of 120 gives 4500/120 = 37%.
            int max = Math.max(1, getDataValue(1));
            int progress = getDataValue(0) * 100 / max;
            graphics.setTooltipForNextFrame(font, Component.literal(progress + "%"), mouseX, mouseY);
        }
    }

    /**
     * Takes panel-relative coordinates and shifts them by leftPos and topPos. The box is
     * half-open, so a point exactly at x + w is outside.
     */
    private boolean isIn(int mouseX, int mouseY, int x, int y, int w, int h) {
        int gx = leftPos + x;
        int gy = topPos + y;
        return mouseX >= gx && mouseX < gx + w && mouseY >= gy && mouseY < gy + h;
    }

    private int getDataValue(int index) {
        if (minecraft == null || minecraft.level == null) return 0;

        BlockEntity be = minecraft.level.getBlockEntity(menu.getBlockPos());

        if (be instanceof CompressorBlockEntity t) {
            return t.dataAccess.get(index);
        }

        // With no matching block entity, both maxima (indices 1 and 3) return 1 and the current
        // values return 0. The bars stay empty and the tooltips show 0 instead of dividing by
        // zero.
        return (index == 1 || index == 3) ? 1 : 0;
    }
}
