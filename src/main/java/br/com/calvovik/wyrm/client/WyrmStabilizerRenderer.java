/*
 * Draws the stabilizer's green energy beam and its central sphere from a
 * WyrmStabilizerRenderState. The beam is modelled along +Y, rotated toward the orb offset (dx, dy,
 * dz), and stops 0.2 short of the orb's center. FeixeDeEnergia.desenha draws it twice, once as a
 * translucent outer layer and once as an opaque core. The sphere is an inner solid mesh with a
 * larger translucent shell around it, and the two spin in opposite directions. The sphere mesh is
 * loaded on the first submit and kept.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

import org.joml.Quaternionf;

public class WyrmStabilizerRenderer {

    private static final Identifier TEXTURA_FEIXE = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/models/wyrm/feixe_estabilizador.png");
    private static final Identifier MALHA_ESFERA = Identifier.fromNamespaceAndPath(
            "calvovik", "models/wyrm/esfera_estabilizador.obj");
    private static final Identifier TEXTURA_ESFERA = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/models/wyrm/esfera_estabilizador.png");

    private static final float MEIA = 0.4F;
    /** Escala da esfera central do estabilizador. */
    private static final float ESCALA_ESFERA = 0.4F;
    /** Verde da energia. */
    private static final int VERDE = 0x3ED060;

    private ObjMesh esfera;

    public WyrmStabilizerRenderer(BlockEntityRendererProvider.Context contexto) {
    }

    public void submit(WyrmStabilizerRenderState estado, PoseStack pilha,
                       SubmitNodeCollector coletor, CameraRenderState camera) {
        double distancia = Math.sqrt(estado.dx * estado.dx + estado.dy * estado.dy + estado.dz * estado.dz);
        // When the orb is under half a block away, nothing is drawn, not even the sphere.
        if (distancia < 0.5) return;
        if (esfera == null) esfera = ObjMesh.load(MALHA_ESFERA);

        // o feixe para 0.2 antes do centro do orbe
        float comprimento = (float) (distancia - 0.2);
        // For example, offsets (3,4,0) give distancia 5 and a beam 4.8 long.
        if (comprimento <= 0F) return;
        float t = estado.tempo;

        pilha.pushPose();
        pilha.translate(0.5, 0.5, 0.5);
        // rotateTo turns the local +Y axis onto the offset direction, so the beam drawn along Y
        // points at the orb.
        pilha.mulPose(new Quaternionf().rotateTo(
                0F, 1F, 0F,
                (float) estado.dx, (float) estado.dy, (float) estado.dz));

        // camada externa translúcida e núcleo opaco do feixe
        int corFraca = 0x203ED060;
        int corForte = 0xFF3ED060;

        // The outer layer uses the translucent beacon beam type with a low-alpha color. The core
        // below uses the non-translucent type with full alpha.
        coletor.submitCustomGeometry(pilha, RenderTypes.beaconBeam(TEXTURA_FEIXE, true),
                (pose, buffer) -> FeixeDeEnergia.desenha(
                        pose, buffer, comprimento, t, 0.0, 0x00F000F0, corFraca));
        coletor.submitCustomGeometry(pilha, RenderTypes.beaconBeam(TEXTURA_FEIXE, false),
                (pose, buffer) -> FeixeDeEnergia.desenha(
                pose, buffer, comprimento, t, 0.77, 0x00F000F0, corForte));
        pilha.popPose();

        // The beam has already been submitted, so an empty sphere mesh skips only the spheres.
        if (esfera.triangleCount() == 0) return;
        pilha.pushPose();
        pilha.translate(0.5, 0.5, 0.5);
        pilha.scale(ESCALA_ESFERA, ESCALA_ESFERA, ESCALA_ESFERA);
        // This nested push keeps the inner sphere's rotation away from the outer shell. The 0.4
        // scale still applies to both.
        pilha.pushPose();
        // The inner sphere spins 1.5 degrees per tick around +Y.
        pilha.mulPose(Axis.YP.rotationDegrees(t * 1.5F));
        coletor.submitCustomGeometry(pilha, RenderTypes.entitySolid(TEXTURA_ESFERA),
                (pose, buffer) -> esfera.render(pose, buffer, 0xF000F0, 0, 0xFF3EFF7A));
        pilha.popPose();
        // Relative to the block, the outer shell ends up 0.4 × 1.3 = 0.52 in size.
        pilha.scale(1.3F, 1.3F, 1.3F);
        pilha.mulPose(Axis.YN.rotationDegrees(t * 3F)); // gira no sentido oposto, duas vezes mais rápido que a de dentro
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(TEXTURA_ESFERA),
                (pose, buffer) -> esfera.render(pose, buffer, 0xF000F0, 0, 0x80A6FFE0));
        pilha.popPose();
    }
}
