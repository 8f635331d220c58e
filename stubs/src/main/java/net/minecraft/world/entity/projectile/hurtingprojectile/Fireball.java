// Stand-in for Minecraft's Fireball: a hurting projectile that shows an item stack (a fire charge unless set).
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class Fireball extends AbstractHurtingProjectile implements ItemSupplier {
    private ItemStack item = ItemStack.EMPTY;

    protected Fireball(EntityType<? extends Fireball> type, Level level) { super(type, level); }
    protected Fireball(EntityType<? extends Fireball> type, double x, double y, double z, Vec3 movement, Level level) { super(type, x, y, z, movement, level); }
    protected Fireball(EntityType<? extends Fireball> type, LivingEntity owner, Vec3 movement, Level level) { super(type, owner, movement, level); }

    public void setItem(ItemStack stack) { item = stack.copyWithCount(1); }
    /**
     * Until setItem is called, this stub returns the empty stack. Minecraft defaults the synced
     * item to a fire charge.
     */
    @Override public ItemStack getItem() { return item; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        if (!item.isEmpty()) out.store("Item", ItemStack.CODEC, item);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        item = in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }
}
