/*
 * Lays out a single-input processing recipe for JEI in a 116 by 40 area. It has one input slot,
 * one output slot, an optional secondary output, and JEI's standard recipe arrow between them.
 * When a recipe consumes more than one input item, a line under the slots states the amount.
 */
package br.com.calvovik.jei;

import br.com.calvovik.machine.recipe.ProcessingRecipe;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class MachineRecipeCategory extends AbstractRecipeCategory<ProcessingRecipe> {

    /**
     * Fixed pixel layout: input at x 10, arrow from x 38, output at 74 and secondary at 96. All
     * sit on row 10, with the arrow one pixel lower.
     */
    private static final int WIDTH = 116;
    private static final int HEIGHT = 40;
    private static final int IN_X = 10;
    private static final int OUT_X = 74;
    private static final int SEC_X = 96;
    private static final int SLOT_Y = 10;
    private static final int ARROW_X = 38;
    private static final int ARROW_Y = 11;

    private final IDrawable arrow;

    public MachineRecipeCategory(IRecipeType<ProcessingRecipe> type, Component title, IDrawable icon, IGuiHelper guiHelper) {
        super(type, title, icon, WIDTH, HEIGHT);
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ProcessingRecipe recipe, IFocusGroup focuses) {
        // The input stack is built with the recipe's input count, so the slot shows how many items
        // one run uses.
        builder.addInputSlot(IN_X, SLOT_Y)
                .setStandardSlotBackground()
                .addItemStack(new ItemStack(recipe.input(), recipe.inputCount()));
        builder.addOutputSlot(OUT_X, SLOT_Y)
                .setOutputSlotBackground()
                .addItemStack(recipe.assembleOutput());
        // The secondary slot is added only when hasSecondary is true, so recipes without one show
        // just two slots.
        if (recipe.hasSecondary()) {
            builder.addOutputSlot(SEC_X, SLOT_Y)
                    .setOutputSlotBackground()
                    .addItemStack(recipe.assembleSecondary());
        }
    }

    @Override
    public void draw(ProcessingRecipe recipe, IRecipeSlotsView slots, GuiGraphicsExtractor graphics, double mouseX, double mouseY) {
        arrow.draw(graphics, ARROW_X, ARROW_Y);
        // The usage line is drawn only for counts above one, at x 8 and y 30 below the slots.
        if (recipe.inputCount() > 1) {
            graphics.text(
                    Minecraft.getInstance().font,
                    Component.translatable("jei.calvovik.maquina.usa", recipe.inputCount()),
                    8, 30,
                    0xFF37424A, false
            );
        }
    }
}
