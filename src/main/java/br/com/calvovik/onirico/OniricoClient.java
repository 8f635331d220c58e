/*
 * Registers constant block tints for the five prism plant families on the client. Each family list
 * is indexed in parallel with TINTAS_PRISMA, so the block at position i in every family gets
 * colour i. The alpha byte is forced to opaque by the OR with 0xFF000000.
 */
package br.com.calvovik.onirico;

import java.util.List;

import net.minecraft.client.color.block.BlockTintSources;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class OniricoClient {
    private OniricoClient() {}

    @SubscribeEvent
    static void tinta(RegisterColorHandlersEvent.BlockTintSources evento) {
        for (List<? extends DeferredBlock<?>> familia : List.of(OniricoRegistry.PLANTAS_PRISMA,
                OniricoRegistry.SAMAMBAIAS_PRISMA, OniricoRegistry.MOITAS_PRISMA,
                OniricoRegistry.CAPINS_ALTOS_PRISMA, OniricoRegistry.SAMAMBAIAS_ALTAS_PRISMA)) {
            // TINTAS_PRISMA must have at least as many entries as the longest family, or the index
            // lookup throws.
            for (int i = 0; i < familia.size(); i++) {
                evento.register(List.of(BlockTintSources.constant(0xFF000000 | OniricoRegistry.TINTAS_PRISMA[i])),
                        familia.get(i).get());
            }
        }
    }
}
