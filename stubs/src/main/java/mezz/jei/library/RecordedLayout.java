// Stand-in for JEI's recipe layout: records the slots, widgets and input handlers a category sets for one recipe.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.inputs.IJeiGuiEventListener;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;

public final class RecordedLayout implements IRecipeLayoutBuilder, IRecipeExtrasBuilder {
    /** No lookup in progress. */
    public static final IFocusGroup NO_FOCUS = new IFocusGroup() {};

    public final List<Slot> slots = new ArrayList<>();
    public final List<IRecipeWidget> widgets = new ArrayList<>();
    public final List<IJeiInputHandler> inputHandlers = new ArrayList<>();
    public final List<IJeiGuiEventListener> listeners = new ArrayList<>();

    /** Lays out one recipe as JEI does when it shows it: setRecipe, then createRecipeExtras. */
    public static <T> RecordedLayout of(AbstractRecipeCategory<T> category, T recipe) {
        RecordedLayout layout = new RecordedLayout();
        // NO_FOCUS is always passed, so a category never sees a focus here, unlike JEI, which
        // passes what the player looked up.
        category.setRecipe(layout, recipe, NO_FOCUS);
        category.createRecipeExtras(layout, recipe, NO_FOCUS);
        return layout;
    }

    public List<Slot> slots(RecipeIngredientRole role) {
        return slots.stream().filter(s -> s.role == role).toList();
    }

    @Override public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) { return add(new Slot(role, x, y, true)); }
    @Override public IRecipeSlotBuilder addInvisibleIngredients(RecipeIngredientRole role) { return add(new Slot(role, 0, 0, false)); }
    @Override public void addWidget(IRecipeWidget widget) { widgets.add(widget); }
    @Override public void addInputHandler(IJeiInputHandler handler) { inputHandlers.add(handler); }
    @Override public void addGuiEventListener(IJeiGuiEventListener listener) { listeners.add(listener); }

    private Slot add(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public enum Background { NONE, STANDARD, OUTPUT }

    /** A fluid shown in a slot, with its amount in mB. */
    public record FluidAmount(Fluid fluid, long amount) {}

    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x, y;
        public final boolean visible;
        public Background background = Background.NONE;
        /** ItemStacks and FluidAmounts, in the order added. */
        public final List<Object> ingredients = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y, boolean visible) {
            this.role = role;
            this.x = x;
            this.y = y;
            this.visible = visible;
        }

        public List<ItemStack> itemStacks() {
            return ingredients.stream().filter(ItemStack.class::isInstance).map(ItemStack.class::cast).toList();
        }

        @Override public IRecipeSlotBuilder setStandardSlotBackground() { background = Background.STANDARD; return this; }
        @Override public IRecipeSlotBuilder setOutputSlotBackground() { background = Background.OUTPUT; return this; }
        @Override public IRecipeSlotBuilder addItemStack(ItemStack stack) { ingredients.add(stack); return this; }
        @Override public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) { ingredients.add(new FluidAmount(fluid, amount)); return this; }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            ingredient.items().forEach(item -> ingredients.add(new ItemStack(item.value())));
            return this;
        }
    }

    /** Collects the lines a widget puts in its tooltip. */
    public static final class Tooltip implements ITooltipBuilder {
        public final List<Component> lines = new ArrayList<>();

        @Override public void add(Component line) { lines.add(line); }
    }
}
