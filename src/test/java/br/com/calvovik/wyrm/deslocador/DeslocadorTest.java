/*
 * Tests the dislocators. The basic one records its holder's spot on a sneaking use and takes the
 * holder back there on a normal use. The advanced one keeps a named list of destinations that is
 * edited through PacoteDeslocador packets, each giving a function, an entry index, a text and a
 * flag. Each teleport spends one fuel, and the fuel is loaded from ender pearls in the player's
 * inventory.
 */
package br.com.calvovik.wyrm.deslocador;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.item.DeslocadorAvancadoItem;
import br.com.calvovik.wyrm.net.PacoteDeslocador;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class DeslocadorTest {

    /**
     * Handles the packet on the server as the player's own; the tests keep the advanced dislocator
     * in the main hand while sending.
     */
    static void envia(Jogo j, int funcao, int indice, String texto, boolean bandeira) {
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteDeslocador(funcao, indice, texto, bandeira));
    }

    @Test
    void dislocatorRecordsAPlaceWhenSneakingAndTakesItsHolderThere() {
        Jogo j = Jogo.novo();
        ItemStack deslocador = new ItemStack(WyrmRegistry.DESLOCADOR.get());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, deslocador);
        j.jogador.setShiftKeyDown(true);
        j.jogador.gameMode.useItem(j.jogador, j.nivel, deslocador, InteractionHand.MAIN_HAND);
        j.jogador.setShiftKeyDown(false);
        j.jogador.snapTo(6.5, 64, 6.5, 0, 0);
        j.jogador.gameMode.useItem(j.jogador, j.nivel, j.jogador.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The sneaking use recorded the spawn spot, x 0.5 and y 65, so the player returns there
        // from (6.5, 64, 6.5).
        assertEquals(0.5, j.jogador.getX(), 1e-6);
        assertEquals(65, j.jogador.getY(), 1e-6);
    }

    @Test
    void advancedListIsEditedByPacketsAndTravelCostsAPearlCharge() {
        Jogo j = Jogo.novo();
        ItemStack pilha = new ItemStack(WyrmRegistry.DESLOCADOR_AVANCADO.get());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, pilha);
        // Casa records the spawn spot and Longe the spot at (6.5, 64, 6.5), as entries 0 and 1.
        envia(j, PacoteDeslocador.NOVO_DESTINO, 0, "Casa", false);
        j.jogador.snapTo(6.5, 64, 6.5, 0, 0);
        envia(j, PacoteDeslocador.NOVO_DESTINO, 0, "Longe", false);
        // Moving entry 1 with the flag true puts Longe first, so Casa becomes entry 1.
        envia(j, PacoteDeslocador.MOVER, 1, "", true);
        assertEquals("Longe", DeslocadorAvancadoItem.destinos(pilha).get(0).nome());
        assertEquals(0, DeslocadorAvancadoItem.selecao(pilha), "the selection follows the moved entry");
        // Entry 1, now Casa, is renamed Lar and then locked, so the removal request that follows
        // leaves it in place.
        envia(j, PacoteDeslocador.RENOMEAR, 1, "Lar", false);
        envia(j, PacoteDeslocador.TRAVAR, 1, "", true);
        envia(j, PacoteDeslocador.REMOVER, 1, "", false);
        assertEquals(2, DeslocadorAvancadoItem.destinos(pilha).size(), "a protected entry is not removed");

        // Entry 1 is the spawn spot; with no fuel the player stays at x 6.5.
        envia(j, PacoteDeslocador.TELEPORTAR, 1, "", false);
        assertEquals(6.5, j.jogador.getX(), 1e-6, "no fuel, no travel");
        j.jogador.getInventory().add(new ItemStack(Items.ENDER_PEARL, 3));
        // Refuelling turns the three pearls in the inventory into 3 fuel.
        envia(j, PacoteDeslocador.ABASTECER, 0, "", false);
        assertEquals(3, DeslocadorAvancadoItem.combustivel(pilha));
        envia(j, PacoteDeslocador.TELEPORTAR, 1, "", false);
        // The trip to entry 1 lands at x 0.5 and spends one fuel, going from 3 to 2, and the
        // rename to Lar is kept.
        assertEquals(0.5, j.jogador.getX(), 1e-6);
        assertEquals(2, DeslocadorAvancadoItem.combustivel(pilha));
        assertEquals("Lar", DeslocadorAvancadoItem.destinos(pilha).get(1).nome());
    }
}
