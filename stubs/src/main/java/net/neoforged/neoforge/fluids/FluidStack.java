// Stand-in for NeoForge's FluidStack: a fluid, an amount in mB and data components, with copy, compare and a save codec.
package net.neoforged.neoforge.fluids;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;

/**
 * Holds a fluid, an amount in mB and a map of explicitly set data components, with copying,
 * sameness checks and a save codec; the codec and setAmount differ from NeoForge as noted.
 */
public final class FluidStack implements DataComponentHolder {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    /** Persistent components by registry id, each value through its own type's codec. */
    public static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = new Codec<>() {
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<DataComponentType<?>, Object> input) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> e : input.entrySet()) {
                if (e.getKey().isTransient()) continue;
                DataResult<T> v = ((Codec<Object>) e.getKey().codecOrThrow()).encodeStart(ops, e.getValue());
                if (v.error().isPresent()) return DataResult.error(v.error().get().messageSupplier());
                out.put(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey())), v.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
        public <T> DataResult<Map<DataComponentType<?>, Object>> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(entries -> {
                Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                entries.forEach((k, v) -> {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(net.minecraft.resources.Identifier.parse(k));
                    if (type == null || type.isTransient()) { errors.add("Unknown component " + k); return; }
                    DataResult<?> value = type.codecOrThrow().parse(ops, v);
                    value.error().ifPresent(err -> errors.add(k + ": " + err.message()));
                    value.result().ifPresent(val -> out.put(type, val));
                });
                return errors.isEmpty() ? DataResult.success(out) : DataResult.error(() -> String.join("; ", errors), out);
            });
        }
    };

    /**
     * The amount uses a plain int codec and the id accepts the empty fluid, so zero, negative and
     * empty stacks encode and decode here, whereas NeoForge's codec requires a non-empty fluid and
     * a positive amount.
     */
    public static final Codec<FluidStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.FLUID.byNameCodec().fieldOf("id").forGetter(FluidStack::getFluid),
            Codec.INT.fieldOf("amount").forGetter(FluidStack::getAmount),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(s -> s.components)
    ).apply(i, (f, n, c) -> { FluidStack s = new FluidStack(f, n); s.components.putAll(c); return s; }));

    private final Fluid fluid;
    private int amount;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public boolean isEmpty() { return this == EMPTY || fluid == null || fluid.isEmpty() || amount <= 0; }
    public Fluid getFluid() { return isEmpty() ? net.minecraft.world.level.material.Fluids.EMPTY : fluid; }
    public FluidType getFluidType() { return getFluid().getFluidType(); }
    public boolean is(Fluid f) { return getFluid() == f; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    /**
     * Changing EMPTY, directly or through grow or shrink, is silently ignored here, while NeoForge
     * throws IllegalStateException.
     */
    public void setAmount(int n) { if (this != EMPTY) amount = n; }
    public void grow(int n) { setAmount(amount + n); }
    public void shrink(int n) { setAmount(amount - n); }

    public FluidStack copy() { return copyWithAmount(getAmount()); }
    public FluidStack copyWithAmount(int n) {
        if (isEmpty()) return EMPTY;
        FluidStack s = new FluidStack(fluid, n);
        s.components.putAll(components);
        return s;
    }

    @SuppressWarnings("unchecked")
    @Override public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }
    public Map<DataComponentType<?>, Object> getComponents() { return java.util.Collections.unmodifiableMap(components); }

    public Component getHoverName() { return getFluidType().getDescription(this); }

    public static boolean isSameFluid(FluidStack a, FluidStack b) { return a.getFluid() == b.getFluid(); }
    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) {
        return isSameFluid(a, b) && (a.isEmpty() && b.isEmpty() || Objects.equals(a.components, b.components));
    }
    public static boolean matches(FluidStack a, FluidStack b) { return a.getAmount() == b.getAmount() && isSameFluidSameComponents(a, b); }

    @Override public String toString() { return getAmount() + " mB " + BuiltInRegistries.FLUID.getKey(getFluid()); }
}
