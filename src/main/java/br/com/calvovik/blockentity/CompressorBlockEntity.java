/*
 * Defines the compressor machine as a block entity: it hands its per-tick energy figure to the
 * base machine class, mirrors progress and energy through a four-slot ContainerData, and turns an
 * input stack into a ProcessingRecipe. On the server, lookup checks data-driven industry recipes
 * that name the compressor. For inputs those recipes don't cover, it uses the built-in compress
 * table.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.industry.IndustryRecipe;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.machine.recipe.MachineRecipes;
import br.com.calvovik.machine.recipe.ProcessingRecipe;
import br.com.calvovik.menu.CompressorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Compressor: uses the industry recipes whose machine is "compressor", falling
 * back to {@link MachineRecipes#compress} for inputs they don't cover.
 */
public class CompressorBlockEntity extends AbstractMachineBlockEntity {
    /** Base machine FE per tick. */
    public static final int BASE_FE_T = 28;

    /**
     * Slot layout is 0 progress, 1 maxProgress, 2 stored energy, 3 capacity. Any other index reads
     * as 0, and writes to it are ignored.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int i) {
            return switch (i) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> energy.getEnergyStored();
                case 3 -> energy.getMaxEnergyStored();
                default -> 0;
            };
        }

        @Override
        public void set(int i, int v) {
            switch (i) {
                // Writes go straight to the live fields and energy storage, so writing index 3
                // changes the real capacity.
                case 0 -> progress = v;
                case 1 -> maxProgress = v;
                case 2 -> energy.setEnergy(v);
                case 3 -> energy.setCapacity(v);
                default -> { }
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of indices that get and set handle.
            return 4;
        }
    };

    public CompressorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COMPRESSOR.get(), pos, state, BASE_FE_T);
    }

    @Override
    @Nullable
    protected ProcessingRecipe recipeFor(ItemStack stack) {
        // Only a ServerLevel gives access to the recipe map here. On the client, or with no level,
        // lookup goes straight to the built-in table.
        if (level instanceof ServerLevel sl) {
            for (RecipeHolder<IndustryRecipe> h : sl.recipeAccess()
                    .recipeMap()
                    .byType(IndustryRegistry.RECIPE.get())) {
                IndustryRecipe r = h.value();
                // The first industry recipe, in the map's iteration order, that names the
                // compressor and matches the stack wins. For example, a recipe with count 4 and an
                // output of one block gives a 4-to-1 ProcessingRecipe over r.ticks().
                if (r.machine().equals("compressor") && r.matches(new SingleRecipeInput(stack), level)) {
                    // A matching compressor recipe must have an item output, or orElseThrow throws
                    // NoSuchElementException.
                    ItemStack out = r.itemOutput().orElseThrow().create();
                    return ProcessingRecipe.of(
                            stack.getItem(), r.count(), out.getItem(), out.getCount(), r.ticks());
                }
            }
        }
        // This may still be null when the built-in table has no entry for the stack.
        return MachineRecipes.compress(stack);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.compressor");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu is given the block position, not this entity's ContainerData.
        return new CompressorMenu(containerId, inventory, worldPosition);
    }
}
