/*
 * Tests the blocks that use a dislocator and the recipe that fuels the advanced one. A stand takes
 * the dislocator on a click, sends whoever clicks it to the recorded spot, and drops it again on a
 * sneaking click. A pedestal fed a dislocator inside a frame of infused obsidian lights up and
 * fills the opening with portal blocks. The portal sends anyone who walks in, and it goes out when
 * the frame breaks. A crafting recipe adds one fuel for each filled pearl slot.
 */
package br.com.calvovik.wyrm.deslocador;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.block.PedestalDeslocadorBlock;
import br.com.calvovik.wyrm.item.DeslocadorAvancadoItem;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.phys.AABB;

class SuportePortalDeslocadorTest {

    /** A dislocator that recorded the player's spawn spot, (0.5, 65, 0.5). */
    static ItemStack deslocadorParaCasa(Jogo j) {
        ItemStack d = new ItemStack(WyrmRegistry.DESLOCADOR.get());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, d);
        j.jogador.setShiftKeyDown(true);
        j.jogador.gameMode.useItem(j.jogador, j.nivel, d, InteractionHand.MAIN_HAND);
        j.jogador.setShiftKeyDown(false);
        // Returns the stack now in the main hand, which carries the recorded spot.
        return j.jogador.getMainHandItem();
    }

    @Test
    void standHoldsTheDislocatorSendsItsUserAndGivesItBackOnASneakClick() {
        Jogo j = Jogo.novo();
        ItemStack d = deslocadorParaCasa(j);
        BlockPos suporte = new BlockPos(5, 64, 5);
        j.coloca(new ItemStack(WyrmRegistry.SUPORTE_DESLOCADOR.get()), suporte);
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, d);
        // Clicking with the dislocator in hand gives it to the stand.
        j.clica(suporte, Direction.UP);
        assertTrue(j.jogador.getMainHandItem().isEmpty(), "the stand takes the dislocator");
        // From beside the stand, a click with the now-empty hand sends the player to x 0.5.
        j.jogador.snapTo(5.5, 64, 4.5, 0, 0);
        j.clica(suporte, Direction.UP);
        assertEquals(0.5, j.jogador.getX(), 1e-6);
        j.jogador.setShiftKeyDown(true);
        // A sneaking click does not teleport; instead it drops the dislocator as a single item
        // entity next to the stand.
        j.clica(suporte, Direction.UP);
        List<ItemEntity> solto = j.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(suporte).inflate(1));
        assertTrue(solto.size() == 1 && solto.get(0).getItem().is(WyrmRegistry.DESLOCADOR.get()));
    }

    @Test
    void pedestalLightsItsFrameAndThePortalSendsWhoWalksIn() {
        Jogo j = Jogo.novo();
        ItemStack d = deslocadorParaCasa(j);
        // Opening (4,64..65,3) between the pedestal at (3,64,3) and infused obsidian around it.
        for (BlockPos p : List.of(new BlockPos(4, 63, 3), new BlockPos(4, 66, 3), new BlockPos(3, 65, 3), new BlockPos(5, 64, 3), new BlockPos(5, 65, 3)))
            j.nivel.setBlockAndUpdate(p, WyrmRegistry.OBSIDIANA_INFUNDIDA.get().defaultBlockState());
        BlockPos pedestal = new BlockPos(3, 64, 3);
        j.coloca(new ItemStack(WyrmRegistry.PEDESTAL_DESLOCADOR.get()), pedestal);
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, d);
        j.clica(pedestal, Direction.UP);
        // Two ticks let the pedestal light up and fill (4, 65, 3) in the opening with portal.
        j.tiques(2);
        assertTrue(j.nivel.getBlockState(pedestal).getValue(PedestalDeslocadorBlock.ACESO));
        assertTrue(j.nivel.getBlockState(new BlockPos(4, 65, 3)).is(WyrmRegistry.PORTAL_DESLOCADOR.get()));

        // Standing in the opening for one tick is enough for the portal to send the player.
        j.jogador.snapTo(4.5, 64, 3.5, 0, 0);
        j.tiques(1);
        assertEquals(0.5, j.jogador.getX(), 1e-6, "walking into the portal sends the player to the held destination");

        // Removing the obsidian at (5, 65, 3) breaks the frame, and two ticks later the portal
        // block is gone.
        j.nivel.removeBlock(new BlockPos(5, 65, 3), false);
        j.tiques(2);
        assertFalse(j.nivel.getBlockState(new BlockPos(4, 65, 3)).is(WyrmRegistry.PORTAL_DESLOCADOR.get()), "a broken frame puts the portal out");
    }

    @Test
    void craftingPearlsWithTheAdvancedDislocatorFuelsItOnePerFilledSlot() {
        Jogo j = Jogo.novo();
        ItemStack avancado = new ItemStack(WyrmRegistry.DESLOCADOR_AVANCADO.get());
        // The 2x2 grid holds the advanced dislocator, a stack of 16 pearls, a single pearl and an
        // empty slot.
        CraftingInput grade = CraftingInput.of(2, 2, List.of(avancado, new ItemStack(Items.ENDER_PEARL, 16), new ItemStack(Items.ENDER_PEARL), ItemStack.EMPTY));
        var receita = j.servidor.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grade, j.nivel).orElseThrow();
        // Fuel counts the filled pearl slots, not the pearls, so 16 and 1 give 2.
        assertEquals(2, DeslocadorAvancadoItem.combustivel(receita.value().assemble(grade)), "the grid takes one pearl a slot");
        // With coal in place of pearls, no crafting recipe matches.
        CraftingInput estranha = CraftingInput.of(2, 1, List.of(avancado, new ItemStack(Items.COAL)));
        assertTrue(j.servidor.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, estranha, j.nivel).isEmpty());
    }
}
