// Stand-in for NeoForge's RegisterFluidModelsEvent: registers the model (textures and tint) of fluids.
package net.neoforged.neoforge.client.event;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterFluidModelsEvent extends Event implements IModBusEvent {
    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Supplier<? extends Fluid>... fluids) {
        for (Supplier<? extends Fluid> f : fluids) {
            if (Minecraft.getInstance().getModelManager().fluidModels().putIfAbsent(f.get(), model) != null)
                throw new IllegalStateException("Fluid model registered twice for " + f.get());
        }
    }
}
