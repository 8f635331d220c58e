/*
 * Client-only subscriber whose static handlers are called by the NeoForge event bus during client
 * setup and play. It registers the implosion particle provider and a per-avatar render-state
 * modifier that writes shield flash and shield level under two context keys for render layers to
 * read. It also maps special item renderer ids to their codecs, adds armor and shield layers to
 * every player renderer, and binds each block entity type to its renderer. It supplies the model
 * layer definitions those renderers look up by their CAMADA constants, and clears the reactor
 * sound state on logout.
 */
package br.com.calvovik.wyrm.client;

/**
 * Registros que só existem no cliente: partículas, modificadores de render
 * state, modelos especiais de item, camadas do jogador, BERs e camadas de
 * modelo.
 */
@net.neoforged.fml.common.EventBusSubscriber(modid = "calvovik", value = net.neoforged.api.distmarker.Dist.CLIENT)
public class WyrmClient {

    /** Flash de escudo: 1 = acabou de levar dano, 0 = em repouso. */
    public static final net.minecraft.util.context.ContextKey<Float> ESCUDO_FLASH =
            new net.minecraft.util.context.ContextKey<>(net.minecraft.resources.Identifier.fromNamespaceAndPath(
                    "calvovik", "wyrm_escudo_flash"));

    /**
     * Divisor that turns the avatar's hurt time into the 0..1 flash value; results above 1 are
     * clamped.
     */
    private static final float HURT_TIME_MAX = 10.0f;

    @net.neoforged.bus.api.SubscribeEvent
    static void aoRegistrarParticulas(net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent evento) {
        // Binds the implosion particle type to a sprite-set based factory.
        evento.registerSpriteSet(
                br.com.calvovik.wyrm.registry.WyrmRegistry.PARTICULA_IMPLOSAO.get(),
                ImplosaoParticle.Fabrica::new);
    }

    /** Nível do escudo: fração da energia somada das peças de armadura (0..1). */
    public static final net.minecraft.util.context.ContextKey<Float> ESCUDO_NIVEL =
            new net.minecraft.util.context.ContextKey<>(net.minecraft.resources.Identifier.fromNamespaceAndPath(
                    "calvovik", "wyrm_escudo_nivel"));

