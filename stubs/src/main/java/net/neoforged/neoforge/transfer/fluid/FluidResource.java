// Stand-in for NeoForge's FluidResource: a fluid with its data components, compared by value, that turns into fluid stacks of any amount.
package net.neoforged.neoforge.transfer.fluid;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(null, Map.of());

    public static final Codec<FluidResource> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("id").forGetter(FluidResource::getFluid),
            FluidStack.COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(r -> r.components)
    ).apply(i, FluidResource::new));

    private final Fluid fluid;
    private final Map<DataComponentType<?>, Object> components;

    private FluidResource(Fluid fluid, Map<DataComponentType<?>, Object> components) {
        this.fluid = fluid == null || fluid.isEmpty() ? null : fluid;
        this.components = Map.copyOf(components);
    }

    public static FluidResource of(Fluid fluid) { return fluid == null || fluid.isEmpty() ? EMPTY : new FluidResource(fluid, Map.of()); }
    public static FluidResource of(FluidStack stack) { return stack.isEmpty() ? EMPTY : new FluidResource(stack.getFluid(), stack.getComponents()); }

    @Override public boolean isEmpty() { return fluid == null; }
    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
    public FluidType getFluidType() { return getFluid().getFluidType(); }
    public boolean is(Fluid f) { return getFluid() == f; }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    /** A copy with {@code type} set to {@code value} (removed when null). */
    public <T> FluidResource with(DataComponentType<T> type, T value) {
        if (isEmpty()) return EMPTY;
        Map<DataComponentType<?>, Object> m = new LinkedHashMap<>(components);
        if (value == null) m.remove(type); else m.put(type, value);
        return new FluidResource(fluid, m);
    }

    public net.minecraft.network.chat.Component getHoverName() { return toStack(1).getHoverName(); }

    public FluidStack toStack(int amount) {
        if (isEmpty() || amount <= 0) return FluidStack.EMPTY;
        FluidStack s = new FluidStack(fluid, amount);
        components.forEach((t, v) -> set(s, t, v));
        return s;
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(FluidStack s, DataComponentType<T> t, Object v) { s.set(t, (T) v); }

    @Override public boolean equals(Object o) { return o instanceof FluidResource r && r.fluid == fluid && r.components.equals(components); }
    @Override public int hashCode() { return 31 * System.identityHashCode(fluid) + components.hashCode(); }
    @Override public String toString() { return isEmpty() ? "FluidResource[EMPTY]" : "FluidResource[" + BuiltInRegistries.FLUID.getKey(fluid) + "]"; }
}
