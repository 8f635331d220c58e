/*
 * Draws a VoidBallEntity with the shield mesh from OppressorArmorModels. extractRenderState turns
 * tick count plus partial tick into a pulsing scale and a spin angle, and copies the chasing flag.
 * submit reads only that state, picks the colour from the flag and draws the mesh full-bright with
 * an emissive translucent type.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.oppressor.client.OppressorArmorModels;
import br.com.calvovik.wyrm.entity.VoidBallEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/** A bola usa a malha do escudo, com a cor conforme persegue ou não,
 * pulsando de tamanho e girando. */
public class VoidBallRenderer extends EntityRenderer<VoidBallEntity, VoidBallRenderer.Estado> {

    /**
     * Tint passed to the mesh when the ball is chasing.
     */
    private static final int COR_PERSEGUIDORA = 0xF0F0E8FF;
    /**
     * Tint used when it is not chasing.
     */
    private static final int COR_BOMBA = 0xE0A070FF;

    public static class Estado extends EntityRenderState {
        public float escala;
        public float giro;
        public boolean persegue;
    }

    public VoidBallRenderer(EntityRendererProvider.Context contexto) {
        super(contexto);
        // No shadow is drawn under the ball.
        shadowRadius = 0.0F;
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(VoidBallEntity bola, Estado estado, float parcial) {
        super.extractRenderState(bola, estado, parcial);
        // Adding the partial tick keeps the pulse and spin smooth between ticks.
        float t = bola.tickCount + parcial;
        // Scale swings between 0.47 and 0.63, with one full pulse about every 15.7 ticks (2π /
        // 0.4).
        estado.escala = 0.55F + Mth.sin(t * 0.4F) * 0.08F;
        // 6 degrees per tick, so one full turn every 60 ticks.
        estado.giro = t * 6.0F;
        estado.persegue = bola.persegue();
    }

    @Override
    public void submit(Estado estado, PoseStack pilha, SubmitNodeCollector coletor,
                       CameraRenderState camera) {
        ObjMesh malha = OppressorArmorModels.mesh(OppressorArmorModels.SHIELD_MODEL);
        // With an empty mesh nothing is drawn, and the base submit is skipped too.
        if (malha.triangleCount() == 0) {
            return;
        }
        int cor = estado.persegue ? COR_PERSEGUIDORA : COR_BOMBA;
        // Luz máxima.
        int luz = 0xF000F0;
        // Push and pop keep the spin and scale from reaching the base submit below.
        pilha.pushPose();
        pilha.mulPose(Axis.YP.rotationDegrees(estado.giro));
        pilha.scale(estado.escala, estado.escala, estado.escala);
        coletor.submitCustomGeometry(pilha,
                RenderTypes.entityTranslucentEmissive(OppressorArmorModels.SHIELD_TEXTURE),
                (pose, buffer) -> malha.render(pose, buffer, luz, OverlayTexture.NO_OVERLAY, cor));
        pilha.popPose();
        super.submit(estado, pilha, coletor, camera);
    }
}
