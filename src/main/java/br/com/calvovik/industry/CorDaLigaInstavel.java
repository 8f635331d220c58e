package br.com.calvovik.industry;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.client.fluid.FluidTintSource;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Pinta o fluido segundo o atributo de cada pilha.
 *
 * <p>A {@code reserva} é a cor usada sem o componente: para o estado do fluido no mundo e
 * para pilhas sem atributo.
 */
public final class CorDaLigaInstavel implements FluidTintSource {

    private final int reserva;

    public CorDaLigaInstavel(int reserva) {
        this.reserva = reserva;
    }

    @Override
    public int color(FluidState state) {
        return reserva;
    }

    @Override
    public int colorAsStack(FluidStack stack) {
        AtributosDoFluido a = stack.get(IndustryRegistry.ATRIBUTOS.get());
        return a == null ? reserva : a.cor();
    }
}
