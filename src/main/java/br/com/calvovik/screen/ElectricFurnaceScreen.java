/*
 * Draws the electric furnace's 176x180 screen the same way as the compressor screen, using this
 * machine's own block entity type. The panel, slot frames, left energy bar and
 * downward process indicator come from IndustrialGui. A ports button and a PainelUpgrades
 * auto-sort button are added in init. getDataValue reads indices 0 to 3 (progress, max progress,
 * energy, capacity) from the ElectricFurnaceBlockEntity at the menu's position. Both drawing and
 * tooltips consume those values.
 */
package br.com.calvovik.screen;

import br.com.calvovik.blockentity.AbstractMachineBlockEntity;
import br.com.calvovik.blockentity.ElectricFurnaceBlockEntity;
import br.com.calvovik.menu.ElectricFurnaceMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ElectricFurnaceScreen extends AbstractContainerScreen<ElectricFurnaceMenu> {

    private Button autoSort;

    public ElectricFurnaceScreen(ElectricFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, PainelUpgrades.ALTURA_TELA);
    }

    @Override
    protected void init() {
        super.init();
        // The button forwards id 900 and the containerId to the game mode's inventory-button
        // handler. It is skipped when minecraft or gameMode is null.
        addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.ports"), b -> {
                    if (minecraft != null && minecraft.gameMode != null)
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 900);
                }).tooltip(Tooltip.create(Component.translatable("gui.calvovik.ports")))
                .bounds(leftPos + 8, topPos + 81, 78, 14)
                .build(MachineButton::new));
        // The auto-sort widget is stored because extractContents updates it each frame from the
        // machine found at the menu's position.
        autoSort = addRenderableWidget(PainelUpgrades.botaoAutoSort(menu.containerId, leftPos, topPos, PainelUpgrades.maquina(menu.getBlockPos())));
        titleLabelY = 10000;
        inventoryLabelY = 10000;
    }

    /**
     * Drawing and the tooltip hit test share this x offset, so moving the indicator means changing
     * only this value.
     */
    private int arrowX() {
        return 76;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Fundo grande custom (176x180) em layout fixo, desenhado a partir de retangulos
        IndustrialGui.panel(graphics, leftPos, topPos, imageWidth, imageHeight, IndustrialGui.ACENTO_ESCURO);
        IndustrialGui.slots(graphics, menu, leftPos, topPos);
        // The empty bar and indicator (fraction 0.0) are drawn first. Filled overlays go on top
        // only when their values are positive.
        IndustrialGui.energy(graphics, leftPos + 9, topPos + 17, 8, 52, 0.0, true);
        IndustrialGui.processDown(graphics, leftPos + arrowX(), topPos + 35, 0.0);

        // Energia
        int energy = getDataValue(2);
        int maxEnergy = getDataValue(3);

        // Requiring both values to be positive skips the overlay at zero and avoids dividing by a
        // zero capacity. For example, 5000 of 20000 fills a quarter of the bar.
        if (maxEnergy > 0 && energy > 0) {
            IndustrialGui.energy(graphics, leftPos + 9, topPos + 17, 8, 52, (double) energy / maxEnergy, true);
        }

        // Progresso
        int progress = getDataValue(0);
        int maxProgress = getDataValue(1);

        if (maxProgress > 0 && progress > 0) {
            IndustrialGui.processDown(graphics, leftPos + arrowX(), topPos + 35,
                    (double) progress / maxProgress);
        }

        graphics.text(font, title, leftPos + (imageWidth - font.width(title)) / 2, topPos + 5, 0xFFFFFFFF, false);
        AbstractMachineBlockEntity m = PainelUpgrades.maquina(menu.getBlockPos());
        // The button is re-synced with the machine every frame. The null check covers a frame
        // drawn before init.
        if (autoSort != null) PainelUpgrades.atualiza(autoSort, m);

        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // The PainelUpgrades tooltips come first. The energy and progress checks below then use
        // the same panel-relative boxes as the drawing.
        PainelUpgrades.dicas(graphics, font, PainelUpgrades.maquina(menu.getBlockPos()), leftPos, topPos, mouseX, mouseY);
        if (isIn(mouseX, mouseY, 9, 17, 8, 52)) {
            int energy = getDataValue(2);
            int maxEnergy = getDataValue(3);
            graphics.setTooltipForNextFrame(font, Component.literal(energy + " / " + maxEnergy + " FE"), mouseX, mouseY);
        }
        if (isIn(mouseX, mouseY, arrowX(), 35, 24, 17)) {
            // The divisor is clamped to 1. The percentage truncates, for example 199 of 200 shows
            // 99%.
            int max = Math.max(1, getDataValue(1));
            int progress = getDataValue(0) * 100 / max;
            graphics.setTooltipForNextFrame(font, Component.literal(progress + "%"), mouseX, mouseY);
        }
    }

    /**
     * Coordinates are relative to the panel corner. The right and bottom edges are excluded.
     */
    private boolean isIn(int mouseX, int mouseY, int x, int y, int w, int h) {
        int gx = leftPos + x;
        int gy = topPos + y;
        return mouseX >= gx && mouseX < gx + w && mouseY >= gy && mouseY < gy + h;
    }

    private int getDataValue(int index) {
        if (minecraft == null || minecraft.level == null) return 0;

        BlockEntity be = minecraft.level.getBlockEntity(menu.getBlockPos());

        if (be instanceof ElectricFurnaceBlockEntity t) {
            return t.dataAccess.get(index);
        }

        // The fallback makes both maxima 1 and both current values 0, so a missing or mismatched
        // block entity leaves the gauges empty.
        return (index == 1 || index == 3) ? 1 : 0;
    }
}
