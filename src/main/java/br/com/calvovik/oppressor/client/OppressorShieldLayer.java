package br.com.calvovik.oppressor.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Renderiza a esfera do escudo ao redor do corpo enquanto
 * {@code OppressorClient.SHIELD_FLASH_KEY} for maior que zero. A opacidade segue essa
 * intensidade e a cor segue {@code OppressorClient.SHIELD_LEVEL_KEY}.
 */
public class OppressorShieldLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /** Escala da esfera por eixo e deslocamento vertical do seu centro. */
    private static final float SCALE_X = 1f;
    private static final float SCALE_Y = 1.5f;
    private static final float SCALE_Z = 1f;
    private static final float CENTER_Y = 0.5f;

    public OppressorShieldLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       AvatarRenderState state, float yRot, float xRot) {
        if (state.isInvisible) {
            return;
        }
        Float intensity = state.getRenderData(OppressorClient.SHIELD_FLASH_KEY);
        if (intensity == null || intensity <= 0f) {
            return;
        }
        ObjMesh mesh = OppressorArmorModels.mesh(OppressorArmorModels.SHIELD_MODEL);
        if (mesh.triangleCount() == 0) {
            return;
        }

        // Cor a partir da fração de vida e da intensidade do brilho.
        Float healthFraction = state.getRenderData(OppressorClient.SHIELD_LEVEL_KEY);
        int color = colorOf(healthFraction == null ? 1f : healthFraction, intensity);

        poseStack.pushPose();
        poseStack.translate(0f, CENTER_Y, 0f);
        poseStack.scale(SCALE_X, SCALE_Y, SCALE_Z);
        collector.submitCustomGeometry(poseStack,
                RenderTypes.entityTranslucentEmissive(OppressorArmorModels.SHIELD_TEXTURE),
                (pose, buffer) -> mesh.render(pose, buffer, lightCoords, OverlayTexture.NO_OVERLAY, color));
        poseStack.popPose();
    }

    /** Cor ARGB: alfa pela intensidade; verde e azul crescem com a fração de vida. */
    private static int colorOf(float p, float alpha) {
        p = Mth.clamp(p, 0f, 1f);
        int a = Mth.clamp(Math.round(alpha * 255f), 0, 255);
        int r = 255;
        int g = Mth.clamp(Math.round(156f + p * 90f), 0, 255);
        int b = Mth.clamp(Math.round(18f + p * 92f), 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
