/*
 * Tests glass tank blocks. Touching tanks join one fluid network whose capability counts one slot
 * per tank, and liquid settles from the bottom layer upward over ticks. A network that holds one
 * liquid refuses a second one, whether it comes from a bucket or from a placed tank. A broken
 * tank's item keeps its liquid and restores it wherever it is placed again. Each test builds a
 * fresh Jogo world, and the helpers read the network capability or a single tank's amount at a
 * position.
 */
package br.com.calvovik.tanque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import br.com.calvovik.Jogo;
import br.com.calvovik.industry.IndustryRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class TanqueTest {
    /**
     * A and B touch along x and TOPO sits on A, so the three form one network; LONGE at x 6
     * touches none of them, and B.east() at x 4 is a free spot beside B.
     */
    static final BlockPos A = new BlockPos(2, 64, 0), B = A.east(), TOPO = A.above(), LONGE = new BlockPos(6, 64, 0);
    static final FluidResource AGUA = FluidResource.of(Fluids.WATER);

    /** The player sets two empty tanks side by side and one apart, then (sneaking, as a click on a tank would use it)
     *  one carrying 30000 mB of water on top of the first. */
    static Jogo tanques() {
        Jogo jogo = Jogo.novo();
        for (BlockPos p : new BlockPos[] {A, B, LONGE}) jogo.coloca(new ItemStack(TanqueRegistry.TANQUE_VIDRO_ITEM.get()), p);
        jogo.jogador.setShiftKeyDown(true);
        // Sneaking is cleared right after this placement so that later clicks in the tests act on
        // the blocks.
        jogo.coloca(cheio(Fluids.WATER, 30000), TOPO);
        jogo.jogador.setShiftKeyDown(false);
        return jogo;
    }

    /**
     * Builds a tank item whose CONTEUDO component holds mb millibuckets of fluid f; the block
     * placed from it starts with that content, as the last test checks.
     */
    static ItemStack cheio(net.minecraft.world.level.material.Fluid f, int mb) {
        ItemStack pilha = new ItemStack(TanqueRegistry.TANQUE_VIDRO_ITEM.get());
        pilha.set(TanqueRegistry.CONTEUDO.get(), SimpleFluidContent.copyOf(new FluidStack(f, mb)));
        return pilha;
    }

    /**
     * The capability is looked up with no side; for a tank it covers the whole network, so size()
     * is the number of tanks joined.
     */
    static ResourceHandler<FluidResource> rede(Jogo jogo, BlockPos p) {
        return jogo.nivel.getCapability(Capabilities.Fluid.BLOCK, p, null);
    }

    /**
     * Reads the amount held by the single tank at p, not the network total; the cast fails if p
     * holds no tank.
     */
    static long em(Jogo jogo, BlockPos p) {
        return ((TanqueVidroBlockEntity) jogo.nivel.getBlockEntity(p)).quantidade();
    }

    @Test
    void touchingTanksJoinAndLiquidSettlesLayerByLayer() {
        Jogo jogo = tanques();
        ResourceHandler<FluidResource> rede = rede(jogo, TOPO);
        // A, B and TOPO count as three tanks in one network, while LONGE stays a network of one.
        assertEquals(3, rede.size());
        assertEquals(1, rede(jogo, LONGE).size());
        jogo.tiques(8);
        // After 8 ticks the 30000 mB carried in on top has sunk and split evenly, 15000 in each
        // bottom tank and none left above.
        assertEquals(List.of(15000L, 15000L, 0L), List.of(em(jogo, A), em(jogo, B), em(jogo, TOPO)));
        try (Transaction tx = Transaction.openRoot()) {
            // The whole 40000 mB is accepted through the handle taken at TOPO, and the commit
            // keeps the insertion when the transaction closes.
            assertEquals(40000, rede.insert(AGUA, 40000, tx));
            tx.commit();
        }
        jogo.tiques(8); // 70000 mB: the bottom layer fills, the rest goes up
        // 30000 plus 40000 is 70000, and two bottom tanks at 32000 each leave 6000 for the top, so
        // each tank holds at most 32000 mB.
        assertEquals(List.of(32000L, 32000L, 6000L), List.of(em(jogo, A), em(jogo, B), em(jogo, TOPO)));
    }

    @Test
    void aSecondLiquidIsRefusedByTheNetworkAndByPlacement() {
        Jogo jogo = tanques();
        ItemStack balde = new ItemStack(IndustryRegistry.LIQUIDS.get("magnata_fuel").bucket.get());
        jogo.jogador.setItemInHand(InteractionHand.MAIN_HAND, balde);
        // A bucket of a different liquid used on A, whose network holds water, leaves the total at
        // 30000 and the full bucket still in hand.
        jogo.clica(A, Direction.UP);
        assertEquals(30000, ((TanqueVidroBlockEntity) jogo.nivel.getBlockEntity(A)).rede().total());
        assertEquals(balde.getItem(), jogo.jogador.getMainHandItem().getItem());
        // B.east() touches B's water network, so a tank carrying lava is refused there and the
        // spot stays air.
        jogo.coloca(cheio(Fluids.LAVA, 1000), B.east());
        assertTrue(jogo.nivel.getBlockState(B.east()).isAir());
        jogo.coloca(cheio(Fluids.LAVA, 1000), LONGE.east()); // next to the empty lone tank it is welcome, and brings its lava
        assertEquals(1000, em(jogo, LONGE.east()));
    }

    @Test
    void aBrokenTankKeepsItsLiquidAndGivesItBackWhenPlacedAgain() {
        Jogo jogo = Jogo.novo();
        jogo.coloca(cheio(Fluids.LAVA, 5000), A);
        assertTrue(jogo.jogador.gameMode.destroyBlock(A));
        // Breaking A drops the tank as an item entity nearby; that same stack, placed at LONGE,
        // must bring back the lava and its 5000 mB.
        jogo.coloca(jogo.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(A).inflate(1)).getFirst().getItem(), LONGE);
        assertEquals(FluidResource.of(Fluids.LAVA), ((TanqueVidroBlockEntity) jogo.nivel.getBlockEntity(LONGE)).liquido());
        assertEquals(5000, em(jogo, LONGE));
    }
}
