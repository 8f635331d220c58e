/*
 * Draws the client-side panel for a pulverizer menu and adds two buttons on top of it: one that
 * sends a menu button click to the server, and the auto-sort button built by PainelUpgrades. Each
 * frame, extractContents paints the panel, the slots, the empty energy bar and arrow, then their
 * filled overlays, and refreshes the auto-sort button from the machine at the menu's position.
 * Energy and progress are read straight from the PulverizerBlockEntity in the client level through
 * getDataValue, not from menu data. Index 0 is progress, 1 is maximum progress, 2 is energy and 3
 * is maximum energy. extractTooltip uses the same values for the hover text over the bar and the
 * arrow.
 */
package br.com.calvovik.screen;

import br.com.calvovik.blockentity.AbstractMachineBlockEntity;
import br.com.calvovik.blockentity.PulverizerBlockEntity;
import br.com.calvovik.menu.PulverizerMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class PulverizerScreen extends AbstractContainerScreen<PulverizerMenu> {

    /**
     * Kept so extractContents can update this button each frame. It stays null until init has run,
     * which is why the update is guarded.
     */
    private Button autoSort;

    public PulverizerScreen(PulverizerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, PainelUpgrades.ALTURA_TELA);
    }

    @Override
    protected void init() {
        super.init();
        // The button sends id 900 through handleInventoryButtonClick, so the server menu decides
        // what the click does. It is skipped while there is no client game mode.
        addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.ports"), b -> {
            if (minecraft != null && minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 900);
        }).tooltip(Tooltip.create(Component.translatable("gui.calvovik.ports"))).bounds(leftPos + 8, topPos + 81, 78, 14)
                .build(MachineButton::new));
        autoSort = addRenderableWidget(PainelUpgrades.botaoAutoSort(menu.containerId, leftPos, topPos,
                PainelUpgrades.maquina(menu.getBlockPos())));
        // Moves the vanilla title and inventory labels far off-screen, so the centred title drawn
        // in extractContents is the only one visible.
        titleLabelY = 10000;
        inventoryLabelY = 10000;
    }

    private int arrowX() {
        return 76;
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        IndustrialGui.panel(graphics, leftPos, topPos, imageWidth, imageHeight, IndustrialGui.ACENTO_ESCURO);

        IndustrialGui.slots(graphics, menu, leftPos, topPos);

        // Draws the empty bar and arrow first. The filled versions below are drawn over them only
        // when there is something to show.
        IndustrialGui.energy(graphics, leftPos + 9, topPos + 17, 8, 52, 0, true);
        IndustrialGui.processDown(graphics, leftPos + arrowX(), topPos + 35, 0);

        int energy = getDataValue(2);
        int maxEnergy = getDataValue(3);
        // The check on both values keeps a zero maximum from dividing and skips an empty fill. For
        // example, 16000 of 32000 FE passes 0.5 as the fill fraction.
        if (maxEnergy > 0 && energy > 0) {
            IndustrialGui.energy(graphics, leftPos + 9, topPos + 17, 8, 52, (double) energy / maxEnergy, true);
        }

        int progress = getDataValue(0);
        int maxProgress = getDataValue(1);
        if (maxProgress > 0 && progress > 0) {
            IndustrialGui.processDown(graphics, leftPos + arrowX(), topPos + 35, (double) progress / maxProgress);
        }

        graphics.text(font, title, leftPos + (imageWidth - font.width(title)) / 2, topPos + 5, 0xFFFFFFFF, false);

        AbstractMachineBlockEntity maquina = PainelUpgrades.maquina(menu.getBlockPos());
        if (autoSort != null) PainelUpgrades.atualiza(autoSort, maquina);
        // The super call comes last, so slots contents and widgets render above the custom panel.
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        PainelUpgrades.dicas(graphics, font, PainelUpgrades.maquina(menu.getBlockPos()), leftPos, topPos, mouseX, mouseY);
        // The hit boxes are given relative to the panel origin and match the drawn bar (8x52 at
        // 9,17) and arrow (24x17 at arrowX,35).
        if (isIn(mouseX, mouseY, 9, 17, 8, 52)) {
            graphics.setTooltipForNextFrame(font, Component.literal(getDataValue(2) + " / " + getDataValue(3) + " FE"), mouseX, mouseY);
        }
        if (isIn(mouseX, mouseY, arrowX(), 35, 24, 17)) {
            // Math.max keeps the division safe when the maximum reads 0. Integer math truncates,
            // so progress 30 of 120 shows "25%".
            int max = Math.max(1, getDataValue(1));
            graphics.setTooltipForNextFrame(font, Component.literal(100 * getDataValue(0) / max + "%"), mouseX, mouseY);
        }
    }

    private boolean isIn(int mouseX, int mouseY, int x, int y, int w, int h) {
        int gx = leftPos + x; int gy = topPos + y;
        // The start edge is inclusive and the end edge exclusive, so a box of width w covers
        // exactly w pixels.
        return mouseX >= gx && mouseX < gx + w && mouseY >= gy && mouseY < gy + h;
    }

    private int getDataValue(int index) {
        if (minecraft == null || minecraft.level == null) return 0;
        if (minecraft.level.getBlockEntity(menu.getBlockPos()) instanceof PulverizerBlockEntity pulverizer) {
            return pulverizer.dataAccess.get(index);
        }
        // When the block entity is missing or of another type, the maximum indices return 1 and
        // the others return 0, so ratios and percentages come out as zero instead of dividing by
        // zero.
        return (index == 1 || index == 3) ? 1 : 0;
    }
}
