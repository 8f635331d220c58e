/*
 * Shows the industry machine recipes in JEI, with one category per industry kind plus one for
 * compressors, and keeps those categories in step with the recipe list held by
 * IndustryRecipesClient. Recipes are split into categories by matching each recipe's machine
 * string against a category key. At registration the current list is added and remembered in
 * displayed. Once the runtime is up, refresh becomes the client's change callback, so each later
 * list swap hides the remembered recipes and adds and shows the new ones. When the runtime goes
 * away, the callback and the remembered list are reset.
 */
package br.com.calvovik.jei;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.industry.IndustryKind;
import br.com.calvovik.industry.IndustryRecipe;
import br.com.calvovik.industry.IndustryRecipesClient;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.machine.UnifiedMachines;
import br.com.calvovik.screen.IndustrialGui;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** Receitas dos blocos industry e dos compressores no JEI. */
@JeiPlugin
public final class IndustryJeiPlugin implements IModPlugin {

    /**
     * Maps each category key to its JEI recipe type. A LinkedHashMap keeps insertion order (all
     * industry kinds, then compressor), so categories, recipes and catalysts are always walked in
     * the same order. Every type id gets the industry_ prefix, which keeps industry_compressor
     * apart from the plain compressor type registered by the other plugin.
     */
    private static final Map<String, RecipeType<IndustryRecipe>> TYPES = new LinkedHashMap<>();

    static {
        for (IndustryKind kind : IndustryKind.values())
            TYPES.put(kind.id, RecipeType.create("calvovik", "industry_" + kind.id, IndustryRecipe.class));
        TYPES.put("compressor", RecipeType.create("calvovik", "industry_compressor", IndustryRecipe.class));
    }

