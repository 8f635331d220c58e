/*
 * Metal former screen, 176x180 so the upgrade row fits. Each frame it reads progress, max
 * progress, energy, max energy and press mode from indices 0 to 4 of the block entity's data
 * access in the client world. From these it draws the meter, the downward arrow and the mode
 * icons, taken from a texture chosen by the menu's lane count. Clicking a mode icon sends its
 * index 0..2, the ports button sends 900 and the Auto Sort button from PainelUpgrades sends its
 * own id, all as inventory button clicks for the server menu.
 */
package br.com.calvovik.screen;

import br.com.calvovik.blockentity.AbstractMachineBlockEntity;
import br.com.calvovik.blockentity.MetalFormerBlockEntity;
import br.com.calvovik.machine.recipe.PressMode;
import br.com.calvovik.menu.MetalFormerMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Metal Former UI: a rect-drawn panel with an energy meter, a process arrow
 * filling downwards and three textured press-mode buttons.
 */
public class MetalFormerScreen extends AbstractContainerScreen<MetalFormerMenu> {

    private static final int BTN_X = 24;
    /**
     * Three 16 px icons stacked 18 px apart at x 24; an icon's index is both the press mode
     * ordinal and the button id sent on click.
     */
    private static final int[] BTN_YS = {17, 35, 53};
    private static final int BTN_SIZE = 16;

    /**
     * Kept so its label can be refreshed from the machine each frame.
     */
    private Button autoSort;

