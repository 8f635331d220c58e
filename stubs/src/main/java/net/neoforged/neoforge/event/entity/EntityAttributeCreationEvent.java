// Stand-in for NeoForge's EntityAttributeCreationEvent: mod-bus event where mods give their living entity types default attributes.
package net.neoforged.neoforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;

    /** {@code map}: where the game keeps default attributes by entity type; put writes into it. */
    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) { this.map = map; }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier attributes) {
        if (map.putIfAbsent(entity, attributes) != null)
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
    }
}
