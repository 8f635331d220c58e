/*
 * Drives a particle generator block through a simulated game session. Values sent as server-bound
 * packets while its menu is open land in the generator, clamped to each parameter's range, and a
 * note made from one generator loads its settings into another. A second scenario checks that a
 * sneaking empty-hand click flips how the block reads redstone. Each test builds its own world
 * with Jogo.novo, so they share no state.
 */
package br.com.calvovik.wyrm.gerador;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.GeradorParametros;
import br.com.calvovik.wyrm.blockentity.GeradorParticulasBlockEntity;
import br.com.calvovik.wyrm.menu.GeradorParticulasMenu;
import br.com.calvovik.wyrm.net.PacoteGeradorParticulas;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class GeradorParticulasTest {

    @Test
    void menuPacketsSetParametersAndANoteCopiesThemToAnotherGenerator() {
        Jogo j = Jogo.novo();
        BlockPos a = new BlockPos(3, 64, 3), b = new BlockPos(-3, 64, -3);
        j.coloca(new ItemStack(WyrmRegistry.GERADOR_PARTICULAS.get()), a);
        j.coloca(new ItemStack(WyrmRegistry.GERADOR_PARTICULAS.get()), b);
        // The hand is emptied so the click opens the generator's menu rather than using an item on
        // it.
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        j.clica(a, Direction.UP);
        assertInstanceOf(GeradorParticulasMenu.class, j.jogador.containerMenu);
        GeradorParticulasBlockEntity ga = (GeradorParticulasBlockEntity) j.nivel.getBlockEntity(a);

        // The packet carries only a parameter index and a value, so the generator it changes is
        // found through the player: here the one whose menu was opened at a.
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteGeradorParticulas(GeradorParametros.MOTION_X.ordinal(), 2.5));
        assertEquals(2.5, ga.valor(GeradorParametros.MOTION_X));
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteGeradorParticulas(GeradorParametros.MOTION_Y.ordinal(), 1e9));
        // 1e9 lies outside MOTION_Y's range, so the expected value is computed with the same
        // limita call instead of being written as a number.
        assertEquals(GeradorParametros.MOTION_Y.limita(1e9), ga.valor(GeradorParametros.MOTION_Y), "values are clamped to the field's range");

        // With index 105 and no paper in the inventory, nothing drops in the box, which spans both
        // generators from y 60 to 70.
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteGeradorParticulas(105, 0));
        assertTrue(j.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(-8, 60, -8, 8, 70, 8)).isEmpty(), "no paper, no copy");
        j.jogador.getInventory().add(new ItemStack(Items.PAPER));
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteGeradorParticulas(105, 0));
        // Once paper is present the same request drops one item; its stack is the note, which is
        // then held and right-clicked on b.
        ItemStack nota = j.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(-8, 60, -8, 8, 70, 8)).get(0).getItem();

        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, nota);
        j.clica(b, Direction.UP);
        assertEquals(2.5, ((GeradorParticulasBlockEntity) j.nivel.getBlockEntity(b)).valor(GeradorParametros.MOTION_X));
    }

    @Test
    void sneakClickInvertsTheRedstoneReading() {
        Jogo j = Jogo.novo();
        BlockPos a = new BlockPos(3, 64, 3);
        j.coloca(new ItemStack(WyrmRegistry.GERADOR_PARTICULAS.get()), a);
        GeradorParticulasBlockEntity g = (GeradorParticulasBlockEntity) j.nivel.getBlockEntity(a);
        // With no redstone nearby, the block starts out not running.
        assertFalse(g.funciona());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The same empty-hand click, made while sneaking, toggles the inversion, so with still no
        // signal the generator now runs.
        j.jogador.setShiftKeyDown(true);
        j.clica(a, Direction.UP);
        assertTrue(g.funciona());
    }
}
