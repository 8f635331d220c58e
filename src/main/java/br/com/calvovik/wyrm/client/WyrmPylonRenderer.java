/*
 * Draws animated plasma shells around the orb that a pylon is linked to. Each frame,
 * extractRenderState copies the pylon's orb offset, direction, flux and a smooth time value into
 * WyrmPylonRenderState. submit then uses that state to draw four spheres at the orb's block, not
 * at the pylon. Each sphere grows while it fades and also spins. The mesh is loaded on the first
 * submit and kept in a field. Because the drawing sits away from the pylon block, the bounding box
 * is infinite and off-screen rendering is turned on.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.blockentity.WyrmPylonBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Esferas de plasma em volta do orbe ligado ao pilone: quatro cascas que nascem
 * pequenas, crescem e somem, girando. O sentido da animação se inverte quando o
 * pilone é de saída.
 */
public class WyrmPylonRenderer implements BlockEntityRenderer<WyrmPylonBlockEntity, WyrmPylonRenderState> {

    private static final Identifier MALHA = Identifier.fromNamespaceAndPath(
            "calvovik", "models/wyrm/esfera_pilone.obj");
    private static final Identifier TEXTURA = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/models/wyrm/orbe_pilone.png");
    private static final Identifier CAMADA_2 = Identifier.fromNamespaceAndPath(
            "calvovik", "textures/models/wyrm/plasma_2.png");

    private static final float BASE = 0.42F;

    /**
     * Stays null until the first pylon that has an orb is submitted. After that it is reused by
     * every later frame.
     */
    private ObjMesh malha;

    public WyrmPylonRenderer(BlockEntityRendererProvider.Context contexto) {
    }

    @Override
    public WyrmPylonRenderState createRenderState() {
        return new WyrmPylonRenderState();
    }

    @Override
    public void extractRenderState(WyrmPylonBlockEntity pilone, WyrmPylonRenderState estado,
                                   float parcial, Vec3 camera,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        // The inherited base fields are filled before the pylon-specific ones below.
        BlockEntityRenderState.extractBase(pilone, estado, quebra);
        BlockPos orbe = pilone.orbe();
        BlockPos aqui = pilone.getBlockPos();
        estado.temOrbe = orbe != null;
        if (orbe != null) {
            // These are offsets from the pylon, not absolute positions. A pylon at (10,64,10)
            // linked to an orb at (12,67,10) gives dx=2, dy=3, dz=0. When there is no orb, the old
            // values are left as they are, but temOrbe keeps them from being used.
            estado.dx = orbe.getX() - aqui.getX();
            estado.dy = orbe.getY() - aqui.getY();
            estado.dz = orbe.getZ() - aqui.getZ();
        }
        estado.saida = pilone.ehSaida();
        estado.fluxo = pilone.fluxo();
        // Game time plus the partial tick advances smoothly between ticks. Without a level, only
        // the partial tick is used.
        estado.tempo = (pilone.getLevel() == null
                ? 0L : pilone.getLevel().getGameTime()) + parcial;
    }

    @Override
    public void submit(WyrmPylonRenderState estado, PoseStack pilha,
                       SubmitNodeCollector coletor, CameraRenderState camera) {
        if (!estado.temOrbe) return;
        if (malha == null) malha = ObjMesh.load(MALHA);
        // If the mesh loaded with no triangles, there is nothing to draw.
        if (malha.triangleCount() == 0) return;

        float t = estado.tempo;
        int x = estado.dx, y = estado.dy, z = estado.dz;
        // pilone de saída inverte o sentido da animação
        float base = t * 0.01F * (estado.saida ? -1F : 1F);
        // Spin speed is 0.75 degrees per tick.
        float giro = t * 0.75F;
        pilha.pushPose();
        // Moves to the center of the orb's block.
        pilha.translate(0.5 + x, 0.5 + y, 0.5 + z);
        // quatro esferas defasadas de 1/4 de volta entre si
        for (int i = 0; i < 4; i++) {
            float fase = base + i * 0.25F;
            // This fractional part stays in 0..1 even when the phase is negative. For example,
            // base 1.3 with i=2 gives fase 1.8 and escala 0.8, so alfa = 51. A fase of -0.3 gives
            // escala 0.7.
            float escala = fase - (float) Math.floor(fase); // 0..1: nasce pequena, cresce e some
            // Shells that are almost zero in size or almost fully transparent are skipped, and
            // nothing is submitted for them.
            if (escala <= 0.001F) continue;
            int alfa = (int) (255.0F * (1.0F - escala)); // opaca → transparente
            if (alfa <= 2) continue;
            // The fading alpha goes in the top byte, with the RGB bytes left at full white.
            int cor = alfa << 24 | 0x00FFFFFF;
            pilha.pushPose();
            pilha.scale(escala, escala, escala);
            // Rotates by giro degrees around the axis (0, -0.894, -0.447). The sphere has already
            // been scaled at this point.
            pilha.mulPose(new Quaternionf().fromAxisAngleDeg(0F, -0.894F, -0.447F, giro));
            coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(TEXTURA),
                    (pose, buffer) -> malha.render(pose, buffer, 0xF000F0, 0, cor));
            // Popping here returns the stack to the orb center, so each shell's scale and rotation
            // start fresh.
            pilha.popPose();
        }
        pilha.popPose();
    }

    // as esferas ficam no orbe, fora do bloco do pilone
    @Override
    public AABB getRenderBoundingBox(WyrmPylonBlockEntity be) {
        return AABB.INFINITE;
    }

    public boolean shouldRenderOffScreen() {
        return true;
    }

    //96 blocos
    public int getViewDistance() {
        return 96;
    }
}
