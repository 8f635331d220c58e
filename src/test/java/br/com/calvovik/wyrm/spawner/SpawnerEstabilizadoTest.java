/*
 * Tests how a vanilla spawner is upgraded. A raw core turns a spawner set to the orc entity into
 * the stabilised spawner. Speed cores must be applied in order. A nether star and an enchanted
 * golden apple together leave the spawner needing no player and skipping spawn requirements. After
 * 1200 ticks, a minute of game time, an orc must stand near the spawner.
 */
package br.com.calvovik.wyrm.spawner;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.entity.OrcEntity;
import br.com.calvovik.wyrm.blockentity.SpawnerEstabilizadoBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.phys.AABB;

class SpawnerEstabilizadoTest {

    /**
     * Puts a fresh one-item stack in the main hand, clicks the top face of pos and returns the
     * result of the click.
     */
    static InteractionResult usa(Jogo j, BlockPos pos, Item item) {
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return j.clica(pos, Direction.UP);
    }

    @Test
    void rawCoreStabilisesASpawnerThatIsSetUpAndSpawnsItsCreature() {
        Jogo j = Jogo.novo();
        BlockPos pos = new BlockPos(3, 64, 3);
        j.nivel.setBlockAndUpdate(pos, Blocks.SPAWNER.defaultBlockState());
        ((SpawnerBlockEntity) j.nivel.getBlockEntity(pos)).getSpawner().setEntityId(ModEntities.ORC.get(), j.nivel, j.nivel.getRandom(), pos);
        // The raw core replaces the vanilla spawner block; be is read only after that, from the
        // new block entity.
        usa(j, pos, WyrmRegistry.NUCLEO_BRUTO.get());
        assertTrue(j.nivel.getBlockState(pos).is(WyrmRegistry.SPAWNER_ESTABILIZADO.get()));
        SpawnerEstabilizadoBlockEntity be = (SpawnerEstabilizadoBlockEntity) j.nivel.getBlockEntity(pos);

        // A dragonita core offered first is refused. The wyrm core is then accepted and raises the
        // speed to 2.
        assertNotEquals(InteractionResult.SUCCESS, usa(j, pos, WyrmRegistry.NUCLEO_DRAGONITA.get()), "speed cores go in order");
        assertEquals(InteractionResult.SUCCESS, usa(j, pos, WyrmRegistry.NUCLEO_WYRM.get()));
        assertEquals(2, be.velocidade());
        usa(j, pos, Items.NETHER_STAR);
        usa(j, pos, Items.ENCHANTED_GOLDEN_APPLE);
        assertFalse(be.exigeJogador());
        assertTrue(be.ignoraRequisitos());
        j.tiques(1200);
        // inflate(8) grows the one-block box by 8 on every side, so orcs are searched in a 17 by
        // 17 by 17 box around the spawner.
        assertFalse(j.nivel.getEntitiesOfClass(OrcEntity.class, new AABB(pos).inflate(8)).isEmpty());
    }
}
