// Stand-in for NeoForge's FluidTintSource: the tint colour of a fluid in the world and as a stack.
package net.neoforged.neoforge.client.fluid;

import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.FluidStack;

@FunctionalInterface
public interface FluidTintSource {
    int color(FluidState state);

    default int colorAsStack(FluidStack stack) {
        return color(stack.getFluid().defaultFluidState());
    }
}
