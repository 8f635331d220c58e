package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.entity.ItemPersistenteEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Coração de Dragão: no chão vira um {@link ItemPersistenteEntity} em vez da entidade
 * de item comum, e não sofre dano como item.
 */
public class CoracaoDeDragaoItem extends Item {

    public CoracaoDeDragaoItem(Properties props) {
        super(props);
    }

    @Override
    public boolean hasCustomEntity(ItemStack stack) {
        return true;
    }

    @Nullable
    @Override
    public Entity createEntity(Level level, Entity localCoracao, ItemStack stack) {
        // Substitui a entidade de item padrão.
        return ItemPersistenteEntity.de(level, localCoracao, stack);
    }

    @Override
    public boolean canBeHurtBy(ItemStack stack, DamageSource fonte) {
        // Imune a qualquer fonte de dano.
        return false;
    }
}
