/*
 * Contract a block entity implements so the port menu can read and change its port configuration
 * and reach its per-face handlers. Fluid support is optional: the defaults report no tanks and no
 * fluid handler, and PortMenu only cycles tank choices when tankCount is positive.
 */
package br.com.calvovik.industry;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * O que uma máquina precisa expor para a tela de portos ajustar IO.
 */
public interface PortMachine {
    PortConfig ports();

    Direction front();

    /** Handler de itens exposto na face {@code side}. */
    ResourceHandler<ItemResource> items(Direction side);

    /** Handler de fluidos na face {@code side}, ou {@code null} se a máquina
     *  não tem tanques. */
    default ResourceHandler<net.neoforged.neoforge.transfer.fluid.FluidResource> fluids(
        Direction side) { return null; }

    /** Quantos tanques a máquina tem. */
    default int tankCount() { return 0; }

    /** Se a máquina aceita este item como entrada. */
    boolean acceptsInput(ItemResource item);

    /** Chamado pelo servidor depois que a configuração de portos muda. */
    void portsChanged();
}
