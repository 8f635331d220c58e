/*
 * Keeps a client-side list of infusion recipes. Each RecipesReceivedEvent replaces the list with
 * the recipes of the infusion type, logging out empties it, and todas gives callers an
 * unmodifiable snapshot.
 */
package br.com.calvovik.jei;

import br.com.calvovik.wyrm.recipe.InfusaoRecipe;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;

/**
 * Cópia no cliente das receitas de infusão recebidas do servidor; esvaziada ao sair.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class ReceitasDeInfusaoNoCliente {

    private static final List<RecipeHolder<InfusaoRecipe>> RECEITAS = new ArrayList<>();

    private ReceitasDeInfusaoNoCliente() {
    }

    public static List<RecipeHolder<InfusaoRecipe>> todas() {
        // Returning a copy keeps callers unaffected by later clear and addAll calls on the shared
        // list.
        return List.copyOf(RECEITAS);
    }

    @SubscribeEvent
    static void aoReceber(RecipesReceivedEvent evento) {
        // Clearing before adding means that a repeated recipe sync replaces the list instead of
        // appending duplicates.
        RECEITAS.clear();
        RECEITAS.addAll(evento.getRecipeMap().byType(WyrmRegistry.RECEITA_INFUSAO.get()));
    }

    @SubscribeEvent
    static void aoSair(ClientPlayerNetworkEvent.LoggingOut evento) {
        // Without this, recipes from the previous server would stay listed until the next sync
        // arrives.
        RECEITAS.clear();
    }
}