    /**
     * runtime is null until JEI reports its runtime and again after it is withdrawn. displayed
     * holds the list last given to JEI, so refresh knows what to hide.
     */
    private IJeiRuntime runtime;
    private List<IndustryRecipe> displayed = List.of();

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("calvovik", "industry_jei");
    }

    private static ItemStack icon(String id) {
        // The key compressor has no IndustryKind, so it takes the current unified compressor
        // block; any other key must be an IndustryKind id for the registry lookup to work.
        return id.equals("compressor")
                ? new ItemStack(UnifiedMachines.current(ModBlocks.COMPRESSORS))
                : new ItemStack(IndustryRegistry.MACHINES.get(IndustryKind.byId(id)).get());
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration r) {
        for (var e : TYPES.entrySet())
            r.addRecipeCategories(new Category(e.getKey(), e.getValue(), r.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration r) {
        // Remembering this list lets the first refresh hide exactly what this registration added.
        displayed = IndustryRecipesClient.recipes;
        for (var e : TYPES.entrySet()) r.addRecipes(e.getValue(), select(displayed, e.getKey()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration r) {
        for (var e : TYPES.entrySet()) r.addRecipeCatalyst(icon(e.getKey()), e.getValue());
    }

    private static List<IndustryRecipe> select(List<IndustryRecipe> list, String kind) {
        // Keeps only recipes whose machine string equals the key; the result is a new unmodifiable
        // list and may be empty.
        return list.stream().filter(r -> r.machine().equals(kind)).toList();
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime r) {
        runtime = r;
        // Esconde as entradas legadas do JEI.
        r.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, UnifiedMachines.legacyItems());
        // The callback is installed before the first refresh, so any later list change is applied
        // through the same path.
        IndustryRecipesClient.changed = this::refresh;
        refresh();
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
        // A no-op callback replaces refresh so that changes are ignored while the runtime is
        // absent; the next onRuntimeAvailable installs refresh again and runs it.
        IndustryRecipesClient.changed = () -> {};
        displayed = List.of();
    }

    /**
     * For each category, the old list is hidden, the new list is added, and then the new list is
     * unhidden. A recipe present in both lists is hidden by the first call, so the unhide step is
     * what brings it back. displayed is updated only after every category is done.
     */
    private void refresh() {
        if (runtime == null) return;
        for (var e : TYPES.entrySet()) {
            runtime.getRecipeManager().hideRecipes(e.getValue(), select(displayed, e.getKey()));
            runtime.getRecipeManager().addRecipes(e.getValue(), select(IndustryRecipesClient.recipes, e.getKey()));
            runtime.getRecipeManager().unhideRecipes(e.getValue(), select(IndustryRecipesClient.recipes, e.getKey()));
        }
        displayed = IndustryRecipesClient.recipes;
    }

    private static final class Category extends AbstractRecipeCategory<IndustryRecipe> {
        /**
         * Each category is titled by the block translation key for its id and is 256 by 78 pixels,
         * with the machine's item as its icon.
         */
        Category(String id, RecipeType<IndustryRecipe> type, IGuiHelper gui) {
            super(type, Component.translatable("block.calvovik." + id),
                    gui.createDrawableItemStack(icon(id)), 256, 78);
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, IndustryRecipe r, IFocusGroup f) {
            r.ingredient().ifPresent(ing -> b.addInputSlot(2, 7)
                    .setStandardSlotBackground().addIngredients(ing));
            // Slots de fluido de entrada a cada 48px, logo apos o slot de item.
            for (int i = 0; i < r.fluids().size(); i++) {
                var fluid = r.fluids().get(i);
                // Fluid inputs step 48 pixels from x 46, so the first three sit at 46, 94 and 142.
                // Each slot shows its resource's fluid with the recipe amount.
                b.addInputSlot(46 + i * 48, 7)
                        .setStandardSlotBackground()
                        .addFluidStack(fluid.resource().toStack(1).getFluid(), fluid.amount());
            }
            // The item output sits at x 232 and the fluid output at x 210, and each is added only
            // when the recipe has one.
            r.itemOutput().ifPresent(out -> b.addOutputSlot(232, 7).setOutputSlotBackground().addItemStack(out.create()));
            r.fluidOutput().ifPresent(out -> b.addOutputSlot(210, 7).setStandardSlotBackground()
                    .addFluidStack(out.resource().toStack(1).getFluid(), out.amount()));
        }

        // Leitura em mB sob o slot de fluido, limitada a 46px para nao invadir o slot vizinho.
        private static void mb(GuiGraphicsExtractor g, Font font, int amount, int x, int y) {
            MutableComponent texto = Component.translatable("jei.calvovik.industry.mb", amount);
            // The dark box spans x-15 to x+33, the same 48 pixels as the slot step. Text is
            // centred on x+9 with its width capped at 46. At x 46, a 30-pixel text starts at 40,
            // while a 60-pixel text is cut to 46 and starts at 32.
            g.fill(x - 15, y - 1, x + 33, y + 10, 0xFF383838);
            IndustrialGui.textoLimitado(g, font, texto, x + 9 - Math.min(46, font.width(texto)) / 2, y, 46, 0xFFFFFFFF);
        }

        @Override
        public void draw(IndustryRecipe r, IRecipeSlotsView slots, GuiGraphicsExtractor g, double mx, double my) {
            Font font = Minecraft.getInstance().font;
            // Seta de progresso da GUI.
            IndustrialGui.process(g, 177, 7, 23, 0);
            // Faixa de fundo das leituras de custo.
            g.fill(0, 43, 256, 78, 0xFF383838);
            // mB readings sit 23 pixels below each fluid slot and reuse the x positions from
            // setRecipe, so they line up under their slots.
            for (int i = 0; i < r.fluids().size(); i++)
                mb(g, font, r.fluids().get(i).amount(), 46 + i * 48, 30);
            r.fluidOutput().ifPresent(out -> mb(g, font, out.amount(), 210, 30));
            // Custo (ticks/FE) e quantidade abaixo dos slots.
            int x = 2, y = 46;
            // The cost line always shows ticks and FE. The count line, 16 pixels lower, appears
            // only when the recipe has an item ingredient.
            g.text(font, Component.translatable("gui.calvovik.industry.cost", r.ticks(), r.fe()), x, y, 0xFFFFFFFF, false);
            y += 16;
            if (r.ingredient().isPresent())
                g.text(font, Component.translatable("gui.calvovik.industry.count", r.count()), x, y, 0xFFFFFFFF, false);
        }
    }
}
