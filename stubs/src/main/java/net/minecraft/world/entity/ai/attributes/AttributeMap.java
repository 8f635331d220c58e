// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made on demand from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;
    private final java.util.function.Consumer<AttributeInstance> onDirty;

    /**
     * This form drops change notices, whereas Minecraft's map itself records changed instances so
     * they can be synced and updated.
     */
    public AttributeMap(AttributeSupplier supplier) { this(supplier, i -> {}); }
    /** {@code onDirty}: told whenever an instance's base value or modifiers change. */
    public AttributeMap(AttributeSupplier supplier, java.util.function.Consumer<AttributeInstance> onDirty) {
        this.supplier = supplier;
        this.onDirty = onDirty;
    }

    @Nullable public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.createInstance(onDirty, a));
    }
    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.get(attribute) != null || supplier.hasAttribute(attribute); }
    public boolean hasModifier(Holder<Attribute> attribute, Identifier id) {
        AttributeInstance i = attributes.get(attribute);
        return i != null && i.getModifier(id) != null;
    }
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = attributes.get(attribute);
        return i != null ? i.getValue() : supplier.getValue(attribute);
    }
    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance i = attributes.get(attribute);
        return i != null ? i.getBaseValue() : supplier.getBaseValue(attribute);
    }
    public Collection<AttributeInstance> getInstances() { return attributes.values(); }
}