    /**
     * Roda durante a extração do estado de renderização do avatar.
     * Lê o hurt time da entidade e a energia do escudo, e transfere para o
     * estado — assim o RenderLayer tem acesso a esses dados.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void aoRegistrarModificadores(
            net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent evento) {
        // The anonymous modifier runs for each avatar while its render state is extracted, copying
        // entity data into the state before any layer draws.
        evento.registerAvatarEntityModifier(new net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier() {
            @Override
            public <T extends net.minecraft.world.entity.Avatar
                    & net.minecraft.client.entity.ClientAvatarEntity> void accept(
                    T avatar,
                    net.minecraft.client.renderer.entity.state.AvatarRenderState estado) {
                // Agrega energia de todas as peças de armadura do avatar
                float pontos = 0f;
                // Only pieces whose item is `ArmaduraEnergia` add to both sums; ordinary armor in
                // the other slots is ignored, so a single energy piece alone defines the shield.
                float maximo = 0f;
                for (net.minecraft.world.entity.EquipmentSlot slot : new net.minecraft.world.entity.EquipmentSlot[]{
                        net.minecraft.world.entity.EquipmentSlot.HEAD,
                        net.minecraft.world.entity.EquipmentSlot.CHEST,
                        net.minecraft.world.entity.EquipmentSlot.LEGS,
                        net.minecraft.world.entity.EquipmentSlot.FEET}) {
                    net.minecraft.world.item.ItemStack peca = avatar.getItemBySlot(slot);
                    if (peca.getItem() instanceof br.com.calvovik.wyrm.item.ArmaduraEnergia a) {
                        pontos += br.com.calvovik.wyrm.item.ArmaduraEnergia.pontos(peca);
                        maximo += a.pontosMax(peca);
                    }
                }
                // Flash stays 0 unless there is energy armor with charge left. Example: hurt time
                // 5 gives 5 / 10 = 0.5; at 10 or more it is 1.
                float flash = 0f;
                if (maximo > 0f && pontos > 0f)
                    flash = Math.min(avatar.hurtTime / HURT_TIME_MAX, 1.0f);
                estado.setRenderData(ESCUDO_FLASH, flash);
                // Level is total charge over total capacity. Example: pieces at 300/1000 and
                // 700/1000 give 1000 / 2000 = 0.5. With no energy armor it is 0, which avoids
                // dividing by zero.
                estado.setRenderData(ESCUDO_NIVEL, maximo > 0f ? Math.min(pontos / maximo, 1f) : 0f);
            }
        });
    }

    /**
     * Registra qual renderizador especial de item cada id usa. Os ids precisam
     * bater com os "special" declarados nos modelos de item.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void aoRegistrarModelosEspeciais(
            net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent evento) {
        // Shared namespace for every id below.
        final String NAMESPACE = "calvovik";

        // Each registration pairs an id with the codec used to read that special renderer's
        // settings from the item model.
        evento.register(
                net.minecraft.resources.Identifier.fromNamespaceAndPath(NAMESPACE, "cristal_void"),
                br.com.calvovik.wyrm.client.RenderizadorCristalVoid.CODEC);

        // Todas as ferramentas em um renderizador só.
        evento.register(
                net.minecraft.resources.Identifier.fromNamespaceAndPath(NAMESPACE, "ferramenta"),
                br.com.calvovik.wyrm.client.RenderizadorFerramenta.CODEC);

        evento.register(
                net.minecraft.resources.Identifier.fromNamespaceAndPath(NAMESPACE, "peca_reator"),
                br.com.calvovik.wyrm.client.RenderizadorPecaReator.CODEC);

        evento.register(
                net.minecraft.resources.Identifier.fromNamespaceAndPath(NAMESPACE, "suporte_deslocador"),
                br.com.calvovik.wyrm.client.RenderizadorSuporte.CODEC);

        evento.register(
                net.minecraft.resources.Identifier.fromNamespaceAndPath(NAMESPACE, "cristal_energia"),
                br.com.calvovik.wyrm.client.RenderizadorItemCristalEnergia.CODEC);

        evento.register(
                net.minecraft.resources.Identifier.fromNamespaceAndPath(NAMESPACE, "gerador_particulas"),
                br.com.calvovik.wyrm.client.RenderizadorItemGeradorParticulas.CODEC);

        evento.register(
                net.minecraft.resources.Identifier.fromNamespaceAndPath(NAMESPACE, "alma_criatura"),
                br.com.calvovik.wyrm.client.RenderizadorAlmaCriatura.CODEC);
    }

    /**
     * Adiciona as camadas de armadura e de escudo ao renderizador de cada tipo
     * de modelo de jogador.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void aoAdicionarCamadas(
            net.neoforged.neoforge.client.event.EntityRenderersEvent.AddLayers evento) {
        // Runs once per player model type, so every skin variant gets the same layers; a type
        // without a renderer is skipped.
        for (net.minecraft.world.entity.player.PlayerModelType tipo : evento.getSkins()) {
            net.minecraft.client.renderer.entity.player.AvatarRenderer<
                    net.minecraft.client.player.AbstractClientPlayer> render =
                    evento.getPlayerRenderer(tipo);
            if (render != null) {
                // The armor layer is added before the shield layer, so the shield is drawn after
                // (over) the armor.
                render.addLayer(new br.com.calvovik.wyrm.client.ArmaduraLayer(render));
                render.addLayer(new br.com.calvovik.wyrm.client.EscudoLayer(render));
            }
        }
    }

    /**
     * Associa cada tipo de entidade de bloco do {@code WyrmRegistry} ao seu BER.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void aoRegistrarRenderizadores(
            net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers evento) {
        // Each block entity type from the registry is paired with the constructor that builds its
        // renderer from the provider context.
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.DESENCANTADOR_BE.get(), br.com.calvovik.wyrm.client.DesencantadorRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.SPAWNER_ESTABILIZADO_BE.get(), br.com.calvovik.wyrm.client.SpawnerEstabilizadoRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.GERADOR_PARTICULAS_BE.get(), br.com.calvovik.wyrm.client.GeradorParticulasRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.CRISTAL_ENERGIA_BE.get(), br.com.calvovik.wyrm.client.CristalEnergiaRenderer::new);

        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.CORE_BE.get(), br.com.calvovik.wyrm.client.WyrmCoreRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.PYLON_BE.get(), br.com.calvovik.wyrm.client.WyrmPylonRenderer::new);

        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.ALTAR_INFUSAO_BE.get(), br.com.calvovik.wyrm.client.AltarInfusaoRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.SUPORTE_DESLOCADOR_BE.get(), br.com.calvovik.wyrm.client.SuporteDeslocadorRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.PEDESTAL_INFUSAO_BE.get(), br.com.calvovik.wyrm.client.PedestalInfusaoRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.MODIFICADOR_BE.get(), br.com.calvovik.wyrm.client.ModificadorRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.REATOR_NUCLEO_BE.get(), br.com.calvovik.wyrm.client.ReatorRenderer::new);
        // The lambda is equivalent to a constructor reference: it passes the context straight to
        // the renderer.
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.VOID_CRYSTAL_BE.get(), a -> new br.com.calvovik.wyrm.client.VoidCrystalRenderer(a));

        // Peças do reator
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.REATOR_ESTABILIZADOR_BE.get(), br.com.calvovik.wyrm.client.ReatorEstabilizadorRenderer::new);
        evento.registerBlockEntityRenderer(br.com.calvovik.wyrm.registry.WyrmRegistry.REATOR_INJETOR_BE.get(), br.com.calvovik.wyrm.client.ReatorInjetorRenderer::new);
    }

    /** Quando o jogador desconecta, zera o estado do som do reator. */
    @net.neoforged.bus.api.SubscribeEvent
    static void aoSairDoMundo(net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent.LoggingOut evento) {
        // Runs on logout so reactor sound state does not carry into the next world.
        br.com.calvovik.wyrm.client.SomDoReator.esquece();
    }

