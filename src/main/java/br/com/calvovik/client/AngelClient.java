/*
 * Hooks the angel wings into player rendering on the client. One handler registers the wing
 * model's layer definition under ANGEL_WING. Another attaches an AngelWingLayer to the renderer of
 * every player skin type. A render-state modifier copies each avatar's active WingType into its
 * render state under WING_KEY. The modifier runs for each avatar whenever its state is extracted,
 * so anything reading WING_KEY at draw time sees the wing type taken from that same avatar.
 */
package br.com.calvovik.client;

import br.com.calvovik.divine.client.AngelWingLayer;
import br.com.calvovik.divine.client.AngelWingModel;
import br.com.calvovik.item.AngelRings;
import br.com.calvovik.item.WingType;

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

@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public class AngelClient {

    /**
     * Key under which the wing type travels from the avatar to its render state; the modifier
     * below sets it on every avatar state.
     */
    public static final ContextKey<WingType> WING_KEY = new ContextKey<>(
        Identifier.fromNamespaceAndPath("calvovik", "angel_wing_type")
    );
    /**
     * Layer location registered below with AngelWingModel::createLayer as its definition.
     */
    public static final ModelLayerLocation ANGEL_WING = new ModelLayerLocation(
        Identifier.fromNamespaceAndPath("calvovik", "angel_wing"), "main"
    );

    @SubscribeEvent
    static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(ANGEL_WING, AngelWingModel::createLayer);
    }

    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // There is one renderer per player model type (skin), and each one gets its own layer
        // instance. A type whose renderer is null is skipped instead of failing.
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            if (renderer != null) {
                renderer.addLayer(new AngelWingLayer(renderer, event.getEntityModels()));
            }
        }
    }

    @SubscribeEvent
    static void onRegisterRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(T avatar, AvatarRenderState state) {
                // Avatars that are not players get NONE, so the key is set on every state and
                // never left absent.
                WingType wing = WingType.NONE;
                if (avatar instanceof Player player) {
                    wing = AngelRings.activeWings(player);
                }
                state.setRenderData(WING_KEY, wing);
            }
        });
    }
}