    public MetalFormerScreen(MetalFormerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, PainelUpgrades.ALTURA_TELA);
    }

    @Override
    protected void init() {
        super.init();
        // Sits at (8, 81) and is 78 wide, ending at 86, just left of the Auto Sort button that
        // PainelUpgrades places at x 90 on the same row.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.calvovik.ports"), b -> {
                    if (this.minecraft != null && this.minecraft.gameMode != null) {
                        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 900);
                    }
                })
                .tooltip(Tooltip.create(Component.translatable("gui.calvovik.ports")))
                .bounds(this.leftPos + 8, this.topPos + 81, 78, 14)
                .build(MachineButton::new));
        // Visibility is fixed here from the machine found at this moment; see botaoAutoSort.
        this.autoSort = this.addRenderableWidget(PainelUpgrades.botaoAutoSort(
                this.menu.containerId, this.leftPos, this.topPos, PainelUpgrades.maquina(this.menu.getBlockPos())));

        // The default labels are pushed far below the panel; the title is drawn in extractContents
        // instead.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    private int arrowX() {
        // Same x for every lane count.
        return 76;
    }

    private Identifier texture() {
        // One texture per lane count, e.g. 2 lanes loads metal_former_gui_2.png; it only supplies
        // the mode icons.
        return Identifier.fromNamespaceAndPath("calvovik",
                "textures/gui/metal_former_gui_" + this.menu.getLanes() + ".png");
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Identifier tex = this.texture();
        IndustrialGui.panel(graphics, this.leftPos, this.topPos, this.imageWidth, this.imageHeight, IndustrialGui.ACENTO_ESCURO);
        IndustrialGui.slots(graphics, this.menu, this.leftPos, this.topPos);
        // The empty meter and arrow are always drawn first. They are redrawn below with the real
        // fraction only when both the value and its maximum are positive.
        IndustrialGui.energy(graphics, this.leftPos + 9, this.topPos + 17, 8, 52, 0, true);             // energy meter
        IndustrialGui.processDown(graphics, this.leftPos + this.arrowX(), this.topPos + 35, 0);          // press progress

        int energy = this.getDataValue(2);
        int maxEnergy = this.getDataValue(3);
        if (maxEnergy > 0 && energy > 0) {
            // The fraction is energy over max energy, e.g. 3000 of 12000 lights 13 of the 52 rows.
            IndustrialGui.energy(graphics, this.leftPos + 9, this.topPos + 17, 8, 52, (double) energy / maxEnergy, true);
        }

        int progress = this.getDataValue(0);
        int maxProgress = this.getDataValue(1);
        if (maxProgress > 0 && progress > 0) {

            // The arrow fills by progress over max progress.
            IndustrialGui.processDown(graphics, this.leftPos + this.arrowX(), this.topPos + 35, (double) progress / maxProgress);
        }

        // Press-mode buttons: the selected one uses the texture column at u = 192.
        int mode = this.getDataValue(4);
        for (int i = 0; i < BTN_YS.length; i++) {
            // The selected icon is taken from u 192 and the others from u 176. v steps 16 per
            // button, giving 70, 86 and 102; a mode outside 0..2 selects none.
            float u = i == mode ? 192f : 176f;
            float v = 70f + i * 16f;
            graphics.blit(RenderPipelines.GUI_TEXTURED, tex,
                    this.leftPos + BTN_X, this.topPos + BTN_YS[i], u, v, 16, 16, 256, 256);
        }

        // Title, centered in the title strip.
        graphics.text(this.font, this.title,
                this.leftPos + (this.imageWidth - this.font.width(this.title)) / 2, this.topPos + 5, 0xFFFFFFFF, false);

        AbstractMachineBlockEntity maquina = PainelUpgrades.maquina(this.menu.getBlockPos());

        // Null only if extractContents runs before init has assigned it.
        if (this.autoSort != null) {

            // The label follows the machine's current Auto Sort state; visibility is not updated
            // here.
            PainelUpgrades.atualiza(this.autoSort, maquina);
        }

        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // Hints for empty upgrade slots in the well at x 152, looked up from the machine at the
        // menu's position.
        PainelUpgrades.dicas(graphics, this.font, PainelUpgrades.maquina(this.menu.getBlockPos()),
                this.leftPos, this.topPos, mouseX, mouseY);
        if (this.isIn(mouseX, mouseY, 9, 17, 8, 52)) {

            graphics.setTooltipForNextFrame(this.font,
                    Component.literal(this.getDataValue(2) + " / " + this.getDataValue(3) + " FE"), mouseX, mouseY);
        }

        if (this.isIn(mouseX, mouseY, this.arrowX(), 35, 24, 17)) {

            // Max is floored to 1 so the percentage never divides by zero. Integer math truncates,
            // e.g. 30 of 200 shows 15%.
            int max = Math.max(1, this.getDataValue(1));
            graphics.setTooltipForNextFrame(this.font,
                    Component.literal(100 * this.getDataValue(0) / max + "%"), mouseX, mouseY);
        }

        for (int i = 0; i < BTN_YS.length; i++) {
            if (this.isIn(mouseX, mouseY, BTN_X, BTN_YS[i], BTN_SIZE, BTN_SIZE)) {

                graphics.setTooltipForNextFrame(this.font,
                        Component.translatable("gui.calvovik.press_mode." + PressMode.byOrdinal(i).getSerializedName()), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // Only left clicks with a game mode are tested against the mode icons; other clicks and
        // misses go to the base screen.
        if (event.button() == 0 && this.minecraft != null && this.minecraft.gameMode != null) {
            for (int i = 0; i < BTN_YS.length; i++) {

                if (this.isIn((int) event.x(), (int) event.y(), BTN_X, BTN_YS[i], BTN_SIZE, BTN_SIZE)) {

                    // Sends the icon index as the button id; returning true consumes the click.
                    this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, i);
                    return true;
                }
            }
        }

        return super.mouseClicked(event, doubled);
    }

    private boolean isIn(int mouseX, int mouseY, int x, int y, int w, int h) {
        int gx = this.leftPos + x;
        int gy = this.topPos + y;
        return mouseX >= gx && mouseX < gx + w && mouseY >= gy && mouseY < gy + h;
    }

    private int getDataValue(int index) {
        if (this.minecraft == null || this.minecraft.level == null) {
            return 0;
        }
        // Reads live from the block entity rather than the menu. With no matching block entity,
        // the maxima (indices 1 and 3) report 1 and everything else reports 0.
        return this.minecraft.level.getBlockEntity(this.menu.getBlockPos())
                instanceof MetalFormerBlockEntity former
                ? former.dataAccess.get(index)
                : (index == 1 || index == 3 ? 1 : 0);  // non-zero maxima avoid division by zero
    }

}
