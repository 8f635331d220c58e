/*
 * Registers the mod's remaining JEI content: metal former, pulverizer and compressor processing
 * categories that share MachineRecipeCategory, an infusion category, and a multiblock structure
 * category. Each category is registered first, then filled with recipes from its matching source,
 * then linked to the blocks that act as its catalyst or crafting station. Machine icons and
 * catalysts come from the current unified block of each machine family. It also adds search
 * aliases so several blocks and items can be found by English and Portuguese terms.
 */
package br.com.calvovik.jei;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.jei.estrutura.CategoriaEstruturas;
import br.com.calvovik.jei.estrutura.EstruturaMultibloco;
import br.com.calvovik.machine.UnifiedMachines;
import br.com.calvovik.machine.recipe.MachineRecipes;
import br.com.calvovik.machine.recipe.ProcessingRecipe;
import br.com.calvovik.reactor.ReactorRegistry;
import br.com.calvovik.wyrm.recipe.InfusaoRecipe;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.slf4j.LoggerFactory;

@JeiPlugin
public class MagnatasJeiPlugin implements IModPlugin {

    /**
     * These three type ids sit beside the industry_-prefixed types of the other plugin, so
     * compressor here and industry_compressor there are separate categories.
     */
    public static final RecipeType<ProcessingRecipe> METAL_FORMER = RecipeType.create(
            "calvovik", "metal_former", ProcessingRecipe.class
    );
    public static final RecipeType<ProcessingRecipe> PULVERIZER = RecipeType.create(
            "calvovik", "pulverizer", ProcessingRecipe.class
    );
    public static final RecipeType<ProcessingRecipe> COMPRESSOR = RecipeType.create(
            "calvovik", "compressor", ProcessingRecipe.class
    );

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("calvovik", "jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        // Each category's icon is an item stack of the block that performs it, matching the
        // catalysts registered below.
        registration.addRecipeCategories(
                new MachineRecipeCategory(
                        METAL_FORMER,
                        Component.translatable("block.calvovik.metal_former"),
                        gui.createDrawableItemStack(new ItemStack(UnifiedMachines.current(ModBlocks.METAL_FORMERS))),
                        gui
                ),
                new MachineRecipeCategory(
                        PULVERIZER,
                        Component.translatable("block.calvovik.pulverizer"),
                        gui.createDrawableItemStack(new ItemStack(UnifiedMachines.current(ModBlocks.PULVERIZERS))),
                        gui
                ),
                new MachineRecipeCategory(
                        COMPRESSOR,
                        Component.translatable("block.calvovik.compressor"),
                        gui.createDrawableItemStack(new ItemStack(UnifiedMachines.current(ModBlocks.COMPRESSORS))),
                        gui
                ),
                new CategoriaInfusao(
                        Component.translatable("jei.calvovik.infusao"),
                        gui.createDrawableItemStack(new ItemStack(WyrmRegistry.ALTAR_INFUSAO.get())),
                        gui
                ),
                new CategoriaEstruturas(
                        gui.createDrawableItemStack(new ItemStack(ReactorRegistry.CONTROLLER.get()))
                )
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each recipe list is copied into a new ArrayList before it is passed to JEI.
        registration.addRecipes(METAL_FORMER, new ArrayList<>(MachineRecipes.allPress()));
        registration.addRecipes(PULVERIZER, new ArrayList<>(MachineRecipes.allPulverize()));
        registration.addRecipes(COMPRESSOR, new ArrayList<>(MachineRecipes.allCompress()));
        // Receitas de infusao conhecidas no cliente.
        List<RecipeHolder<InfusaoRecipe>> infusoes = ReceitasDeInfusaoNoCliente.todas();
        // Logs how many infusion recipes the client knows at registration time, which shows
        // whether the infusion category will be empty.
        LoggerFactory.getLogger(MagnatasJeiPlugin.class).info("JEI: {} receitas de infusao", infusoes.size());
        registration.addRecipes(CategoriaInfusao.TIPO, new ArrayList<>(infusoes));
        registration.addRecipes(CategoriaEstruturas.TIPO, EstruturaMultibloco.todas());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Catalysts use the current block of each unified family, the same block that supplies the
        // category icon.
        registration.addRecipeCatalyst(UnifiedMachines.current(ModBlocks.METAL_FORMERS), METAL_FORMER);
        registration.addRecipeCatalyst(UnifiedMachines.current(ModBlocks.PULVERIZERS), PULVERIZER);
        registration.addRecipeCatalyst(UnifiedMachines.current(ModBlocks.COMPRESSORS), COMPRESSOR);
        registration.addCraftingStation(CategoriaInfusao.TIPO, WyrmRegistry.ALTAR_INFUSAO.get());
        // The structure category lists four blocks as stations, so any of them leads to the
        // structure view.
        registration.addCraftingStation(CategoriaEstruturas.TIPO,
                ReactorRegistry.CONTROLLER.get(),
                WyrmRegistry.WYRM_CORE.get(),
                WyrmRegistry.REATOR_NUCLEO.get(),
                WyrmRegistry.ALTAR_INFUSAO.get());
    }

    /** Apelidos para a busca do JEI. */
    @Override
    public void registerIngredientAliases(IIngredientAliasRegistration registro) {
        registro.addAliases(WyrmRegistry.PEDESTAL_DESLOCADOR.get().asItem(), List.of("pedestal", "dislocator pedestal", "portal"));
        registro.addAliases(WyrmRegistry.DESLOCADOR.get(), List.of("teleport", "teleporter", "deslocador"));
        registro.addAliases(WyrmRegistry.DESLOCADOR_AVANCADO.get(), List.of("teleport", "teleporter", "deslocador", "waypoint"));
        registro.addAliases(WyrmRegistry.OBSIDIANA_INFUNDIDA.get().asItem(),
                List.of("portal", "frame", "moldura"));
        // All three reactor blocks share the same two search terms.
        for (var bloco : List.of(WyrmRegistry.REATOR_NUCLEO, WyrmRegistry.REATOR_ESTABILIZADOR, WyrmRegistry.REATOR_INJETOR))
            registro.addAliases(bloco.get().asItem(), List.of("reactor", "reator"));
    }
}
