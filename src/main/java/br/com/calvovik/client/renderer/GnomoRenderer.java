/*
 * Draws the gnome mob at 60% size with an emissive glow layer, and while power 1 or 2 is active
 * adds a green beam from the raised hand to the aim point. extractRenderState stores power, timing
 * and both endpoints as offsets from the interpolated position. submit draws the body first, then
 * places the beam with those offsets inside a pushed pose. shouldRender keeps the entity from
 * being culled while the beam exists.
 */
package br.com.calvovik.client.renderer;

import br.com.calvovik.client.model.ModelGnomo;
import br.com.calvovik.entity.GnomoEntity;
import br.com.calvovik.wyrm.client.FeixeDeEnergia;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

// Magnatas — renderer do Gnomo. Brilho via EyesLayer e, com o poder 1 ou 2
// ativo, um feixe verde da MÃO até a mira.
public class GnomoRenderer extends MobRenderer<GnomoEntity, GnomoRenderState, ModelGnomo> {

    private static final Identifier TEXTURA = Identifier.parse(
            "calvovik:textures/entities/gnomo.png");
    private static final RenderType BRILHO = RenderTypes.eyes(
            Identifier.parse("calvovik:textures/entities/gnomo_brilho.png"));
    private static final Identifier TEXTURA_FEIXE = Identifier.parse(
            "calvovik:textures/models/wyrm/feixe_estabilizador.png");
    /**
     * RGB only; submit packs an alpha byte above it to form ARGB colours.
     */
    private static final int VERDE = 0x3ED060;

    public GnomoRenderer(EntityRendererProvider.Context context) {
        super(context, new ModelGnomo(context.bakeLayer(ModelGnomo.LAYER_LOCATION)), 0.4f);
        addLayer(new EyesLayer<GnomoRenderState, ModelGnomo>(this) {
            @Override
            public RenderType renderType() {
                return BRILHO;
            }
        });
    }

    @Override
    public GnomoRenderState createRenderState() {
        return new GnomoRenderState();
    }

    @Override
    public void extractRenderState(GnomoEntity entity, GnomoRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.ataque = entity.getAttackAnim(partialTicks);
        state.poder = entity.poder();
        // Adds the frame fraction so the beam animation advances smoothly between ticks.
        state.poderTempo = entity.tempoPoder() + partialTicks;
        Vec3 pe = entity.getPosition(partialTicks);
        // Both endpoints are made relative to pe because submit draws in a pose already placed at
        // the entity.
        state.mao = GnomoEntity.maoErguida(pe, state.bodyRot).subtract(pe);
        state.mira = entity.mira().subtract(pe);
    }

    @Override
    public boolean shouldRender(GnomoEntity entity, Frustum frustum,
            double cx, double cy, double cz) {
        // o feixe se estende até a mira, que pode ficar fora da tela mesmo com
        // a entidade fora dela: força render enquanto houver poder.
        int p = entity.poder();
        if (p == 1 || p == 2) return true;
        return super.shouldRender(entity, frustum, cx, cy, cz);
    }

    @Override
    public void submit(GnomoRenderState state, PoseStack pilha, SubmitNodeCollector coletor,
            CameraRenderState camera) {
        super.submit(state, pilha, coletor, camera);
        boolean carga = state.poder == 1;
        // carga is power 1, a thin pulsing beam; power 2 draws a thick solid one.
        if (!carga && state.poder != 2) return; // só os poderes 1 e 2 têm feixe

        Vec3 dir = state.mira.subtract(state.mao);
        float comp = (float) dir.length();
        // Endpoints closer than half a block draw nothing, which also keeps rotateTo from getting
        // a near-zero direction.
        if (comp < 0.5F) return;

        float t = state.ageInTicks;
        float grossura = carga ? 0.6F : 4.0F;
        int alfaFraco = carga ? 16 : 60;
        // For power 1 the strong alpha pulses as 90 + 80·sin(0.8t), between 10 and 170; for
        // example, t = 0 gives 90. Power 2 uses the full 255.
        int alfaForte = carga ? (int) (90 + 80 * Math.sin(t * 0.8)) : 255;

        pilha.pushPose();
        pilha.translate(state.mao.x, state.mao.y, state.mao.z); // ponta na mão
        // Rotates local +Y onto dir, so geometry built along Y with length comp ends at the aim
        // point.
        pilha.mulPose(new Quaternionf().rotateTo(0, 1, 0, (float) dir.x, (float) dir.y, (float) dir.z));
        // alinha o eixo +Y com a mira e engrossa o feixe em X/Z
        pilha.scale(grossura, 1, grossura);
        int corFraca = (alfaFraco << 24) | VERDE;
        // Clamped to 0–255 before shifting into the top byte, so the alpha cannot spill into the
        // colour bits.
        int corForte = (Math.max(0, Math.min(255, alfaForte)) << 24) | VERDE;
        // Two passes share the length and time: a faint layer with beaconBeam translucency on,
        // then a strong layer whose translucency is on only for power 1.
        coletor.submitCustomGeometry(pilha, net.minecraft.client.renderer.rendertype.RenderTypes.beaconBeam(TEXTURA_FEIXE, true),
                (pose, buffer) -> FeixeDeEnergia.desenha(pose, buffer, comp, t, 0, 0xF000F0, corFraca));
        coletor.submitCustomGeometry(pilha, net.minecraft.client.renderer.rendertype.RenderTypes.beaconBeam(TEXTURA_FEIXE, carga),
                (pose, buffer) -> FeixeDeEnergia.desenha(pose, buffer, comp, t, 0.77D, 0xF000F0, corForte));
        // Popping restores the pose so the translation, rotation and thickness scale do not leak
        // into later drawing.
        pilha.popPose();
    }

    @Override
    public Identifier getTextureLocation(GnomoRenderState state) {
        return TEXTURA;
    }

    @Override
    protected void scale(GnomoRenderState state, PoseStack poseStack) {
        poseStack.scale(0.6f, 0.6f, 0.6f);
    }
}
