// Stand-in for NeoForge's SimpleFluidContent: an immutable fluid stack for use as an item data component.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * An immutable copied fluid stack; its stream codec here sends the save codec's data, not
 * NeoForge's FluidStack stream encoding.
 */
public final class SimpleFluidContent {
    public static final SimpleFluidContent EMPTY = new SimpleFluidContent(FluidStack.EMPTY);
    public static final Codec<SimpleFluidContent> CODEC = FluidStack.CODEC.xmap(SimpleFluidContent::copyOf, c -> c.fluid);
    public static final StreamCodec<ByteBuf, SimpleFluidContent> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    private final FluidStack fluid;

    private SimpleFluidContent(FluidStack fluid) { this.fluid = fluid; }

    public static SimpleFluidContent copyOf(FluidStack stack) { return stack.isEmpty() ? EMPTY : new SimpleFluidContent(stack.copy()); }

    public FluidStack copy() { return fluid.copy(); }
    public boolean isEmpty() { return fluid.isEmpty(); }
    public int getAmount() { return fluid.getAmount(); }

    @Override public boolean equals(Object o) { return o instanceof SimpleFluidContent c && FluidStack.matches(fluid, c.fluid); }
    @Override public int hashCode() { return 31 * System.identityHashCode(fluid.getFluid()) + fluid.getAmount(); }
}
