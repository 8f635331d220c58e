/*
 * Draws a VoidGuardianCrystal and, while it has a target, a beam to it. extractRenderState derives
 * spin, bob and age from the crystal's tempo plus partial tick. It also looks up the target id in
 * the client level and stores the vector from the crystal to the target's mid-height. submit draws
 * the shared crystal mesh scaled to 0.7 and lifted by the bob, then the beam. feixe turns the pose
 * so that local +Y points along that vector, and quad builds each side of a thin square prism of
 * that length.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.entity.VoidGuardianCrystal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Cristal ligado ao guardião: a mesma malha do cristal do vazio, girando
 * e subindo e descendo devagar, com um feixe até o guardião enquanto
 * houver um alvo.
 */
public class VoidGuardianCrystalRenderer extends EntityRenderer<VoidGuardianCrystal, VoidGuardianCrystalRenderer.Estado> {

    private static final Identifier MALHA =
            Identifier.fromNamespaceAndPath("calvovik", "models/wyrm/void_crystal.obj");
    private static final Identifier TEXTURA =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/void_crystal.png");
    /** O feixe usa a textura do feixe do cristal do End. */
    private static final RenderType FEIXE =
            RenderTypes.endCrystalBeam(Identifier.withDefaultNamespace("textures/entity/end_crystal/end_crystal_beam.png"));
    private static final float MEIA_LARGURA = 0.2F;

    /**
     * Loaded on the first submit and kept. If it has zero triangles the mesh is skipped, but the
     * beam still draws.
     */
    private ObjMesh malha;

    public VoidGuardianCrystalRenderer(EntityRendererProvider.Context contexto) {
        super(contexto);
        shadowRadius = 0.0F;
    }

    public static class Estado extends EntityRenderState {
        public float giro;
        public float sobe;
        public Vec3 ateOGuardiao;
        public float idade;
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(VoidGuardianCrystal cristal, Estado estado, float parcial) {
        super.extractRenderState(cristal, estado, parcial);
        float t = cristal.tempo + parcial;
        // 3 degrees per tick.
        estado.giro = t * 3.0F;
        // The bob stays between 0 and 0.5 blocks above the entity position.
        estado.sobe = Mth.sin(t * 0.2F) * 0.25F + 0.25F;
        estado.idade = t;
        // Cleared on every extraction so that a target that has vanished leaves no beam behind.
        estado.ateOGuardiao = null;
        int id = cristal.idDoAlvo();
        // An id of 0 counts as no target.
        if (id != 0 && Minecraft.getInstance().level != null) {
            Entity alvo = Minecraft.getInstance().level.getEntity(id);
            if (alvo != null) {
                // Both positions are interpolated with the partial tick. Adding half the box
                // height aims at the middle: a 2-block-tall target gets +1.
                estado.ateOGuardiao = alvo.getPosition(parcial)
                        .add(0, alvo.getBbHeight() * 0.5, 0)
                        .subtract(cristal.getPosition(parcial));
            }
        }
    }

    @Override
    public void submit(Estado estado, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        if (malha == null) {
            malha = ObjMesh.load(MALHA);
        }
        if (malha.triangleCount() > 0) {
            pilha.pushPose();
            pilha.translate(0, estado.sobe, 0);
            pilha.mulPose(Axis.YP.rotationDegrees(estado.giro));
            pilha.scale(0.7F, 0.7F, 0.7F);
            int luz = estado.lightCoords;
            coletor.submitCustomGeometry(pilha, RenderTypes.entityCutout(TEXTURA),
                    (pose, buffer) -> malha.render(pose, buffer, luz, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF));
            pilha.popPose();
        }
        if (estado.ateOGuardiao != null) {
            pilha.pushPose();
            pilha.translate(0, estado.sobe, 0);
            feixe(pilha, coletor, estado.ateOGuardiao, estado.idade, estado.lightCoords);
            pilha.popPose();
        }
        super.submit(estado, pilha, coletor, camera);
    }

    private static void feixe(PoseStack pilha, SubmitNodeCollector coletor, Vec3 d, float idade, int luz) {
        float comprimento = (float) d.length();
        // A vector this short gives no usable direction, so no beam is drawn.
        if (comprimento < 0.01F) {
            return;
        }
        Vec3 n = d.normalize();
        // inclina is the angle from +Y to the beam and giro is its heading in the XZ plane.
        // Rotating about X by inclina and then about Y by π/2 − giro carries local +Y onto n.
        float inclina = (float) Math.acos(Mth.clamp(n.y, -1.0, 1.0));
        float giro = (float) Math.atan2(n.z, n.x);
        pilha.pushPose();
        pilha.mulPose(Axis.YP.rotation(Mth.HALF_PI - giro));
        pilha.mulPose(Axis.XP.rotation(inclina));
        // The texture scrolls with age. v1 − v0 = length / 4, so it repeats once every 4 blocks of
        // beam.
        float v0 = -idade * 0.025F;
        float v1 = v0 + comprimento / 4.0F;
        float c = comprimento;
        coletor.submitCustomGeometry(pilha, FEIXE, (pose, buffer) -> {
            float m = MEIA_LARGURA;
            // Same square-side layout as the column: each row holds the two x/z corners of one
            // side.
            float[][] faces = {{-m, -m, m, -m}, {m, -m, m, m}, {m, m, -m, m}, {-m, m, -m, -m}};
            for (float[] f : faces) {
                quad(pose, buffer, luz, f[0], f[1], f[2], f[3], c, v0, v1);
            }
        });
        pilha.popPose();
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, int luz,
                             float x1, float z1, float x2, float z2, float comprimento, float v0, float v1) {
        Matrix4f m = pose.pose();
        Vector3f p = new Vector3f();
        Vector3f nor = new Vector3f(0, 1, 0);
        pose.transformNormal(nor, nor);
        // Corners run along local Y from 0 to the beam length, which after feixe's rotation points
        // at the target.
        float[][] cantos = {
                {x1, comprimento, z1, 0, v1},
                {x1, 0, z1, 0, v0},
                {x2, 0, z2, 1, v0},
                {x2, comprimento, z2, 1, v1}
        };
        for (float[] c : cantos) {
            m.transformPosition(c[0], c[1], c[2], p);
            buffer.addVertex(p.x(), p.y(), p.z(), 0xFFB4A0FF, c[3], c[4], OverlayTexture.NO_OVERLAY,
                    luz, nor.x(), nor.y(), nor.z());
        }
    }

    @Override
    protected boolean affectedByCulling(VoidGuardianCrystal cristal) {
        // The crystal is never culled by its own box, so the beam still shows when only its far
        // end is in view.
        return false;
    }
}
