// Stand-in for NeoForge's NeoForgeMod: the fluid types NeoForge gives the vanilla fluids.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.neoforged.neoforge.fluids.FluidType;

public final class NeoForgeMod {
    public static final Supplier<FluidType> EMPTY_TYPE = constant(FluidType.Properties.create().descriptionId("block.minecraft.air").density(0).temperature(0).viscosity(0));
    /**
     * Only the description id is set, so water lacks NeoForge's other water settings such as
     * sounds.
     */
    public static final Supplier<FluidType> WATER_TYPE = constant(FluidType.Properties.create().descriptionId("block.minecraft.water"));
    public static final Supplier<FluidType> LAVA_TYPE = constant(FluidType.Properties.create().descriptionId("block.minecraft.lava").lightLevel(15).density(3000).temperature(1300).viscosity(6000));

    private NeoForgeMod() {}

    private static Supplier<FluidType> constant(FluidType.Properties p) {
        FluidType t = new FluidType(p);
        return () -> t;
    }
}
