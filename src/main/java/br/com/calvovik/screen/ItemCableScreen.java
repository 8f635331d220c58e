/*
 * Container screen for configuring one face of an item cable. It draws the chrome with
 * IndustrialGui, names the face from the menu's direction and shows four mode buttons. The active
 * mode is read every frame from the client world's ItemCableBlockEntity at the menu's position. A
 * left click on a button sends its index 0..3 as an inventory button click, so the server menu
 * applies the change and the highlight follows once the block entity updates.
 */
package br.com.calvovik.screen;

import br.com.calvovik.blockentity.ItemCableBlockEntity;
import br.com.calvovik.menu.ItemCableMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Item-cable face configuration. Four buttons pick the cable's mode on the face
 * being configured, which is named above the buttons.
 */
public class ItemCableScreen extends AbstractContainerScreen<ItemCableMenu> {

    private static final int EDGE_DK = 0xFF242424;
    private static final int NEON = 0xFFDDDDDD;   // hover outline
    private static final int NEON_HI = 0xFFFFFFFF;   // highlight
    private static final int BODY = 0xFF383838;   // chassis
    private static final int BODY_LN = 0xFF555555;   // seam
    private static final int TXT = 0xFFFFFFFF;

    private static final int BTN_ACTIVE = 0xFF666666;   // lit when this mode is active
    private static final int BTN_INACTIVE = 0xFF333333;

    private static final int BTN_W = 38;
    private static final int BTN_H = 16;
    private static final int BTN_Y = 40;
    private static final int BTN_GAP = 4;      // spacing between the four mode buttons

    public ItemCableScreen(ItemCableMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, 176, 166);
    }

    @Override
    protected void init() {
        super.init();
        // Hide the default labels; the title is drawn in extractContents.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    /** Left edge of the i-th mode button, centering the whole row in the panel. */
    private int btnX(int i) {
        // Row width is 4 * 38 + 3 * 4 = 164, so in the 176 px panel the first button starts at 6
        // and button 1 at 6 + 42 = 48. The result is relative to the panel; callers add leftPos.
        int total = BTN_W * MODES + BTN_GAP * (MODES - 1);
        return (this.imageWidth - total) / 2 + i * (BTN_W + BTN_GAP);
    }

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("calvovik", "textures/gui/item_cable.png");

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x0 = this.leftPos;
        int y0 = this.topPos;

        // Panel chrome with the light accent.
        IndustrialGui.panel(graphics, x0, y0, this.imageWidth, this.imageHeight, IndustrialGui.ACENTO_CLARO);
        IndustrialGui.slots(graphics, this.menu, x0, y0);

        // Prominent indicator of which face is being configured.
        Component conn = Component.translatable("gui.calvovik.connection",
                Component.translatable("gui.calvovik.side." + this.menu.getDirection().getSerializedName()));
        // Centered by subtracting the rendered width from the panel width and halving it; the side
        // key comes from the direction's serialized name.
        graphics.text(this.font, conn, x0 + (this.imageWidth - this.font.width(conn)) / 2, y0 + 24, TXT, false);

        // Title, centered in the title strip.
        graphics.text(this.font, this.title, x0 + (this.imageWidth - this.font.width(this.title)) / 2, y0 + 5, TXT, false);

        // Read once per frame; a mode outside 0..3 leaves every button unlit.
        int currentMode = this.getMode();

        for (int i = 0; i < MODES; i++) {
            int bx = x0 + this.btnX(i);
            int by = y0 + BTN_Y;
            boolean active = i == currentMode;
            // isIn takes panel-relative coordinates, so btnX(i) is passed without leftPos.
            boolean hover = this.isIn(mouseX, mouseY, btnX(i), BTN_Y, BTN_W, BTN_H);

            // A 1 px ring around the button, lit while hovered; the face drawn next covers its
            // inside.
            graphics.fill(bx - 1, by - 1, bx + BTN_W + 1, by + BTN_H + 1, hover ? NEON : EDGE_DK);
            graphics.fill(bx, by, bx + BTN_W, by + BTN_H, active ? BTN_ACTIVE : BTN_INACTIVE);

            Component label = Component.translatable("gui.calvovik.cable_mode." + i);
            graphics.text(this.font, label, bx + (BTN_W - this.font.width(label)) / 2, by + 4, TXT, false);
        }

        // Called last, so whatever the base screen draws sits on top of the custom chrome.
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        for (int i = 0; i < MODES; i++) {
            // Buttons are 4 px apart, so at most one matches the mouse.
            if (this.isIn(mouseX, mouseY, btnX(i), BTN_Y, BTN_W, BTN_H)) {
                graphics.setTooltipForNextFrame(this.font,
                        Component.translatable("gui.calvovik.cable_mode.desc." + i), mouseX, mouseY);
            }
        }
    }

    // --- Interaction -----------------------------------------------------------

    private static final int MODES = 4;

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // Only left clicks with an active game mode are handled here; everything else goes to the
        // base screen.
        if (event.button() != 0 || this.minecraft == null || this.minecraft.gameMode == null) {

            return super.mouseClicked(event, doubled);
        }

        for (int i = 0; i < MODES; i++) {
            if (this.isIn((int) event.x(), (int) event.y(), btnX(i), BTN_Y, BTN_W, BTN_H)) {
                // The button id is the mode index itself; returning true stops the base screen
                // from also handling the click.
                this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, i);
                return true;
            }
        }

        return super.mouseClicked(event, doubled);
    }

    private boolean isIn(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Bounds are half-open: x runs from gx inclusive to gx + w exclusive, and likewise for y.
        int gx = this.leftPos + x;
        int gy = this.topPos + y;
        return mouseX >= gx && mouseX < gx + w && mouseY >= gy && mouseY < gy + h;
    }

    // --- State accessors ---------------------------------------------------------------

    private int getMode() {
        // Falls back to mode 0 when there is no level, or when the block entity is missing or not
        // an item cable, so the first button shows lit.
        if (this.minecraft == null || this.minecraft.level == null) {
            return 0;
        }
        return this.minecraft.level.getBlockEntity(this.menu.getBlockPos())
                instanceof ItemCableBlockEntity cable
                ? cable.getMode(this.menu.getDirection())
                : 0;
    }

}
