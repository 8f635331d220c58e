package br.com.calvovik.wyrm.recipe;

import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/**
 * Envia os tipos de receita do mod aos clientes no {@code OnDatapackSyncEvent}, para que
 * essas receitas também existam no lado cliente.
 */
@EventBusSubscriber(modid = "calvovik")
public final class SincroniaDeReceitas {
    private SincroniaDeReceitas() {
    }

    @SubscribeEvent
    static void aoSincronizar(OnDatapackSyncEvent evento) {
        evento.sendRecipes(new RecipeType<?>[]{WyrmRegistry.RECEITA_INFUSAO.get()});
        evento.sendRecipes(new RecipeType<?>[]{IndustryRegistry.RECIPE.get()});
    }
}
