package br.com.calvovik.divine.client;

import br.com.calvovik.divine.handler.DivineImmortalHandler;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/**
 * Cliente da Divine Armor: registra o modelo de asa, adiciona as camadas de asa
 * e cósmica aos renderizadores de jogador e grava no estado de renderização se o
 * jogador está voando e se veste o conjunto completo.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public class DivineClient {
    /** Render-state key for "this player is currently flying". */
    public static final ContextKey<Boolean> FLYING_KEY =
            new ContextKey<>(Identifier.fromNamespaceAndPath("calvovik", "divine_flying"));

    /** Render-state key for "this player wears the full divine_armor set". */
    public static final ContextKey<Boolean> FULL_SET_KEY =
            new ContextKey<>(Identifier.fromNamespaceAndPath("calvovik", "divine_full_set"));

    /** Model layer for the custom wing. */
    public static final ModelLayerLocation WING_LAYER =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("calvovik", "divine_wing"), "main");

    @SubscribeEvent
    static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(WING_LAYER, DivineWingModel::createLayer);
    }

    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            if (renderer != null) {
                renderer.addLayer(new DivineWingLayer(renderer, event.getEntityModels()));
                // Cosmic layer: added after the wing layer. It checks
                // FULL_SET_KEY itself (no full set => no render).
                renderer.addLayer(new DivineCosmicLayer(renderer));
            }
        }
    }

    @SubscribeEvent
    static void onRegisterRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        // Stash flying + full-set per entity in the render state, so the layers
        // read them from the state instead of the entity.
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(T avatar, AvatarRenderState state) {
                boolean flying = false;
                boolean fullSet = false;
                if (avatar instanceof Player player) {
                    // The player's flying ability.
                    flying = player.getAbilities().flying;
                    fullSet = DivineImmortalHandler.isWearingFullSet(player);
                }
                state.setRenderData(FLYING_KEY, flying);
                state.setRenderData(FULL_SET_KEY, fullSet);
            }
        });
    }
}
