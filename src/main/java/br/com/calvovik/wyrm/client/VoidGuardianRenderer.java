/*
 * Draws the guardian with the stock ender dragon model, baked from the dragon's layer, in two
 * passes: a cutout body texture and an eyes-type glow texture. On each frame extractRenderState
 * copies the interpolated wing flap, the death timer and the hurt flag into an
 * EnderDragonRenderState and records height and yaw into its flight history. submit then reads
 * older history entries to sway the body before queuing both passes. Dragon-only fields get
 * neutral values so the shared model shows no beam, landing or sitting.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.entity.VoidGuardianEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.dragon.EnderDragonModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EnderDragonRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/** Renderer do guardião — modelo de dragão inteiro. */
public class VoidGuardianRenderer
        extends EntityRenderer<VoidGuardianEntity, EnderDragonRenderState>
{
    private static final Identifier TEXTURA =
            Identifier.fromNamespaceAndPath("calvovik", "textures/entity/void_guardian.png");
    private static final Identifier OLHOS =
            Identifier.fromNamespaceAndPath("calvovik", "textures/entity/void_guardian_eyes.png");

    private static final RenderType CORPO = RenderTypes.entityCutout(TEXTURA);
    private static final RenderType BRILHO = RenderTypes.eyes(OLHOS);

    private final EnderDragonModel modelo;

    public VoidGuardianRenderer(EntityRendererProvider.Context contexto) {
        super(contexto);
        this.shadowRadius = 0.0f;
        this.modelo = new EnderDragonModel(contexto.bakeLayer(ModelLayers.ENDER_DRAGON));
    }

    @Override
    public EnderDragonRenderState createRenderState() {
        return new EnderDragonRenderState();
    }

    @Override
    public void extractRenderState(VoidGuardianEntity guardiao, EnderDragonRenderState estado, float parcial) {
        super.extractRenderState(guardiao, estado, parcial);
        // Interpolates between the previous and current tick by the partial tick; for example, 0.2
        // and 0.4 with parcial 0.5 give 0.3.
        estado.flapTime = Mth.lerp(parcial, guardiao.baterAsaAnterior, guardiao.baterAsa);
        // Adding the partial tick lets the death animation advance smoothly between ticks; while
        // the guardian is alive the value stays 0.
        estado.deathTime = guardiao.deathTime > 0 ? guardiao.deathTime + parcial : 0.0f;
        estado.hasRedOverlay = guardiao.hurtTime > 0;
        // Campos sem uso para o guardião (efeitos do dragão):
        estado.beamOffset = null;
        estado.isLandingOrTakingOff = false;
        estado.isSitting = false;
        estado.distanceToEgg = Double.MAX_VALUE;
        // While the guardian is dead or dying, the state's partial tick is forced to 0 instead of
        // passing the frame's fraction through.
        estado.partialTicks = guardiao.isDeadOrDying() ? 0.0f : parcial;
        // Records the height and the yaw turned half a circle on every extraction, so submit can
        // read entries from earlier frames.
        estado.flightHistory.record(guardiao.getY(), guardiao.getYRot() + 180.0f);
    }

    @Override
    public void submit(EnderDragonRenderState estado, PoseStack pilha, SubmitNodeCollector coletor,
                       CameraRenderState camera) {
        pilha.pushPose();

        // Oscilação do corpo/cauda vinda do histórico de voo.
        float giro = estado.getHistoricalPos(7).yRot();
        // The height change between history entries 5 and 10 becomes pitch; a 0.3 block difference
        // tilts the model 3 degrees about X.
        float inclina = (float)(estado.getHistoricalPos(5).y() - estado.getHistoricalPos(10).y());
        pilha.mulPose(Axis.YP.rotationDegrees(-giro));
        pilha.mulPose(Axis.XP.rotationDegrees(inclina * 10.0f));
        pilha.translate(0.0f, 0.0f, 1.0f);

        // O modelo do dragão nasce de cabeça para baixo, com origem em y=24.
        pilha.scale(-1.0f, -1.0f, 1.0f);
        // After the flip, a negative local Y moves the model up in world space, by 24/16 of a
        // block plus a small extra.
        pilha.translate(0.0f, -1.501f, 0.0f);

        // Only the body pass carries the red hurt overlay; the glow pass uses NO_OVERLAY so the
        // eyes are not tinted.
        int sobreposicao = OverlayTexture.pack(0.0f, estado.hasRedOverlay);
        coletor.submitModel(modelo, estado, pilha,
                CORPO, estado.lightCoords, sobreposicao, estado.outlineColor, null);
        coletor.submitModel(modelo, estado, pilha,
                BRILHO, estado.lightCoords, OverlayTexture.NO_OVERLAY, estado.outlineColor, null);

        pilha.popPose();
        // The pose is popped before this call, so the base renderer gets the stack without the
        // sway, flip and scale.
        super.submit(estado, pilha, coletor, camera);
    }

    @Override
    protected boolean affectedByCulling(VoidGuardianEntity guardiao) {
        // Returning false keeps the guardian from being skipped when its box lies outside the
        // view.
        return false;
    }
}
