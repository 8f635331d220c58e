/*
 * Draws a VoidCrystalBlockEntity. extractRenderState turns game time, the guardian flag and the
 * crumbling stage into plain numbers. submit uses them to draw the spinning OBJ mesh, tinted
 * toward red as it breaks. It then draws the core cube after the guardian is defeated, or the
 * beacon-textured column before that. The mesh is loaded on the first submit and kept in the
 * renderer. The bounding box is enlarged so the tall column is not cut off.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.blockentity.VoidCrystalBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** O cristal: a malha OBJ girando, o núcleo depois que o guardião cai e,
 * antes disso, um feixe com a textura do beacon. */
public class VoidCrystalRenderer implements BlockEntityRenderer<VoidCrystalBlockEntity, VoidCrystalRenderState> {

    private static final Identifier MALHA =
            Identifier.fromNamespaceAndPath("calvovik", "models/wyrm/void_crystal.obj");
    private static final Identifier TEXTURA =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/void_crystal.png");
    private static final Identifier FEIXE = BeaconRenderer.BEAM_LOCATION;
    /** Meia largura do prisma (1.0 seria bloco inteiro). */
    private static final float MEIA_LARGURA = 0.7F;
    /** Altura do prisma; ele começa 4.5 abaixo do bloco. */
    private static final float ALTURA = 10.0F;
    /**
     * Base of the column relative to the block; with ALTURA 10 the column spans from -4.5 to 5.5.
     */
    private static final float DESCE = -4.5F;
    /** Lavanda translúcida. ARGB. */
    private static final int COR_FEIXE = 0x3E968EB0;

    /**
     * Null until the first submit. A mesh that loads with zero triangles stays cached, so nothing
     * is drawn on any later frame.
     */
    private ObjMesh malha;

    public VoidCrystalRenderer(BlockEntityRendererProvider.Context contexto) {
    }

    @Override
    public VoidCrystalRenderState createRenderState() {
        return new VoidCrystalRenderState();
    }

