/*
 * Draws the energy crystal block in two steps: extractRenderState copies type, tier, facing, flow,
 * links, per-link flow, wireless particles, position, camera offset and time from the block entity
 * into an Estado, and submit queues geometry from that snapshot alone. submit draws the mesh as
 * three translucent emissive layers, then a ring of camera-facing particles, then the wireless
 * particles, then one beam per linked target when there is flow or the local player holds the
 * linker item. The two OBJ meshes are loaded lazily into static fields, so every instance and any
 * caller of the public static desenharModelo shares them.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.block.CristalEnergiaBlock;
import br.com.calvovik.wyrm.blockentity.CristalEnergiaBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Modelo do cristal em camadas de transparencia + feixe procedural
 * (planos cruzados com textura animada) por enlace; estado extraido + submit. */
public final class CristalEnergiaRenderer implements BlockEntityRenderer<CristalEnergiaBlockEntity, CristalEnergiaRenderer.Estado> {

    /**
     * Every mesh and texture below is resolved through this helper, in the "calvovik" namespace.
     */
    private static Identifier id(String caminho) {
        return Identifier.fromNamespaceAndPath("calvovik", caminho);
    }

    private static final Identifier MALHA_RELE = id("models/wyrm/cristal_energia.obj");
    private static final Identifier MALHA_TRANSCEPTOR = id("models/wyrm/transceptor_energia.obj");

    private static final Identifier AZUL = id("textures/models/wyrm/cristal_azul.png");
    private static final Identifier AZUL_ALPHA = id("textures/models/wyrm/cristal_azul_alpha.png");
    private static final Identifier VERMELHO = id("textures/models/wyrm/cristal_vermelho.png");
    private static final Identifier VERMELHO_ALPHA = id("textures/models/wyrm/cristal_vermelho_alpha.png");
    private static final Identifier SOBREPOSICAO = id("textures/models/wyrm/cristal_purpura_transparente.png");

    private static final Identifier FEIXE_AZUL = id("textures/models/wyrm/feixe_energia_azul.png");
    private static final Identifier FEIXE_VERMELHO = id("textures/models/wyrm/feixe_energia_vermelho.png");
    private static final Identifier PARTICULAS = id("textures/particle/cristais_energia.png");

    /**
     * Null until the first desenharModelo call loads them, then kept for as long as the class is
     * loaded.
     */
    private static ObjMesh rele;
    private static ObjMesh transceptor;

    /**
     * Snapshot written by extractRenderState; submit reads only these fields. The collections
     * start empty, so the beam and particle loops do nothing on a state that was never filled.
     */
    public static class Estado extends BlockEntityRenderState {
        CristalEnergiaBlock.Tipo tipo;
        Direction face;
        int tier;
        float fluxo;
        /**
         * Game time in ticks plus the partial tick. It drives the layer pulse, the beam texture
         * scroll and the particle orbit.
         */
        float tempo;
        List<BlockPos> enlaces = List.of();
        Map<BlockPos, Float> fluxos = Map.of();
        List<CristalEnergiaBlockEntity.ParticulaRender> particulasSemFio = List.of();
        BlockPos pos;
        /**
         * Camera position minus the block centre. The particle quads are built facing along it.
         */
        Vec3 cameraRelativa = Vec3.ZERO;
    }

    public CristalEnergiaRenderer(BlockEntityRendererProvider.Context contexto) {
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(CristalEnergiaBlockEntity be, Estado estado, float parcial, Vec3 camera,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, estado, quebra);
        estado.tipo = be.tipo();
        estado.tier = be.tier();
        estado.face = be.getBlockState().getValue(CristalEnergiaBlock.FACING);
        estado.fluxo = be.fluxo();
        estado.enlaces = be.enlaces();
        estado.fluxos = be.fluxoPorEnlace();
        estado.particulasSemFio = be.particulasSemFio(parcial);
        estado.pos = be.getBlockPos();
        estado.cameraRelativa = camera.subtract(Vec3.atCenterOf(estado.pos));
        // With no level the clock starts at 0 plus the partial tick. Example: game time 1000 and
        // parcial 0.25 give 1000.25.
        estado.tempo = (be.getLevel() == null ? 0L : be.getLevel().getGameTime()) + parcial;
    }

