/*
 * Tests creature souls. A player kill made with a fully charged dragonite sword drops a soul item
 * that names the killed entity type, and a sneaking use of that soul on a block spawns the
 * creature again. A boss drops no soul. The soul chance is forced to 1 during each kill.
 */
package br.com.calvovik.wyrm.almas;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.wyrm.config.AlmasConfig;
import br.com.calvovik.wyrm.item.AlmaCriaturaItem;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

class AlmasTest {

    @AfterEach
    void repoe() {
        // The chance is a shared config value, so it goes back to its default after each test and
        // a forced value does not carry over.
        AlmasConfig.CHANCE_ALMA.set(AlmasConfig.CHANCE_ALMA.getDefault());
    }

    /**
     * Sets the chance to 1, arms the player and spawns the target at (3.5, 64, 3.5). It then deals
     * 100 damage as a player attack and returns every soul item lying in a box around the origin.
     */
    static List<ItemStack> almasAoMatar(Jogo j, EntityType<? extends LivingEntity> tipo) {
        AlmasConfig.CHANCE_ALMA.set(1);
        ItemStack espada = new ItemStack(WyrmRegistry.ESPADA_DRAGONITA.get());
        // The sword's energy component is set to its full capacity.
        espada.set(WyrmRegistry.ENERGIA_ITEM.get(), WyrmRegistry.ESPADA_DRAGONITA.get().capacidade(espada));
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, espada);
        LivingEntity alvo = tipo.create(j.nivel, EntitySpawnReason.COMMAND);
        alvo.snapTo(3.5, 64, 3.5, 0, 0);
        j.nivel.addFreshEntity(alvo);
        alvo.hurtServer(j.nivel, j.nivel.damageSources().playerAttack(j.jogador), 100f);
        return j.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(-8, 60, -8, 8, 70, 8)).stream()
                .map(ItemEntity::getItem).filter(s -> s.is(WyrmRegistry.ALMA_CRIATURA.get())).toList();
    }

    @Test
    void killDropsTheCreaturesSoulAndTheSoulSpawnsItAgain() {
        Jogo j = Jogo.novo();
        List<ItemStack> almas = almasAoMatar(j, ModEntities.ORC.get());
        assertEquals(1, almas.size());
        // The soul records the killed type's registry key as a string.
        assertEquals(EntityType.getKey(ModEntities.ORC.get()).toString(), AlmaCriaturaItem.entidade(almas.get(0)));

        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, almas.get(0).copy());
        j.jogador.setShiftKeyDown(true);
        // A sneaking click on top of the block at (-3, 63, -3) releases the orc; the box around
        // that spot must hold exactly one.
        j.clica(new BlockPos(-3, 63, -3), Direction.UP);
        assertEquals(1, j.nivel.getEntitiesOfClass(br.com.calvovik.entity.OrcEntity.class, new AABB(-5, 62, -5, -1, 67, -1)).size());
    }

    @Test
    void bossesDropNoSoul() {
        assertTrue(almasAoMatar(Jogo.novo(), ModEntities.VOID_GUARDIAN.get()).isEmpty());
    }
}
