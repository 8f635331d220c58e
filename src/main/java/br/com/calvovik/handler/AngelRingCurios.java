package br.com.calvovik.handler;

import br.com.calvovik.compat.CuriosIntegration;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Bootstrap da integração Curios: registra os anéis apenas quando o Curios está carregado.
 */
@EventBusSubscriber(modid = "calvovik")
public final class AngelRingCurios {

    private AngelRingCurios() {
    }

    @SubscribeEvent
    static void onCommonSetup(FMLCommonSetupEvent event) {
        if (ModList.get().isLoaded("curios")) {
            event.enqueueWork(CuriosIntegration::registerRings);
        }
    }
}
