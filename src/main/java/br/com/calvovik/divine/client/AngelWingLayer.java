package br.com.calvovik.divine.client;

import br.com.calvovik.client.AngelClient;
import br.com.calvovik.item.WingType;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * Camada de renderização de asas angelicais, escalada pelo WingType. Lê o tipo
 * de asa da chave anexada ao estado de renderização e só desenha quando o tipo
 * tem asas.
 */
public class AngelWingLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    private final AngelWingModel wingModel;

    public AngelWingLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent, EntityModelSet modelSet) {
        super(parent);
        this.wingModel = new AngelWingModel(modelSet.bakeLayer(AngelClient.ANGEL_WING));
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, AvatarRenderState state, float yRot, float xRot) {
        // Tipo de asa gravado no estado de renderização
        WingType wing = state.getRenderData(AngelClient.WING_KEY);
        if (wing == null || !wing.hasWings()) return;

        wingModel.setupAnim(state);

        poseStack.pushPose();
        float escala = wing.scale();
        poseStack.scale(escala, escala, escala);

        // Textura da asa em cutout sem culling (visível dos dois lados).
        collector.submitModel(
                wingModel, state, poseStack,
                RenderTypes.armorCutoutNoCull(wing.wingTexture()),
                lightCoords, OverlayTexture.NO_OVERLAY,
                state.outlineColor, null
        );
        poseStack.popPose();
    }
}
