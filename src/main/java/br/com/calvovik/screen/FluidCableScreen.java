/*
 * Shows the configuration screen for one side of a fluid cable: the side's name, a title, and four
 * mode buttons drawn with fill calls. The highlighted button is the mode getMode reads from the
 * FluidCableBlockEntity for the menu's direction. A left click on a button sends its index as the
 * inventory button id to the server. Hovering a button shows its mode description. Button layout
 * comes from btnX and the shared BTN_* constants, which drawing, tooltips and click handling all
 * use.
 */
package br.com.calvovik.screen;

import br.com.calvovik.blockentity.FluidCableBlockEntity;
import br.com.calvovik.menu.FluidCableMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Tela do cabo de fluido: botoes de modo e a face da conexao.
 *  UI desenhada por fill(), sem textura. */
public class FluidCableScreen extends AbstractContainerScreen<FluidCableMenu> {

    private static final int EDGE_DK   = 0xFF242424;
    private static final int NEON      = 0xFFDDDDDD;
    private static final int TXT       = 0xFFFFFFFF;
    private static final int BTN_ACTIVE   = 0xFF666666;
    private static final int BTN_INACTIVE = 0xFF333333;

    /**
     * Four 38x16 buttons with 4-pixel gaps sit in one row, 40 pixels below the panel top.
     */
    private static final int BTN_W = 38, BTN_H = 16, BTN_Y = 40, BTN_GAP = 4;
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("calvovik", "textures/gui/fluid_cable.png");

    public FluidCableScreen(FluidCableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    @Override
    protected void init() {
        super.init();
        // Esconde os titulos/labels vanilla pra nao brigar com nosso layout industrial
        titleLabelY = 10000;
        inventoryLabelY = 10000;
    }

    /** Posicao x (esquerda) de cada botao [0..3]. */
    private int btnX(int i) {
        // The row is 4*38 + 3*4 = 164 wide. It is centered at (176 - 164) / 2 = 6, so the buttons
        // start at x 6, 48, 90 and 132.
        int total = 4 * BTN_W + 3 * BTN_GAP;
        return (imageWidth - total) / 2 + i * (BTN_W + BTN_GAP);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x0 = leftPos, y0 = topPos;

        // Fundo industrial + quadros dos slots
        IndustrialGui.panel(graphics, x0, y0, imageWidth, imageHeight, IndustrialGui.ACENTO_CLARO);
        IndustrialGui.slots(graphics, menu, x0, y0);

        // Direcao da conexao
        Component conn = Component.translatable("gui.calvovik.connection",
                Component.translatable("gui.calvovik.side." + menu.getDirection().getSerializedName()));
        graphics.text(font, conn, x0 + (imageWidth - font.width(conn)) / 2, y0 + 24, TXT, false);
        graphics.text(font, title, x0 + (imageWidth - font.width(title)) / 2, y0 + 5, TXT, false);

        // Botoes de modo
        int currentMode = getMode();
        for (int i = 0; i < 4; i++) {
            int bx = x0 + btnX(i), by = y0 + BTN_Y;
            boolean active = (i == currentMode);
            boolean hover  = isIn(mouseX, mouseY, btnX(i), BTN_Y, BTN_W, BTN_H);

            // The outer fill is one pixel larger on each side and acts as a border. It turns light
            // when hovered, and the inner fill shows whether the button is the active mode.
            graphics.fill(bx - 1, by - 1, bx + BTN_W + 1, by + BTN_H + 1, hover ? NEON : EDGE_DK);
            graphics.fill(bx, by, bx + BTN_W, by + BTN_H, active ? BTN_ACTIVE : BTN_INACTIVE);

            Component label = Component.translatable("gui.calvovik.cable_mode." + i);
            // Labels come from per-index translation keys and are centered horizontally, 4 pixels
            // below the button top.
            graphics.text(font, label, bx + (BTN_W - font.width(label)) / 2, by + 4, TXT, false);
        }

        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        // The loop does not stop at a match. Since the buttons do not overlap, at most one sets a
        // tooltip.
        for (int i = 0; i < 4; i++) {
            if (isIn(mouseX, mouseY, btnX(i), BTN_Y, BTN_W, BTN_H)) {
                graphics.setTooltipForNextFrame(font,
                        Component.translatable("gui.calvovik.fluid_cable_mode.desc." + i), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // Only the left button (0) is handled, and only when gameMode exists. Event coordinates
        // are truncated to int before the same hit test used for drawing.
        if (event.button() == 0 && minecraft != null && minecraft.gameMode != null) {
            for (int i = 0; i < 4; i++) {
                if (isIn((int) event.x(), (int) event.y(), btnX(i), BTN_Y, BTN_W, BTN_H)) {
                    // The button index 0 to 3 is sent as the button id for this containerId.
                    // Returning true consumes the click so it never reaches slot handling.
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i);
                    return true;
                }
            }
        }
        // Clicks outside the buttons, or with other mouse buttons, go to the base class so normal
        // slot interaction still works.
        return super.mouseClicked(event, doubled);
    }

    private boolean isIn(int mouseX, int mouseY, int x, int y, int w, int h) {
        int gx = leftPos + x, gy = topPos + y;
        return mouseX >= gx && mouseX < gx + w && mouseY >= gy && mouseY < gy + h;
    }

    private int getMode() {
        if (minecraft == null || minecraft.level == null) return 0;
        BlockEntity be = minecraft.level.getBlockEntity(menu.getBlockPos());
        // The mode is per direction, since one cable block stores a mode for each side. Without a
        // client level or a cable at the position, mode 0 is reported and the first button appears
        // active.
        if (be instanceof FluidCableBlockEntity cable) return cable.getMode(menu.getDirection());
        return 0;
    }
}
