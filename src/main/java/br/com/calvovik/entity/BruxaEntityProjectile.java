package br.com.calvovik.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Projétil da Bruxa.
 *
 * Estendendo AbstractArrow e implementando {@link ItemSupplier}, o item exibido em voo
 * é controlado por {@link #getItem()}, então a bola é renderizada como o bloco de Girassol (SUNFLOWER).
 */
public class BruxaEntityProjectile extends AbstractArrow implements ItemSupplier {

    /**
     * Girassol. Se precisar mudar para outra coisa basta mudar este bloco.
     * Usado para renderizar (getItem) e passado como item de coleta ao construir o projétil.
     */
    public static final ItemStack PROJECTILE_ITEM = new ItemStack(Blocks.SUNFLOWER);

    public BruxaEntityProjectile(EntityType<? extends BruxaEntityProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public BruxaEntityProjectile(EntityType<? extends BruxaEntityProjectile> entityType, double x, double y, double z, Level level) {
        super(entityType, x, y, z, level, PROJECTILE_ITEM, null);
    }

    public BruxaEntityProjectile(EntityType<? extends BruxaEntityProjectile> entityType, LivingEntity shooter, Level level) {
        super(entityType, shooter, level, PROJECTILE_ITEM, null);
    }

    @Override
    protected void doPostHurtEffects(LivingEntity livingEntity) {
        super.doPostHurtEffects(livingEntity);
        livingEntity.setArrowCount(livingEntity.getArrowCount() - 1);
    }

    /**
     * {@link ItemSupplier}: fornece o item que a bola exibe em voo.
     */
    @Override
    public ItemStack getItem() {
        return PROJECTILE_ITEM;
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Blocks.SUNFLOWER);
    }
}
