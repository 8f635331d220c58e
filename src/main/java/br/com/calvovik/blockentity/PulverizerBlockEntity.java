/*
 * Runs the pulverizer machine. The shared machine base handles progress, energy and persistence,
 * so this class only supplies the base energy value, the pulverize recipe lookup, the synced data
 * and the menu. It has no mode, so it saves nothing extra and the recipe depends on the input
 * alone.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.machine.recipe.MachineRecipes;
import br.com.calvovik.machine.recipe.ProcessingRecipe;
import br.com.calvovik.menu.PulverizerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PulverizerBlockEntity extends AbstractMachineBlockEntity {

    public static final int BASE_FE_T = 24;

    public PulverizerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PULVERIZER.get(), pos, state, BASE_FE_T);
    }

    @Override
    @Nullable
    protected ProcessingRecipe recipeFor(ItemStack input) {
        // A null return means the input has no pulverizing recipe.
        return MachineRecipes.pulverize(input);
    }

    /**
     * There are four slots, matching getCount: progress, max progress, stored energy and capacity.
     * Unknown indices read as 0, and writes to them are ignored.
     */
    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> energy.getEnergyStored();
                case 3 -> energy.getMaxEnergyStored();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> maxProgress = value;
                case 2 -> energy.setEnergy(value);
                case 3 -> energy.setCapacity(value);
            }
        }

        @Override
        public int getCount() { return 4; }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.pulverizer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new PulverizerMenu(containerId, inventory, worldPosition);
    }
}
