/*
 * Draws the coal generator's screen on the client: a flat panel, slot frames, a centered title, a
 * flame gauge cut from the texture, and an energy bar with a hover tooltip. Every number shown
 * comes from getDataValue. That method looks up the block entity at the menu's position in the
 * client level and does not read the menu. Slots 0 and 1 hold burn time and max burn time. Slots 2
 * and 3 hold stored energy and capacity.
 */
package br.com.calvovik.screen;

import br.com.calvovik.blockentity.CoalGeneratorBlockEntity;
import br.com.calvovik.menu.CoalGeneratorMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CoalGeneratorScreen extends AbstractContainerScreen<CoalGeneratorMenu> {

   private static final Identifier TEXTURE =
           Identifier.fromNamespaceAndPath("calvovik", "textures/gui/coal_generator.png");

   public CoalGeneratorScreen(CoalGeneratorMenu menu, Inventory playerInventory, Component title) {
       super(menu, playerInventory, title, 176, 166);
   }

   @Override
   protected void init() {
       super.init();
       // titleLabelX is kept because extractContents uses it to draw the title itself at topPos +
       // 5.
       titleLabelX = (imageWidth - font.width(title)) / 2;
       // Setting both label Y values to 10000 moves the inherited labels far below the 166-pixel
       // panel, so only the hand-drawn title shows.
       titleLabelY = 10000;
       inventoryLabelY = 10000;
   }

   @Override
   public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
       IndustrialGui.panel(graphics, leftPos, topPos, imageWidth, imageHeight, IndustrialGui.ACENTO_ESCURO);

       // Quadros dos slots
       IndustrialGui.slots(graphics, menu, leftPos, topPos);
       graphics.text(font, title, leftPos + titleLabelX, topPos + 5, 0xFFFFFFFF, false);
       // Barra de energia vazia como fundo; o preenchimento vem abaixo
       IndustrialGui.energy(graphics, leftPos + 152, topPos + 14, 8, 52, 0.0, true);

       int burnTime = getDataValue(0);
       int maxBurnTime = getDataValue(1);

       // Both values must be positive, which also avoids dividing by zero. For example, burnTime
       // 50 of 200 gives (14*50)/200 = 3.5, truncated to 3. The blit starts 11 rows down, both on
       // screen and at texture v 11, so the flame shrinks from the top while its base stays put.
       if (maxBurnTime > 0 && burnTime > 0) {
           int fireH = (int) ((14f * burnTime) / (float) maxBurnTime);
           graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                   leftPos + 80, topPos + 35 + (14 - fireH),
                   176f, (float) (14 - fireH), 14, fireH, 256, 256);
       }

       int energyStored = getDataValue(2);
       int maxEnergy = getDataValue(3);

       // The empty bar drawn earlier stays as the background. The fill is drawn over it only when
       // there is energy, for example 2600 of 10000 gives 0.26.
       if (maxEnergy > 0 && energyStored > 0) {
           IndustrialGui.energy(graphics, leftPos + 152, topPos + 14, 8, 52, (double) energyStored / maxEnergy, true);
       }

       super.extractContents(graphics, mouseX, mouseY, partialTick);
   }

   @Override
   protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
       super.extractTooltip(graphics, mouseX, mouseY);
       int barX = leftPos + 152;
       int barY = topPos + 14;
       // This hit box matches the 8x52 bar drawn at the same offsets. The right and bottom edges
       // are exclusive.
       if (mouseX >= barX && mouseX < barX + 8 && mouseY >= barY && mouseY < barY + 52) {
           int energy = getDataValue(2);
           int maxEnergy = getDataValue(3);
           graphics.setTooltipForNextFrame(font, Component.literal(energy + " / " + maxEnergy + " FE"), mouseX, mouseY);
       }
   }

   private int getDataValue(int index) {
       if (minecraft == null || minecraft.level == null) return 0;
       BlockEntity be = minecraft.level.getBlockEntity(menu.getBlockPos());
       if (be instanceof CoalGeneratorBlockEntity gen) {
           return gen.dataAccess.get(index);
       }
       // Used when the client level or block entity is missing or of another type. It returns 1
       // for index 3 and 0 otherwise, so the tooltip reads "0 / 1 FE" and both fill guards skip
       // drawing.
       return index == 3 ? 1 : 0;
   }
}
