/*
 * Registers, on the client only, a white tint for the industry leaves and sapling and a fluid
 * model for every registered liquid. Most liquids use the shared still and flowing base textures,
 * tinted with their own colour. liga_instavel instead uses a CorDaLigaInstavel tint source built
 * from its colour. liquid_xp uses its own xp textures with a white tint.
 */
package br.com.calvovik.industry;

import br.com.calvovik.client.TexturaLiquido;

import java.util.List;

import net.minecraft.client.color.block.BlockTintSources;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.fluid.FluidTintSources;

@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class IndustryClient {

    @SubscribeEvent
    public static void tint(RegisterColorHandlersEvent.BlockTintSources event) {
        // A constant white tint leaves the textures' own colours unchanged.
        event.register(List.of(BlockTintSources.constant(0xFFFFFFFF)),
                IndustryRegistry.LEAVES.get(), IndustryRegistry.SAPLING.get());
    }

    @SubscribeEvent
    public static void fluids(RegisterFluidModelsEvent event) {
        for (IndustryRegistry.Liquid liquid : IndustryRegistry.LIQUIDS.values()) {
            net.neoforged.neoforge.client.fluid.FluidTintSource tint =
                    liquid.id.equals("liga_instavel")
                            ? new CorDaLigaInstavel(liquid.color)
                            : FluidTintSources.constant(liquid.color);
            // XP usa texturas próprias (xp_*) sem tintura (branco).
            boolean xp = liquid.id.equals("liquid_xp");
            // This overrides whichever tint was chosen above, so liquid_xp is always untinted.
            if (xp) tint = FluidTintSources.constant(0xFFFFFFFF);
            FluidModel.Unbaked model = new FluidModel.Unbaked(
                    new Material(xp ? TexturaLiquido.XP_PARADA : TexturaLiquido.BASE_PARADA, true),
                    new Material(xp ? TexturaLiquido.XP_CORRENTE : TexturaLiquido.BASE_CORRENTE, true),
                    null,
                    tint);
            // Each model is registered for both the source fluid and the flowing fluid of the
            // liquid.
            event.register(model, liquid.source, liquid.flowing);
        }
    }
}