    @Override
    public void submit(Estado estado, PoseStack pilha, SubmitNodeCollector coletor,
                       CameraRenderState camera) {
        // 0xF000F0 is the packed maximum block and sky light, so the crystal is drawn fully bright
        // whatever the light at its position.
        desenharModelo(pilha, coletor, estado.tipo, estado.tier, estado.face, estado.tempo, 0xF000F0, OverlayTexture.NO_OVERLAY);
        desenharCampo(pilha, coletor, estado);
        desenharParticulasSemFio(pilha, coletor, estado);
        // True when the local player holds the linker in either hand. This shows every link even
        // at zero flow and adds a green quad to each beam.
        boolean vinculador = false;
        LocalPlayer jogador = Minecraft.getInstance().player;
        if (jogador != null) {
            vinculador = jogador.getMainHandItem().is(WyrmRegistry.VINCULADOR_CRISTAIS.get())
                    || jogador.getOffhandItem().is(WyrmRegistry.VINCULADOR_CRISTAIS.get());
        }
        // With no flow and no linker held, no beams are drawn at all.
        if (estado.fluxo <= 0 && !vinculador) return;
        for (BlockPos destino : estado.enlaces) {
            // A link back to the crystal itself would give a zero offset, so it is skipped.
            if (destino.equals(estado.pos)) continue;
            // Offset between block centres, in blocks. Example: a target three blocks east gives
            // (3, 0, 0).
            Vec3 d = Vec3.atCenterOf(destino).subtract(Vec3.atCenterOf(estado.pos));
            // A link missing from the flow map counts as 0, so its beam appears only while the
            // linker is held.
            float vazao = estado.fluxos.getOrDefault(destino, 0f);
            if (vazao > 0 || vinculador) {
                desenharFeixe(pilha, coletor, d, estado.tier, vazao, estado.tempo, vinculador);
            }
        }
    }

    /**
     * Public and static so other code can draw the crystal with its own light and overlay. The
     * pose is pushed and popped, leaving the caller's stack as it was. The model is scaled to half
     * size about the block centre.
     */
    public static void desenharModelo(PoseStack pilha, SubmitNodeCollector coletor,
                                      CristalEnergiaBlock.Tipo tipo, int tier, Direction face,
                                      float tempo, int luz, int overlay) {
        if (rele == null) rele = ObjMesh.load(MALHA_RELE);
        if (transceptor == null) transceptor = ObjMesh.load(MALHA_TRANSCEPTOR);
        ObjMesh malha = tipo == CristalEnergiaBlock.Tipo.TRANSCEPTOR ? transceptor : rele;
        // A mesh with no triangles returns before pushPose, so nothing is drawn and the stack is
        // untouched.
        if (malha.triangleCount() == 0) return;

        pilha.pushPose();
        pilha.translate(0.5, 0.5, 0.5);
        pilha.scale(0.5f, 0.5f, 0.5f);
        // Only the transceiver turns with its facing. UP falls to the default branch and stays
        // unrotated. The translate that follows moves it one unit, which is half a block at scale
        // 0.5, down its rotated up axis.
        if (tipo == CristalEnergiaBlock.Tipo.TRANSCEPTOR) {
            switch (face) {
                case NORTH -> pilha.mulPose(Axis.XP.rotationDegrees(90));
                case SOUTH -> pilha.mulPose(Axis.XN.rotationDegrees(90));
                case EAST -> pilha.mulPose(Axis.ZN.rotationDegrees(90));
                case WEST -> pilha.mulPose(Axis.ZP.rotationDegrees(90));
                case DOWN -> pilha.mulPose(Axis.ZP.rotationDegrees(180));
                default -> {
                }
            }
            pilha.translate(0, -1.0, 0);
        }
        // The base layer uses the caller's light. Tier 0 is blue and every other tier is red.
        camada(pilha, coletor, malha, tier == 0 ? AZUL : VERMELHO, luz, overlay, 0xFFFFFFFF);
        // The sine is mapped to 0..1, so alpha runs from 110 to 220 with a period of about 52
        // ticks (2π/0.12). Example: when the sine is 0, alpha is 165.
        int pulso = (int) (110 + 110 * (0.5 + 0.5 * Math.sin(tempo * 0.12)));
        // Alpha sits in the top byte of ARGB and RGB stays white, so the texture colours pass
        // through unchanged.
        camada(pilha, coletor, malha, tier == 0 ? AZUL_ALPHA : VERMELHO_ALPHA, 0xF000F0, overlay, (pulso << 24) | 0x00FFFFFF);
        // Alpha 0x99 is 153 of 255, about 60% opacity.
        camada(pilha, coletor, malha, SOBREPOSICAO, 0xF000F0, overlay, 0x99FFFFFF);
        pilha.popPose();
    }

