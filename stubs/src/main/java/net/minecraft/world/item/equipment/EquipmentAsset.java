// Stand-in for Minecraft's EquipmentAsset: the key type naming an equipment model/texture set (drawing is a no-op).
package net.minecraft.world.item.equipment;

public interface EquipmentAsset {
}
