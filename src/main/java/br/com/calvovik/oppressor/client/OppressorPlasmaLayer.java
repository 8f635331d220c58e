package br.com.calvovik.oppressor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Renderiza o efeito de plasma sobre o modelo do jogador quando ele usa o conjunto
 * completo, usando {@link RenderTypes#energySwirl(Identifier, float, float)} com a
 * textura {@code divine_plasma.png}.
 */
public class OppressorPlasmaLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    private static final Identifier PLASMA_TEX = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/models/armor/divine_plasma.png");

    public OppressorPlasmaLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       AvatarRenderState state, float yRot, float xRot) {
        Boolean fullSet = state.getRenderData(OppressorClient.FULL_SET_KEY);
        if (fullSet == null || !fullSet) {
            return;
        }
        // Deslocamento da textura animado pela idade da entidade.
        float scroll = state.ageInTicks * 0.01f;
        collector.submitModel(getParentModel(), state, poseStack,
                RenderTypes.energySwirl(PLASMA_TEX, scroll, scroll),
                lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor, null);
    }
}
