// Stand-in for Minecraft's ItemSupplier: an entity that shows an item (used to draw thrown things).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack getItem();
}
