/*
 * Defines the electric furnace block entity, which uses vanilla smelting recipes instead of its
 * own recipe data. It hands its per-tick energy figure to the base machine class and mirrors
 * progress and energy through a four-slot ContainerData. A matching smelting recipe becomes a
 * ProcessingRecipe with one input item and a fixed duration.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.machine.recipe.ProcessingRecipe;
import br.com.calvovik.menu.ElectricFurnaceMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Electric furnace: smelts each lane's input with the vanilla smelting recipe,
 * taking {@link #SMELT_TICKS} ticks per item.
 */
public class ElectricFurnaceBlockEntity extends AbstractMachineBlockEntity {
    /** Base machine FE per tick. */
    public static final int BASE_FE_T = 20;

    /**
     * Every smelt uses this value, not the vanilla recipe's own cooking time, so all items take
     * the same number of ticks.
     */
    private static final int SMELT_TICKS = 160;

    /**
     * The cached check remembers the last recipe it matched, so repeated lookups for the same item
     * skip a full search. Because it is static, all furnaces share one cache.
     */
    private static final RecipeManager.CachedCheck<SingleRecipeInput, SmeltingRecipe> QUICK_CHECK =
            RecipeManager.createCheck(RecipeType.SMELTING);

    /**
     * Same slot layout as the compressor: 0 progress, 1 maxProgress, 2 stored energy, 3 capacity.
     * Other indices read 0 and ignore writes.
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
                case 0 -> progress = v;
                case 1 -> maxProgress = v;
                // This sets stored energy directly, without any insert or extract limits.
                case 2 -> energy.setEnergy(v);
                case 3 -> energy.setCapacity(v);
                default -> { }
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public ElectricFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ELECTRIC_FURNACE.get(), pos, state, BASE_FE_T);
    }

    /** Vanilla {@link SmeltingRecipe} for the lane's input (one item in, the
     *  recipe's result out); null when there is none. */
    @Override
    @Nullable
    protected ProcessingRecipe recipeFor(ItemStack in) {
        // The cached check needs a ServerLevel, so on the client or with no level there is never a
        // recipe.
        if (!(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        // An empty input returns null before any lookup.
        if (in.isEmpty()) {
            return null;
        }
        return QUICK_CHECK.getRecipeFor(new SingleRecipeInput(in), serverLevel)
                .map(holder -> {
                    // The assembled stack supplies the output item and count. An empty result maps
                    // to null, which leaves the Optional empty, so orElse also yields null.
                    ItemStack result = holder.value().assemble(new SingleRecipeInput(in));
                    if (result.isEmpty()) {
                        return null;
                    }
                    // For example, a recipe yielding one item becomes one input item in, that item
                    // with count 1 out, over 160 ticks.
                    return ProcessingRecipe.of(
                            in.getItem(), 1, result.getItem(), result.getCount(), SMELT_TICKS);
                })
                .orElse(null);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.electric_furnace");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new ElectricFurnaceMenu(containerId, inventory, worldPosition);
    }
}
