// Stand-in for Minecraft's AttributeInstance: one entity's value of an attribute: a base value plus modifiers, combined as the game does.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<Identifier, AttributeModifier> permanent = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this(attribute, onDirty, attribute.value().getDefaultValue());
    }

    AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty, double baseValue) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) {
        if (value != baseValue) { baseValue = value; onDirty.accept(this); }
    }

    public Set<AttributeModifier> getModifiers() { return Set.copyOf(modifiers.values()); }
    public Collection<AttributeModifier> getModifiers(AttributeModifier.Operation op) {
        return modifiers.values().stream().filter(m -> m.operation() == op).toList();
    }
    @Nullable public AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }
    public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }

    public void addTransientModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.id(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onDirty.accept(this);
    }
    public void addOrUpdateTransientModifier(AttributeModifier m) {
        AttributeModifier old = modifiers.put(m.id(), m);
        if (!m.equals(old)) onDirty.accept(this);
    }
    public void addPermanentModifier(AttributeModifier m) { addTransientModifier(m); permanent.put(m.id(), m); }
    public void addOrReplacePermanentModifier(AttributeModifier m) { addOrUpdateTransientModifier(m); permanent.put(m.id(), m); }
    public boolean removeModifier(Identifier id) {
        permanent.remove(id);
        boolean removed = modifiers.remove(id) != null;
        if (removed) onDirty.accept(this);
        return removed;
    }
    public void removeModifier(AttributeModifier m) { removeModifier(m.id()); }
    public void removeModifiers() {
        if (modifiers.isEmpty()) return;
        modifiers.clear();
        permanent.clear();
        onDirty.accept(this);
    }
    public Collection<AttributeModifier> getPermanentModifiers() { return Collections.unmodifiableCollection(permanent.values()); }

    /**
     * Worked out again on every call, whereas Minecraft caches the value and recomputes it only
     * after a change marks the instance dirty.
     */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.ADD_VALUE)) base += m.amount();
        double total = base;
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.ADD_MULTIPLIED_BASE)) total += base * m.amount();
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)) total *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(total);
    }

    /** Copies base value and permanent modifiers from another instance (used when a player respawns). */
    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.putAll(other.permanent);
        onDirty.accept(this);
    }
}
