// Stand-in for NeoForge's FluidTintSources: fluid tint factories.
package net.neoforged.neoforge.client.fluid;

public final class FluidTintSources {
    private FluidTintSources() {
    }

    public static FluidTintSource constant(int argb) {
        return state -> argb;
    }
}
