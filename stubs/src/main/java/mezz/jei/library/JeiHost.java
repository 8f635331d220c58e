// Stand-in for JEI's plugin loading and runtime: constructs the @JeiPlugin classes, runs their phases and records what they register.
package mezz.jei.library;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.AbstractRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class JeiHost implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IIngredientAliasRegistration, IJeiRuntime, IRecipeManager, IIngredientManager {
    public final List<IModPlugin> plugins = new ArrayList<>();
    private final GuiHelpers helpers = new GuiHelpers();
    private final Map<Identifier, AbstractRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<Identifier, Set<Object>> recipes = new HashMap<>();
    private final Map<Identifier, Set<Object>> hidden = new HashMap<>();
    private final Map<Identifier, List<ItemStack>> catalysts = new HashMap<>();
    private final Map<Item, Set<String>> aliases = new LinkedHashMap<>();
    private final Map<IIngredientType<?>, List<Object>> removed = new HashMap<>();

    /**
     * Does JEI's part at game start: constructs each @JeiPlugin class among {@code classes} (in that order), then runs
     * each phase over all plugins: aliases, categories, recipes, catalysts, and finally onRuntimeAvailable.
     */
    public static JeiHost start(Collection<Class<?>> classes) {
        JeiHost host = new JeiHost();
        for (Class<?> c : classes) {
            if (!c.isAnnotationPresent(JeiPlugin.class)) continue;
            try {
                host.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("JEI plugin " + c.getName() + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("JEI plugin " + c.getName() + " cannot be constructed", e);
            }
        }
        // Nothing here catches an exception thrown by a plugin hook, so one failing plugin stops
        // the whole load, whereas JEI logs a plugin's error and goes on with the rest.
        host.load();
        // As JEI does on joining a world: once the server's recipes arrive, the runtime restarts with them; it stops on leaving.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RecipesReceivedEvent.class, e -> {
            host.stop();
            host.load();
        });
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ClientPlayerNetworkEvent.LoggingOut.class, e -> host.stop());
        return host;
    }

    /** Runs the registration phases afresh, then makes the runtime available. */
    private void load() {
        for (Map<?, ?> m : List.of(categories, recipes, hidden, catalysts, aliases, removed)) m.clear();
        // Only these five plugin hooks run here, while JEI also calls others such as
        // registerItemSubtypes and registerGuiHandlers, so a plugin's code in those hooks never
        // runs in this host.
        for (IModPlugin p : plugins) p.registerIngredientAliases(this);
        for (IModPlugin p : plugins) p.registerCategories(this);
        for (IModPlugin p : plugins) p.registerRecipes(this);
        for (IModPlugin p : plugins) p.registerRecipeCatalysts(this);
        for (IModPlugin p : plugins) p.onRuntimeAvailable(this);
    }

    /** JEI's runtime goes away (leaving a world). */
    public void stop() {
        for (IModPlugin p : plugins) p.onRuntimeUnavailable();
    }

    // ---- registration ----

    @Override
    public void addRecipeCategories(AbstractRecipeCategory<?>... added) {
        for (AbstractRecipeCategory<?> c : added) {
            Identifier uid = c.getRecipeType().getUid();
            if (categories.putIfAbsent(uid, c) != null) throw new IllegalArgumentException("Duplicate recipe category " + uid);
            recipes.put(uid, new LinkedHashSet<>());
            hidden.put(uid, new LinkedHashSet<>());
            catalysts.put(uid, new ArrayList<>());
        }
    }

    @Override public IJeiHelpers getJeiHelpers() { return helpers; }

    /** Adds recipes to a category; a recipe already there (equal) is not added twice. */
    @Override
    public <T> void addRecipes(IRecipeType<T> type, List<T> list) {
        known(recipes, type).addAll(list);
    }

    @Override
    public void addRecipeCatalyst(ItemStack catalyst, IRecipeType<?>... types) {
        for (IRecipeType<?> type : types) known(catalysts, type).add(catalyst.copy());
    }

    @Override
    public void addAliases(ItemLike item, Collection<String> words) {
        aliases.computeIfAbsent(item.asItem(), i -> new LinkedHashSet<>()).addAll(words);
    }

    private <V> V known(Map<Identifier, V> map, IRecipeType<?> type) {
        V v = map.get(type.getUid());
        if (v == null) throw new IllegalArgumentException("No recipe category registered for " + type.getUid());
        return v;
    }

    // ---- runtime ----

    @Override public IRecipeManager getRecipeManager() { return this; }
    @Override public IIngredientManager getIngredientManager() { return this; }
    @Override public <T> void hideRecipes(IRecipeType<T> type, Collection<T> list) { known(hidden, type).addAll(list); }
    @Override public <T> void unhideRecipes(IRecipeType<T> type, Collection<T> list) { known(hidden, type).removeAll(list); }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
        // This only records the ingredients for removedIngredients to report; no ingredient list
        // changes, unlike JEI, which takes them out of the list it shows.
        removed.computeIfAbsent(type, t -> new ArrayList<>()).addAll(ingredients);
    }

    // ---- what was recorded ----

    public List<AbstractRecipeCategory<?>> categories() {
        return List.copyOf(categories.values());
    }

    @SuppressWarnings("unchecked")
    public <T> AbstractRecipeCategory<T> category(IRecipeType<T> type) {
        return (AbstractRecipeCategory<T>) known(categories, type);
    }

    /** The recipes of a category that are not hidden, in the order added. */
    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(IRecipeType<T> type) {
        Set<Object> off = known(hidden, type);
        return (List<T>) known(recipes, type).stream().filter(r -> !off.contains(r)).toList();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> hiddenRecipes(IRecipeType<T> type) {
        return (List<T>) List.copyOf(known(hidden, type));
    }

    public List<ItemStack> catalysts(IRecipeType<?> type) {
        return Collections.unmodifiableList(known(catalysts, type));
    }

    public Map<Item, Set<String>> aliases() {
        return Collections.unmodifiableMap(aliases);
    }

    @SuppressWarnings("unchecked")
    public <V> List<V> removedIngredients(IIngredientType<V> type) {
        return (List<V>) List.copyOf(removed.getOrDefault(type, List.of()));
    }

    /** One line per category: id, recipes shown, catalysts. */
    public String summary() {
        StringBuilder s = new StringBuilder();
        for (AbstractRecipeCategory<?> c : categories.values())
            s.append(String.format("  jei %-30s %d recipes, %d catalysts%n", c.getRecipeType().getUid(),
                    recipes(c.getRecipeType()).size(), catalysts(c.getRecipeType()).size()));
        return s.toString();
    }
}
