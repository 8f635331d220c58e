package br.com.calvovik.wyrm.entity;

import br.com.calvovik.entity.ModEntities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * {@link ItemEntity} com tempo de vida ilimitado: não some por tempo.
 */
public class ItemPersistenteEntity extends ItemEntity {

    /** Ticks até o sucessor poder ser coletado. */
    private static final int ATRASO_DE_COLETA = 40;

    public ItemPersistenteEntity(EntityType<? extends ItemPersistenteEntity> tipo, Level nivel) {
        super(tipo, nivel);
        setUnlimitedLifetime();
    }

    public ItemPersistenteEntity(Level nivel, double x, double y, double z, ItemStack pilha) {
        super(ModEntities.ITEM_PERSISTENTE.get(), nivel);
        setPos(x, y, z);
        setItem(pilha);
        setUnlimitedLifetime();
    }

    /**
     * Sucessor do {@code original}: mesma posição e velocidade e, se o original for um item,
     * o mesmo alvo. Nasce com {@link #ATRASO_DE_COLETA} ticks de espera para ser coletado.
     */
    public static ItemPersistenteEntity de(Level nivel, Entity original, ItemStack pilha) {
        ItemPersistenteEntity novo = new ItemPersistenteEntity(nivel, original.getX(), original.getY(), original.getZ(), pilha);
        novo.setDeltaMovement(original.getDeltaMovement());
        novo.setPickUpDelay(ATRASO_DE_COLETA);
        if (original instanceof ItemEntity antigo) novo.setTarget(antigo.getTarget());
        return novo;
    }
}
