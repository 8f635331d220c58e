// Stand-in for Minecraft's Equippable: the equipment slot an item goes in, its equip sound, look and damage behaviour.
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Unlike the game's record, this one has no camera overlay or allowed-entities set, so those can
 * be neither set nor read.
 */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, Optional<ResourceKey<EquipmentAsset>> assetId,
                         boolean dispensable, boolean swappable, boolean damageOnHurt) {
    public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }

    public static final class Builder {
        private final EquipmentSlot slot;
        private Holder<SoundEvent> equipSound = SoundEvents.ARMOR_EQUIP_GENERIC;
        private Optional<ResourceKey<EquipmentAsset>> assetId = Optional.empty();
        private boolean dispensable = true, swappable = true, damageOnHurt = true;

        Builder(EquipmentSlot slot) { this.slot = slot; }

        public Builder setEquipSound(Holder<SoundEvent> sound) { equipSound = sound; return this; }
        public Builder setAsset(ResourceKey<EquipmentAsset> asset) { assetId = Optional.of(asset); return this; }
        public Builder setDispensable(boolean v) { dispensable = v; return this; }
        public Builder setSwappable(boolean v) { swappable = v; return this; }
        public Builder setDamageOnHurt(boolean v) { damageOnHurt = v; return this; }
        public Equippable build() { return new Equippable(slot, equipSound, assetId, dispensable, swappable, damageOnHurt); }
    }
}
