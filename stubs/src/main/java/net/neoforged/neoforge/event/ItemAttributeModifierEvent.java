// Stand-in for NeoForge's ItemAttributeModifierEvent: posted when an item stack's attribute modifiers are computed; listeners add modifiers.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    private final ItemStack stack;
    private final List<Entry> modifiers;

    /** {@code defaults}: the stack's own modifiers, which listeners add to. */
    public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaults) {
        this.stack = stack;
        this.modifiers = new ArrayList<>(defaults);
    }

    public ItemStack getItemStack() { return stack; }

    /** Adds a modifier unless one with the same id is already there for the attribute; returns whether it was added. */
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        for (Entry e : modifiers) if (e.attribute().equals(attribute) && e.modifier().id().equals(modifier.id())) return false;
        return modifiers.add(new Entry(attribute, modifier, slot));
    }

    public List<Entry> getModifiers() { return Collections.unmodifiableList(modifiers); }
}
