package br.com.calvovik.industry;

import java.util.Arrays;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidStacksResourceHandler;

/**
 * Tanques internos das máquinas, com capacidade opcional POR POSIÇÃO.
 */
public final class MachineTanks extends FluidStacksResourceHandler {
    private final Runnable changed;
    private final int[] capacidades; // por tanque, quando existe; senão cai na comum

    public MachineTanks(int count, int capacity, Runnable changed) {
        super(count, capacity);
        this.changed = changed;
        this.capacidades = null;
    }

    /// Uma capacidade por tanque, pelo tamanho de cada um.
    private MachineTanks(int[] caps, Runnable changed) {
        super(caps.length, Arrays.stream(caps).max().orElse(0));
        this.changed = changed;
        this.capacidades = caps;
    }

    /** Capacidades distintas por tanque. */
    public static MachineTanks deCapacidades(Runnable changed, int... capacidades) {
        return new MachineTanks(capacidades, changed);
    }

    @Override
    public long getCapacityAsLong(int index, FluidResource resource) {
        if (capacidades != null && index >= 0 && index < capacidades.length)
            return capacidades[index];
        return super.getCapacityAsLong(index, resource);
    }

    @Override
    protected void onContentsChanged(int index, FluidStack previous) {
        changed.run();
    }
}
