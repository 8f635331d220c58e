// Stand-in for NeoForge's LivingSwapItemsEvent: posted before an entity swaps its hand items; cancel to stop the swap.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LivingSwapItemsEvent extends LivingEvent {
    protected LivingSwapItemsEvent(LivingEntity entity) { super(entity); }

    public static class Hands extends LivingSwapItemsEvent implements ICancellableEvent {
        private ItemStack toMainHand, toOffHand;

        /** {@code toMainHand} is the current off-hand stack and {@code toOffHand} the current main-hand stack. */
        public Hands(LivingEntity entity, ItemStack toMainHand, ItemStack toOffHand) {
            super(entity);
            this.toMainHand = toMainHand;
            this.toOffHand = toOffHand;
        }

        public ItemStack getItemSwappedToMainHand() { return toMainHand; }
        public ItemStack getItemSwappedToOffHand() { return toOffHand; }
        public void setItemSwappedToMainHand(ItemStack s) { toMainHand = s; }
        public void setItemSwappedToOffHand(ItemStack s) { toOffHand = s; }
    }
}