    @Override
    public void extractRenderState(VoidCrystalBlockEntity be, VoidCrystalRenderState estado,
                                   float parcial, Vec3 camera,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, estado, quebra);
        // Without a level the time stays 0, so the crystal does not spin or shake.
        long t = be.getLevel() == null ? 0L : be.getLevel().getGameTime();
        // Taking the modulus before adding the partial tick keeps the float small, at 1 degree per
        // tick. The wrap from 359 to 0 is seamless because 360 equals 0 degrees.
        estado.giro = (t % 360L) + parcial;
        estado.guardiaoDerrotado = be.guardiaoDerrotado();
        estado.tempo = t + parcial;
        // Crumbling stage 0 to 9 maps to 0.1 to 1.0, so stage 4 gives 0.5. With no crumbling it is
        // 0, which turns off the shake and the red tint.
        estado.quebra = estado.breakProgress == null ? 0.0F : (estado.breakProgress.progress() + 1) / 10.0F;
    }

    @Override
    public void submit(VoidCrystalRenderState estado, PoseStack pilha, SubmitNodeCollector coletor,
                       CameraRenderState camera) {
        if (malha == null) {
            malha = ObjMesh.load(MALHA);
        }
        if (malha.triangleCount() == 0) {
            return;
        }
        int luz = estado.lightCoords;
        pilha.pushPose();
        pilha.translate(0.5, 0.5, 0.5);
        if (estado.quebra > 0.0F) {
            // Treme de leve conforme a quebra avança.
            float a = estado.quebra * 0.12F;
            // The amplitude grows to 0.12 blocks at full break. The different frequencies on x and
            // z keep the wobble from tracing a circle.
            pilha.translate(Math.sin(estado.tempo * 1.7F) * a, 0.0, Math.cos(estado.tempo * 2.3F) * a);
        }
        pilha.mulPose(Axis.YP.rotationDegrees(estado.giro));
        int cor = corDaQuebra(estado.quebra);
        coletor.submitCustomGeometry(pilha, RenderTypes.entityCutout(TEXTURA),
                (pose, buffer) -> malha.render(pose, buffer, luz, OverlayTexture.NO_OVERLAY, cor));
        pilha.popPose();
        // Called after the pop, so the core builds its own transform from the block origin; it
        // returns at once unless the guardian is down.
        nucleo(estado, pilha, coletor);
        if (estado.guardiaoDerrotado) {
            return;
        }
        // Feixe. A UV rola junto com o giro.
        float rolagem = -estado.giro * 0.2F;
        // Keeps only the fractional part, in [0, 1). For example, -12.3 minus floor(-12.3) = -12.3
        // + 13 = 0.7.
        rolagem -= (float) Math.floor(rolagem);
        pilha.pushPose();
        // Centres the column on the block in x and z and drops its base by DESCE.
        pilha.translate(0.5, DESCE, 0.5);
        // v1 is v0 plus 10, so the beam texture repeats ten times up the column.
        final float v0 = rolagem, v1 = rolagem + ALTURA;
        coletor.submitCustomGeometry(pilha, RenderTypes.beaconBeam(FEIXE, true),
                (pose, buffer) -> coluna(pose, buffer, luz, v0, v1));
        pilha.popPose();
    }

    /** Vermelho que nasce por trás do branco quando o cristal está quebrando. */
    private static int corDaQuebra(float p) {
        if (p <= 0.0F) return 0xFFFFFFFF;
        // Green and blue fall from 255 at no break to 80 at full break, while alpha and red stay
        // at full. For example, p = 0.5 gives 167.
        int v = (int) (255.0F - p * 175.0F);
        return 0xFFFF0000 | (v << 8) | v;
    }

    /** O miolo: um cubo translúcido pequeno girando em sentido CONTRÁRIO
     * ao do cristal, com a textura do próprio cristal. Só existe depois do
     * guardião cair. */
    private void nucleo(VoidCrystalRenderState estado, PoseStack pilha, SubmitNodeCollector coletor) {
        if (!estado.guardiaoDerrotado) {
            return;
        }
        // The half-size pulses 0.10 ± 0.02 and grows by up to 0.05 with the break, so a full break
        // can reach 0.17, which is 0.34 per side.
        float pulso = 0.10F + (float) Math.sin(estado.tempo * 0.15F) * 0.02F + estado.quebra * 0.05F;
        int cor = corDaQuebra(estado.quebra);
        // Luz máxima.
        int luz = 0xF000F0;
        pilha.pushPose();
        pilha.translate(0.5, 0.5, 0.5);
        // Twice the crystal's angle, so the core also spins at double speed.
        pilha.mulPose(Axis.YP.rotationDegrees(-estado.giro * 2.0F));
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(TEXTURA),
                (pose, buffer) -> cubo(pose, buffer, pulso, luz, cor));
        pilha.popPose();
    }

    /** Cubo de seis faces, cada uma com a textura inteira; a normal é a
     * mesma para todas. */
    private static void cubo(PoseStack.Pose pose, VertexConsumer buffer, float m, int luz, int cor) {
        float[][][] faces = {
                {{-m, -m, -m}, {-m,  m, -m}, { m,  m, -m}, { m, -m, -m}},
                {{ m, -m,  m}, { m,  m,  m}, {-m,  m,  m}, {-m, -m,  m}},
                {{-m, -m,  m}, {-m,  m,  m}, {-m,  m, -m}, {-m, -m, -m}},
                {{ m, -m, -m}, { m,  m, -m}, { m,  m,  m}, { m, -m,  m}},
                {{-m,  m, -m}, {-m,  m,  m}, { m,  m,  m}, { m,  m, -m}},
                {{-m, -m,  m}, {-m, -m, -m}, { m, -m, -m}, { m, -m,  m}}
        };
        // Maps the whole texture onto each face, corner by corner, in the same order as the face
        // corners.
        float[][] uv = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        Matrix4f m4 = pose.pose();
        Vector3f p = new Vector3f();
        Vector3f n = new Vector3f(0, 1, 0);
        // The normal is transformed once with the pose and shared by every vertex.
        pose.transformNormal(n, n);
        for (float[][] face : faces) {
            for (int i = 0; i < 4; i++) {
                m4.transformPosition(face[i][0], face[i][1], face[i][2], p);
                buffer.addVertex(p.x(), p.y(), p.z(), cor, uv[i][0], uv[i][1],
                        OverlayTexture.NO_OVERLAY, luz, n.x(), n.y(), n.z());
            }
        }
    }

    private static void coluna(PoseStack.Pose pose, VertexConsumer buffer, int luz, float v0, float v1) {
        float m = MEIA_LARGURA;
        // Each row holds the two x/z corners of one side, and the four rows go around the square.
        float[][] faces = {
                {-m, -m, m, -m},
                {m, -m, m, m},
                {m, m, -m, m},
                {-m, m, -m, -m}
        };
        for (float[] f : faces) {
            quad(pose, buffer, luz, f[0], f[1], f[2], f[3], v0, v1);
        }
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, int luz,
                             float x1, float z1, float x2, float z2, float v0, float v1) {
        Matrix4f m = pose.pose();
        Vector3f p = new Vector3f();
        Vector3f nor = new Vector3f(0, 1, 0);
        pose.transformNormal(nor, nor);
        // Corners run from top to bottom and back up. v1 sits at the top and v0 at the base, and u
        // spans 0 to 1 across the side.
        float[][] cantos = {
                {x1, ALTURA, z1, 0, v1},
                {x1, 0, z1, 0, v0},
                {x2, 0, z2, 1, v0},
                {x2, ALTURA, z2, 1, v1}
        };
        for (float[] c : cantos) {
            m.transformPosition(c[0], c[1], c[2], p);
            buffer.addVertex(p.x(), p.y(), p.z(), COR_FEIXE, c[3], c[4], OverlayTexture.NO_OVERLAY,
                    luz, nor.x(), nor.y(), nor.z());
        }
    }

    @Override
    public AABB getRenderBoundingBox(VoidCrystalBlockEntity be) {
        // O feixe sai do bloco; a caixa padrão o cortaria.
        return new AABB(be.getBlockPos()).inflate(8.0, 12.0, 8.0);
    }

    public boolean shouldRenderOffScreen() {
        return true;
    }

    public int getViewDistance() {
        return 256;
    }
}