    /**
     * Queues one custom-geometry draw of the mesh. The lambda captures light, overlay and colour
     * and runs later with the pose as it was at submit time.
     */
    private static void camada(PoseStack pilha, SubmitNodeCollector coletor,
                               ObjMesh malha, Identifier textura, int luz, int overlay, int cor) {
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(textura),
                (pose, vertices) -> malha.render(pose, vertices, luz, overlay, cor));
    }

    private static void desenharFeixe(PoseStack pilha, SubmitNodeCollector coletor,
                                      Vec3 d, int tier, float fluxo, float tempo, boolean vinculador) {
        // A near-zero offset has no usable direction for rotationTo, so no beam is drawn.
        if (d.lengthSqr() < 1.0E-3) return;
        Identifier textura = tier == 0 ? FEIXE_AZUL : FEIXE_VERMELHO;
        pilha.pushPose();
        pilha.translate(0.5, 0.5, 0.5);
        // Turns local +Y toward d, so quads built along Y from 0 to the length end at the target's
        // centre. The earlier translate puts their start at this block's centre.
        pilha.mulPose(new Quaternionf().rotationTo(0f, 1f, 0f, (float) d.x, (float) d.y, (float) d.z));
        float comprimento = (float) d.length();
        // Half-width is 0.3 per unit of flow, with a minimum of 0.005 so a zero-flow link still
        // shows a thin line. Example: fluxo 0.5 gives 0.15, which is 0.3 wide in total.
        float largura = Math.max(0.005f, 0.3f * fluxo);
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(textura), (pose, vertices) -> {
            // Two planes at right angles keep the beam visible from every side. With the linker
            // held, a green quad of half-width 0.15 is added on each plane.
            for (int plano = 0; plano < 2; plano++) {
                quad(pose, vertices, comprimento, largura, tempo, plano, 0xFFFFFFFF);
                if (vinculador) {
                    quad(pose, vertices, comprimento, 0.15f, tempo, plano, 0xFF00FF00);
                }
            }
        });
        pilha.popPose();
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer vertices, float comprimento, float largura,
                             float tempo, int plano, int cor) {
        // One segment per block of length, rounded up, with at least one. Example: length 3.2
        // gives 4 segments, the last spanning y 3 to 3.2.
        int partes = Math.max(1, (int) Math.ceil(comprimento));
        for (int n = 0; n < partes; n++) {
            float y0 = n;
            float y1 = Math.min(comprimento, n + 1);
            // v0 is the fractional part of -tempo*0.1+n, so the texture scrolls 0.1 per tick. v1
            // is capped at 1 so a segment never wraps. Example: tempo 12 and n 0 give -1.2, so v0
            // is 0.8 and v1 is min(1, 1.8) = 1.
            float v0 = (float) (-tempo * 0.1 + n - Math.floor(-tempo * 0.1 + n));
            float v1 = Math.min(1f, v0 + (y1 - y0));
            // Plane 1 is turned a quarter turn, so its edge lies along z instead of x.
            float rotacao = plano == 0 ? 0 : 1.5707964F;
            float x = (float) Math.cos(rotacao) * largura;
            float z = (float) Math.sin(rotacao) * largura;
            vertice(pose, vertices, x, y1, z, 1f, v1, cor);
            vertice(pose, vertices, x, y0, z, 1f, v0, cor);
            vertice(pose, vertices, -x, y0, -z, 0f, v0, cor);
            vertice(pose, vertices, -x, y1, -z, 0f, v1, cor);
        }
    }

    private static void vertice(PoseStack.Pose pose, VertexConsumer vertices, float x, float y, float z,
                                float u, float v, int cor) {
        // Positions are transformed on the CPU by the pose matrix. Every vertex gets full
        // brightness, no overlay and an up normal.
        Vector3f p = pose.pose().transformPosition(x, y, z, new Vector3f());
        vertices.addVertex(p.x(), p.y(), p.z(), cor, u, v, OverlayTexture.NO_OVERLAY, 0xF000F0, 0, 1, 0);
    }

    /** Campo: 35 particulas girando em volta do cristal; uma so, no centro, no transceptor. */
    private static void desenharCampo(PoseStack pilha, SubmitNodeCollector coletor,
                                      Estado estado) {
        // Selects a column of the particle atlas, each 1/8 wide: column 5 for SEM_FIO, 3 for tier
        // 0, 4 otherwise. tileY is that column's right edge and is used as the second u. Example:
        // tier 0 spans u 0.375 to 0.5.
        float tileX = 0.125f * (estado.tipo == CristalEnergiaBlock.Tipo.SEM_FIO ? 5
                : estado.tier == 0 ? 3 : 4);
        float tileY = tileX + 0.125f;
        // The transceiver gets one particle at the centre. Other types get 35 on a ring of radius
        // 0.4.
        int quantidade = estado.tipo == CristalEnergiaBlock.Tipo.TRANSCEPTOR ? 1 : 35;
        // Billboard basis: the direction to the camera, or +Z when the camera is at the block
        // centre.
        Vec3 olhar = estado.cameraRelativa.lengthSqr() < 1.0E-3
                ? new Vec3(0, 0, 1) : estado.cameraRelativa.normalize();
        Vec3 direita = new Vec3(0, 1, 0).cross(olhar);
        // Looking straight up or down makes the cross product with up vanish, so +X is used
        // instead.
        if (direita.lengthSqr() < 1.0E-3) direita = new Vec3(1, 0, 0);
        // Half-size 0.2 on each axis, giving a quad 0.4 blocks across.
        direita = direita.normalize().scale(0.2);
        Vec3 cima = olhar.cross(direita).normalize().scale(0.2);
        // Copies that the lambda can capture, since direita and cima are reassigned above.
        Vec3 finalDireita = direita;
        Vec3 finalCima = cima;
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(PARTICULAS), (pose, vertices) -> {
            for (int i = 0; i < quantidade; i++) {
                // Particles are spaced evenly (2π/35 apart for 35) and the ring turns tempo/3
                // radians per tick.
                double angulo = (i * Math.PI * 2) / quantidade + estado.tempo / 3;
                Vec3 centro = quantidade == 1 ? new Vec3(0.5, 0.5, 0.5)
                        : new Vec3(0.5 + Math.sin(angulo) * 0.4, 0.5, 0.5 + Math.cos(angulo) * 0.4);
                // v spans 0 to 0.123 in the atlas's first row.
                verticeCampo(pose, vertices, centro.subtract(finalDireita).subtract(finalCima), tileY, 0.123f);
                verticeCampo(pose, vertices, centro.subtract(finalDireita).add(finalCima), tileY, 0f);
                verticeCampo(pose, vertices, centro.add(finalDireita).add(finalCima), tileX, 0f);
                verticeCampo(pose, vertices, centro.add(finalDireita).subtract(finalCima), tileX, 0.123f);
            }
        });
    }

    private static void verticeCampo(PoseStack.Pose pose, VertexConsumer vertices, Vec3 p, float u, float v) {
        vertice(pose, vertices, (float) p.x, (float) p.y, (float) p.z, u, v, 0xFFFFFFFF);
    }

    /** Particulas do cristal sem fio, desenhadas voltadas para a camera. */
    private static void desenharParticulasSemFio(PoseStack pilha, SubmitNodeCollector coletor,
                                                 Estado estado) {
        // With no particles, no draw is submitted.
        if (estado.particulasSemFio.isEmpty()) return;
        Vec3 olhar = estado.cameraRelativa.lengthSqr() < 1.0E-3
                ? new Vec3(0, 0, 1) : estado.cameraRelativa.normalize();
        Vec3 direita = new Vec3(0, 1, 0).cross(olhar);
        if (direita.lengthSqr() < 1.0E-3) direita = new Vec3(1, 0, 0);
        // Half-size 0.1, half that of the ring particles.
        direita = direita.normalize().scale(0.1);
        Vec3 cima = olhar.cross(direita).normalize().scale(0.1);
        Vec3 finalDireita = direita;
        Vec3 finalCima = cima;
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(PARTICULAS), (pose, vertices) -> {
            for (var particula : estado.particulasSemFio) {
                // The particle position is used directly in the block's local pose space.
                Vec3 centro = particula.pos();
                // quadro picks a 1/8-wide column, and v spans the second row, 0.125 to 0.25.
                // Example: quadro 2 gives u 0.25 to 0.375.
                float u0 = particula.quadro() * 0.125f;
                float u1 = u0 + 0.125f;
                verticeCampo(pose, vertices, centro.subtract(finalDireita).subtract(finalCima), u1, 0.25f);
                verticeCampo(pose, vertices, centro.subtract(finalDireita).add(finalCima), u1, 0.125f);
                verticeCampo(pose, vertices, centro.add(finalDireita).add(finalCima), u0, 0.125f);
                verticeCampo(pose, vertices, centro.add(finalDireita).subtract(finalCima), u0, 0.25f);
            }
        });
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // Keeps drawing when the block itself is out of view, so beams leaving it still appear.
        return true;
    }

    @Override
    public int getViewDistance() {
        // The crystal renders from up to 96 blocks away.
        return 96;
    }

    @Override
    public AABB getRenderBoundingBox(CristalEnergiaBlockEntity be) {
        // The box grows 50 blocks in every direction, so beams to distant links stay inside the
        // culling bounds.
        return new AABB(be.getBlockPos()).inflate(50.0);
    }
}
