/*
 * Defines a JEI recipe category that shows an infusion recipe at fixed pixel positions. setRecipe
 * places the centre ingredient, up to eight ring ingredients and the assembled output into slots.
 * draw paints an arrow and a centred energy-cost line below the slots. The arrow drawable is
 * fetched once in the constructor and reused on every draw call.
 */
package br.com.calvovik.jei;

import br.com.calvovik.wyrm.recipe.InfusaoRecipe;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeHolderType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Receita de infusão: bloco central, até oito componentes em anel ao redor dele e o
 * custo, em FE, na parte de baixo.
 */
public class CategoriaInfusao extends AbstractRecipeCategory<RecipeHolder<InfusaoRecipe>> {

    public static final IRecipeHolderType<InfusaoRecipe> TIPO = IRecipeHolderType.create(
            Identifier.fromNamespaceAndPath("calvovik", "infusao"));

    /**
     * Panel size passed to the superclass; every slot and text coordinate below is measured from
     * the panel's top-left corner.
     */
    private static final int LARGURA = 152;
    private static final int ALTURA = 106;
    private static final int CENTRO_X = 36;
    private static final int CENTRO_Y = 40;
    private static final int SETA_X = 96;
    private static final int SETA_Y = 41;
    private static final int SAIDA_X = 124;
    private static final int SAIDA_Y = 40;

    /** Os oito componentes, em anel ao redor do centro. */
    private static final int[][] ANEL = {
            {36, 8},    // norte
            {13, 17},   // noroeste
            {59, 17},   // nordeste
            {4, 40},    // oeste
            {68, 40},   // leste
            {13, 63},   // sudoeste
            {59, 63},   // sudeste
            {36, 72},   // sul
    };

    /**
     * Built once from the GUI helper's standard recipe arrow and drawn at SETA_X, SETA_Y on each
     * frame.
     */
    private final IDrawable seta;

    public CategoriaInfusao(Component titulo, IDrawable icone, IGuiHelper ajuda) {
        super(TIPO, titulo, icone, LARGURA, ALTURA);
        this.seta = ajuda.getRecipeArrow();
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder construtor, RecipeHolder<InfusaoRecipe> holder, IFocusGroup focos) {
        InfusaoRecipe receita = holder.value();

        // Centro, depois os componentes do anel (no máximo um por posição), depois a saída.
        construtor.addInputSlot(CENTRO_X, CENTRO_Y)
                .setStandardSlotBackground()
                .addIngredients(receita.centro());

        List<Ingredient> ingredientes = receita.ingredientes();
        // Both bounds are checked, so ingredients past the eighth get no slot and a shorter list
        // leaves the later ring positions empty, filling them in ANEL order starting from north.
        for (int i = 0; i < ingredientes.size() && i < ANEL.length; i++) {
            construtor.addInputSlot(ANEL[i][0], ANEL[i][1])
                    .setStandardSlotBackground()
                    .addIngredients(ingredientes.get(i));
        }

        // The displayed result comes from assembling with CraftingInput.EMPTY rather than from any
        // concrete inputs.
        construtor.addOutputSlot(SAIDA_X, SAIDA_Y)
                .setOutputSlotBackground()
                .addItemStack(receita.assemble(CraftingInput.EMPTY));
    }

    @Override
    public void draw(RecipeHolder<InfusaoRecipe> holder, IRecipeSlotsView slots, GuiGraphicsExtractor g,
                     double mx, double my) {
        seta.draw(g, SETA_X, SETA_Y);

        long custo = holder.value().energia();
        // A cost of zero or below selects the no-energy key in dark gray, and only a positive cost
        // is formatted and shown in aqua.
        Component linha = custo > 0
                ? Component.translatable("jei.calvovik.infusao.energia", agrupa(custo))
                .withStyle(ChatFormatting.AQUA)
                : Component.translatable("jei.calvovik.infusao.sem_energia")
                .withStyle(ChatFormatting.DARK_GRAY);
        Font fonte = Minecraft.getInstance().font;
        // Subtracting half the text width from 76, which is half of LARGURA, centres the line
        // horizontally; y 96 places it below the south slot at y 72.
        g.text(fonte, linha, 76 - fonte.width(linha) / 2, 96, 0xFFFFFFFF, false);
    }

    /**
     * Separador de milhar.
     */
    private static String agrupa(long valor) {
        StringBuilder sb = new StringBuilder(Long.toString(valor));
        // Dots are inserted from the right, so earlier indices stay valid: "1234567" has length 7,
        // so i=4 gives "1234.567", i=1 gives "1.234.567", and then i=-2 ends the loop.
        for (int i = sb.length() - 3; i > 0; i -= 3) sb.insert(i, '.');
        return sb.toString();
    }
}
