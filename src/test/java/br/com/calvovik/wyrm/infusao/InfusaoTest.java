/*
 * Exercises the infusion altar. A helper builds the whole setup with right clicks and powers it
 * with a creative energy cube above and a redstone block below. The tests then run game ticks and
 * inspect the altar and pedestals. A matching set of four ingots turns the core catalyst into the
 * recipe result and empties a pedestal. Three ingots leave everything alone and draw no energy,
 * and breaking the altar drops its catalyst and the altar item.
 */
package br.com.calvovik.wyrm.infusao;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.wyrm.blockentity.AltarInfusaoBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

class InfusaoTest {
    static final BlockPos ALTAR = new BlockPos(3, 64, 3);

    /** Places altar and eight pedestals, puts the catalyst on the altar and the items on the first pedestals, all by right clicks. */
    static AltarInfusaoBlockEntity monta(Jogo j, Item catalisador, Item... itens) {
        j.coloca(new ItemStack(WyrmRegistry.ALTAR_INFUSAO.get()), ALTAR);
        AltarInfusaoBlockEntity altar = (AltarInfusaoBlockEntity) j.nivel.getBlockEntity(ALTAR);
        for (int i = 0; i < AltarInfusaoBlockEntity.PEDESTAIS.length; i++) {
            // Each pedestal sits at the altar position plus the x and z pair stored in PEDESTAIS,
            // all at the altar's height.
            BlockPos p = ALTAR.offset(AltarInfusaoBlockEntity.PEDESTAIS[i][0], 0, AltarInfusaoBlockEntity.PEDESTAIS[i][1]);
            j.coloca(new ItemStack(WyrmRegistry.PEDESTAL_INFUSAO.get()), p);
            // Only the first itens.length pedestals are clicked, each with a stack of two; the
            // rest stay empty.
            if (i < itens.length) {
                j.jogador.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(itens[i], 2));
                j.clica(p, Direction.UP);
            }
        }
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(catalisador));
        j.clica(ALTAR, Direction.UP);
        // Power and redstone are set directly, after every item is in place, so the altar can only
        // start once the whole setup is ready.
        j.nivel.setBlockAndUpdate(ALTAR.above(), ModBlocks.CREATIVE_ENERGY_CUBE.get().defaultBlockState());
        j.nivel.setBlockAndUpdate(ALTAR.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        return altar;
    }

    @Test
    void matchingSetWithEnergyGivesTheRecipeResultAndUsesOnePedestalItems() {
        Jogo j = Jogo.novo();
        Item lingote = WyrmRegistry.DRAGONITA_INGOT.get();
        AltarInfusaoBlockEntity altar = monta(j, WyrmRegistry.NUCLEO_WYRM.get(), lingote, lingote, lingote, lingote);
        // One tick is enough for the altar to recognise the recipe and report the FE it needs; the
        // further 400 ticks let it gather that energy and finish.
        j.tiques(1);
        assertTrue(altar.energiaNecessaria() > 0, "the nucleo_dragonita recipe is prepared and asks for FE");
        j.tiques(400);
        assertTrue(altar.catalisador().is(WyrmRegistry.NUCLEO_DRAGONITA.get()), altar.catalisador().toString());
        // Pedestal 0 is rebuilt from the same offsets as in monta, and it must end empty.
        BlockPos p0 = ALTAR.offset(AltarInfusaoBlockEntity.PEDESTAIS[0][0], 0, AltarInfusaoBlockEntity.PEDESTAIS[0][1]);
        assertTrue(((br.com.calvovik.wyrm.blockentity.PedestalInfusaoBlockEntity) j.nivel.getBlockEntity(p0)).item().isEmpty());
    }

    @Test
    void wrongSetDoesNothingAndTakesNoEnergy() {
        Jogo j = Jogo.novo();
        Item lingote = WyrmRegistry.DRAGONITA_INGOT.get();
        // Three ingots instead of four match no recipe, so after the same 400 ticks the catalyst
        // is unchanged and no FE has been taken.
        AltarInfusaoBlockEntity altar = monta(j, WyrmRegistry.NUCLEO_WYRM.get(), lingote, lingote, lingote);
        j.tiques(400);
        assertTrue(altar.catalisador().is(WyrmRegistry.NUCLEO_WYRM.get()));
        assertEquals(0, altar.energiaRecebida());
    }

    @Test
    void brokenAltarGivesBackItsCatalyst() {
        Jogo j = Jogo.novo();
        // Only the catalyst is set, with no pedestal items. destroyBlock must succeed, and both
        // drops must land within one block of the altar.
        monta(j, WyrmRegistry.NUCLEO_WYRM.get());
        assertTrue(j.jogador.gameMode.destroyBlock(ALTAR));
        var caidos = j.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(ALTAR).inflate(1));
        assertTrue(caidos.stream().anyMatch(e -> e.getItem().is(WyrmRegistry.NUCLEO_WYRM.get())), caidos.toString());
        assertTrue(caidos.stream().anyMatch(e -> e.getItem().is(WyrmRegistry.ALTAR_INFUSAO.get().asItem())), "and the altar itself");
    }
}