    /**
     * Registra as camadas de modelo 3D que os BERs acima precisam.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void aoRegistrarCamadasDeModelo(
            net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterLayerDefinitions evento) {
        // Each definition is keyed by the renderer's own layer constant, and the supplier builds
        // the mesh when models are baked; a renderer whose layer is missing here has no model to
        // bake.
        evento.registerLayerDefinition(
                br.com.calvovik.wyrm.client.SuporteDeslocadorRenderer.CAMADA,
                br.com.calvovik.wyrm.client.SuporteDeslocadorRenderer::camada);

        // Modelos das peças do reator, definidos em código em ModelosDoReator.
        evento.registerLayerDefinition(
                br.com.calvovik.wyrm.client.ReatorEstabilizadorRenderer.CAMADA_NUCLEO,
                br.com.calvovik.wyrm.client.modelo.ModelosDoReator::estabilizadorNucleo);
        evento.registerLayerDefinition(
                br.com.calvovik.wyrm.client.ReatorEstabilizadorRenderer.CAMADA_ANEL,
                br.com.calvovik.wyrm.client.modelo.ModelosDoReator::estabilizadorAnel);
        evento.registerLayerDefinition(
                br.com.calvovik.wyrm.client.ReatorInjetorRenderer.CAMADA,
                br.com.calvovik.wyrm.client.modelo.ModelosDoReator::injetor);
    }
}
