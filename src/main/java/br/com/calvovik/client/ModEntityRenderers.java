/*
 * Wires entity models and renderers on the client through two NeoForge registration events. The
 * first registers the body layer definitions of the five mob models under their layer locations.
 * The second maps each ModEntities type to a renderer factory, which the game calls later with a
 * context to build the renderer. A renderer's model needs its layer definition registered here, so
 * adding a mob means touching both methods.
 */
package br.com.calvovik.client;

import br.com.calvovik.client.model.ModelBruxa;
import br.com.calvovik.client.model.ModelGnomo;
import br.com.calvovik.client.model.ModelOrc;
import br.com.calvovik.client.model.Modelduende;
import br.com.calvovik.client.model.Modelgloin;
import br.com.calvovik.client.renderer.BruxaRenderer;
import br.com.calvovik.client.renderer.DuendeRenderer;
import br.com.calvovik.client.renderer.GloinRenderer;
import br.com.calvovik.client.renderer.GnomoRenderer;
import br.com.calvovik.client.renderer.OrcRenderer;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.wyrm.client.RitualDoCoracaoRenderer;
import br.com.calvovik.wyrm.client.VoidBallRenderer;
import br.com.calvovik.wyrm.client.VoidGuardianCrystalRenderer;
import br.com.calvovik.wyrm.client.VoidGuardianRenderer;

import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public class ModEntityRenderers {

    @SubscribeEvent
    static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Each createBodyLayer is passed as a supplier, so it runs when the game bakes layers, not
        // at this call.
        event.registerLayerDefinition(Modelduende.LAYER_LOCATION, Modelduende::createBodyLayer);
        event.registerLayerDefinition(Modelgloin.LAYER_LOCATION, Modelgloin::createBodyLayer);
        event.registerLayerDefinition(ModelBruxa.LAYER_LOCATION, ModelBruxa::createBodyLayer);
        event.registerLayerDefinition(ModelGnomo.LAYER_LOCATION, ModelGnomo::createBodyLayer);
        event.registerLayerDefinition(ModelOrc.LAYER_LOCATION, ModelOrc::createBodyLayer);
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.DUENDE.get(), DuendeRenderer::new);
        event.registerEntityRenderer(ModEntities.GLOIN.get(), GloinRenderer::new);
        event.registerEntityRenderer(ModEntities.BRUXA.get(), BruxaRenderer::new);
        event.registerEntityRenderer(ModEntities.GNOMO.get(), GnomoRenderer::new);
        event.registerEntityRenderer(ModEntities.ORC.get(), OrcRenderer::new);

        // Projétil da Bruxa: renderizado como item via ThrownItemRenderer genérico.
        event.registerEntityRenderer(ModEntities.BRUXA_PROJECTILE.get(), ThrownItemRenderer::new);

        // Bola de magia da Bruxa: ThrownItemRenderer ampliado (2.5x) e com brilho cheio.
        event.registerEntityRenderer(ModEntities.MAGIA_BRUXA.get(),
                c -> new ThrownItemRenderer(c, 2.5f, true));

        // Persistent items reuse the vanilla dropped-item renderer.
        event.registerEntityRenderer(ModEntities.ITEM_PERSISTENTE.get(), ItemEntityRenderer::new);

        // The ritual entity uses its own renderer from the wyrm client package.
        event.registerEntityRenderer(ModEntities.RITUAL_CORACAO.get(), RitualDoCoracaoRenderer::new);

        // Guardião do Vazio e seus cristais.
        event.registerEntityRenderer(ModEntities.VOID_GUARDIAN.get(), VoidGuardianRenderer::new);
        event.registerEntityRenderer(ModEntities.VOID_GUARDIAN_CRYSTAL.get(),
                VoidGuardianCrystalRenderer::new);
        // O vórtex não é desenhado; o registro existe para a entidade ter um renderer.
        event.registerEntityRenderer(ModEntities.VOID_VORTEX.get(), NoopRenderer::new);
        // Void balls get a dedicated renderer rather than the thrown-item renderer used for the
        // Bruxa's projectiles.
        event.registerEntityRenderer(ModEntities.VOID_BALL.get(), VoidBallRenderer::new);
    }
}
