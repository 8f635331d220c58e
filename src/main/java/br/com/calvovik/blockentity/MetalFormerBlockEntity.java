/*
 * Runs the metal-forming machine on top of AbstractMachineBlockEntity. The base class drives
 * progress and energy, and it asks recipeFor for the recipe that matches the input. Here that
 * recipe also depends on the selected PressMode. The mode lives only in this class, so three
 * things must stay consistent with each other: setMode for changes made in play, slot 4 of
 * dataAccess for menu sync, and the "PressMode" tag for saving and loading.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.machine.recipe.MachineRecipes;
import br.com.calvovik.machine.recipe.PressMode;
import br.com.calvovik.machine.recipe.ProcessingRecipe;
import br.com.calvovik.menu.MetalFormerMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class MetalFormerBlockEntity extends AbstractMachineBlockEntity {

    public static final int BASE_FE_T = 20;
    /**
     * New machines start in PLATE, and loading a saved machine replaces this with the stored
     * value.
     */
    private PressMode mode = PressMode.PLATE;

    public MetalFormerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.METAL_FORMER.get(), pos, state, BASE_FE_T);
    }

    @Override
    @Nullable
    protected ProcessingRecipe recipeFor(ItemStack input) {
        // The same input can give different outputs depending on the mode. A null result means
        // this input has no recipe in the current mode.
        return MachineRecipes.press(mode, input);
    }

    public PressMode getMode() {
        return mode;
    }

    /** Muda o molde (reseta o progresso — o recipe mudou). */
    public void setMode(PressMode newMode) {
        // Returning early when the mode is unchanged stops a reselection of the same mode from
        // wiping progress.
        if (mode == newMode) return;
        mode = newMode;
        // Progress made under the old mode belonged to a different recipe, so it restarts from
        // zero. setChanged marks the entity so that the new mode gets saved.
        progress = 0;
        setChanged();
    }

    public final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            // Slots 0 to 4 must stay aligned across get, set and getCount. The mode travels as its
            // ordinal.
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> energy.getEnergyStored();
                case 3 -> energy.getMaxEnergyStored();
                case 4 -> mode.ordinal();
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
                // This path replaces the mode without resetting progress or calling setChanged,
                // unlike setMode.
                case 4 -> mode = PressMode.byOrdinal(value);
            }
        }

        @Override
        public int getCount() {
            return 5;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.metal_former");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new MetalFormerMenu(containerId, inventory, worldPosition);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("PressMode", mode.ordinal());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A tag without PressMode reads as 0, which goes through byOrdinal just like a synced
        // value.
        mode = PressMode.byOrdinal(input.getIntOr("PressMode", 0));
    }
}
