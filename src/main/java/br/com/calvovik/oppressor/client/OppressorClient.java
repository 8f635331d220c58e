package br.com.calvovik.oppressor.client;

import br.com.calvovik.oppressor.OppressorArmor;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public class OppressorClient {

    /** Intensidade do brilho do escudo ao levar dano, de 0 a 1. */
    public static final ContextKey<Float> SHIELD_FLASH_KEY =
            new ContextKey<>(Identifier.fromNamespaceAndPath("calvovik", "oppressor_shield_flash"));

    /**
     * Fração de vida restante, de 0 a 1; define a cor do escudo. Vale 1 quando
     * {@link #FULL_SET_KEY} é falso.
     */
    public static final ContextKey<Float> SHIELD_LEVEL_KEY =
            new ContextKey<>(Identifier.fromNamespaceAndPath("calvovik", "oppressor_shield_level"));

    /** {@code true} apenas quando o jogador usa o conjunto completo. */
    public static final ContextKey<Boolean> FULL_SET_KEY =
            new ContextKey<>(Identifier.fromNamespaceAndPath("calvovik", "oppressor_full_set"));

    /** Valor de {@code hurtTime} que corresponde ao brilho máximo. */
    private static final float HURT_TIME_MAX = 10f;

    private static final Identifier RELOAD_LISTENER_ID =
            Identifier.fromNamespaceAndPath("calvovik", "oppressor_armor_models");

    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            if (renderer != null) {
                renderer.addLayer(new OppressorArmorLayer(renderer));
                renderer.addLayer(new OppressorPlasmaLayer(renderer));
                // O escudo é adicionado por último.
                renderer.addLayer(new OppressorShieldLayer(renderer));
            }
        }
    }

    /** Copia para o estado de renderização os dados do conjunto completo e do escudo. */
    @SubscribeEvent
    static void onRegisterRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(T avatar, AvatarRenderState state) {
                float flash = 0f;
                float level = 1f;
                if (OppressorArmor.isWearingFullSet(avatar)) {
                    flash = Math.min(avatar.hurtTime / HURT_TIME_MAX, 1f);
                    float max = avatar.getMaxHealth();
                    level = max > 0f ? Math.min(avatar.getHealth() / max, 1f) : 0f;
                }
                state.setRenderData(FULL_SET_KEY, OppressorArmor.isWearingFullSet(avatar));
                state.setRenderData(SHIELD_FLASH_KEY, flash);
                state.setRenderData(SHIELD_LEVEL_KEY, level);
            }
        });
    }

    /** Limpa o cache de malhas a cada recarga de recursos (F3+T). */
    @SubscribeEvent
    static void onAddReloadListeners(AddClientReloadListenersEvent event) {
        event.addListener(RELOAD_LISTENER_ID, (ResourceManagerReloadListener)
                manager -> OppressorArmorModels.clearCache());
    }
}
