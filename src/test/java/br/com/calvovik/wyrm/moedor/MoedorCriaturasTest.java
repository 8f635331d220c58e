/*
 * Tests the creature grinder with an orc placed at the grinder's own centro point and a creative
 * energy cube on its east side. Over 120 ticks, a powered grinder sets its ATIVO state and kills
 * the orc. A redstone block on its west side keeps it off and leaves the orc alive.
 */
package br.com.calvovik.wyrm.moedor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.entity.OrcEntity;
import br.com.calvovik.wyrm.block.MoedorCriaturasBlock;
import br.com.calvovik.wyrm.blockentity.MoedorCriaturasBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

class MoedorCriaturasTest {

    static OrcEntity orcNaFrente(Jogo j, BlockPos pos) {
        j.coloca(new ItemStack(WyrmRegistry.MOEDOR_CRIATURAS.get()), pos);
        j.nivel.setBlockAndUpdate(pos.east(), ModBlocks.CREATIVE_ENERGY_CUBE.get().defaultBlockState());
        MoedorCriaturasBlockEntity moedor = (MoedorCriaturasBlockEntity) j.nivel.getBlockEntity(pos);
        OrcEntity orc = ModEntities.ORC.get().create(j.nivel, EntitySpawnReason.COMMAND);
        // The orc takes the x and z that centro() returns and the grinder's block height, the spot
        // the grinder acts on.
        orc.snapTo(moedor.centro().x, pos.getY(), moedor.centro().z, 0, 0);
        j.nivel.addFreshEntity(orc);
        return orc;
    }

    @Test
    void poweredGrinderKillsTheMobInFrontOfIt() {
        Jogo j = Jogo.novo();
        BlockPos pos = new BlockPos(3, 64, 6);
        OrcEntity orc = orcNaFrente(j, pos);
        j.tiques(120);
        assertTrue(j.nivel.getBlockState(pos).getValue(MoedorCriaturasBlock.ATIVO));
        assertTrue(orc.isDeadOrDying() || orc.isRemoved());
    }

    @Test
    void redstoneSignalTurnsItOff() {
        Jogo j = Jogo.novo();
        BlockPos pos = new BlockPos(3, 64, 6);
        OrcEntity orc = orcNaFrente(j, pos);
        // The redstone block sits on the side opposite the energy cube, so the signal is the only
        // difference from the first test.
        j.nivel.setBlockAndUpdate(pos.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        j.tiques(120);
        assertFalse(j.nivel.getBlockState(pos).getValue(MoedorCriaturasBlock.ATIVO));
        assertFalse(orc.isDeadOrDying() || orc.isRemoved());
    }
}
