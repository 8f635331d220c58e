package br.com.calvovik.industry;

import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;

/**
 * Espelho client-side das receitas industriais, atualizado quando o cliente
 * recebe as receitas e limpo ao sair do mundo.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class IndustryRecipesClient {

    public static List<IndustryRecipe> recipes = List.of();

    // contador que sobe a cada (re)sync das receitas
    public static int generation;
    // chamado a cada (re)sync das receitas
    public static Runnable changed = () -> {};

    @SubscribeEvent
    public static void recipes(RecipesReceivedEvent event) {
        recipes = event.getRecipeMap()
                .byType(IndustryRegistry.RECIPE.get()).stream()
                .map(h -> h.value()).toList();
        generation++;
        changed.run();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        recipes = List.of();
        changed.run();
    }
}
