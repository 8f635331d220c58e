// Stand-in for Minecraft's AttributeSupplier: the attributes an entity type has, with their base values; entities make their instances from it.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) { this.baseValues = Map.copyOf(baseValues); }

    public static Builder builder() { return new Builder(); }

    private double base(Holder<Attribute> attribute) {
        Double v = baseValues.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return v;
    }

    public double getValue(Holder<Attribute> attribute) { return attribute.value().sanitizeValue(base(attribute)); }
    public double getBaseValue(Holder<Attribute> attribute) { return base(attribute); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return baseValues.containsKey(attribute); }

    @Nullable public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
        Double v = baseValues.get(attribute);
        if (v == null) return null;
        return new AttributeInstance(attribute, onDirty, v);
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> attribute, double value) { values.put(attribute, value); return this; }
        public Builder combine(Builder other) { values.putAll(other.values); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
