// Stand-in for Minecraft's MobEffect: a status effect: its category, colour, attribute modifiers and per-tick action.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Template(Identifier id, double amount, AttributeModifier.Operation operation) {}

    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, Template> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation op) {
        modifiers.put(attribute, new Template(id, amount, op));
        return this;
    }

    /** Puts this effect's modifiers, scaled by amplifier + 1, on the entity's attributes. */
    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, t) -> {
            AttributeInstance i = entity.getAttribute(attribute);
            if (i != null) i.addOrUpdateTransientModifier(new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
        });
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        modifiers.forEach((attribute, t) -> {
            AttributeInstance i = entity.getAttribute(attribute);
            if (i != null) i.removeModifier(t.id());
        });
    }

    public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) { return false; }

    /** Runs the effect's action for a tick; false removes the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }

    public void onEffectStarted(LivingEntity entity, int amplifier) {}
}
