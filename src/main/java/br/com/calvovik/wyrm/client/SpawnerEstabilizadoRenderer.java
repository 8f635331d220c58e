package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.SpawnerEstabilizadoBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

// Renderizacao do Spawner Estabilizado: a criatura exibida gira acima do bloco (parada quando energizado)
// e duas placas com a textura do nucleo do tier atual sao desenhadas no topo e no fundo.
public final class
SpawnerEstabilizadoRenderer implements BlockEntityRenderer<SpawnerEstabilizadoBlockEntity, SpawnerEstabilizadoRenderer.Estado> {

    private static Identifier id(String caminho) {
        return Identifier.fromNamespaceAndPath("calvovik", caminho);
    }

    private static final Identifier[] NUCLEOS = {
        id("textures/item/nucleo_bruto.png"),
        id("textures/item/nucleo_wyrm.png"),
        id("textures/item/nucleo_dragonita.png")
    };

    // Luz fixa das placas do nucleo.
    private static final int LUZ_PLACAS = 200;

    public static final class Estado extends BlockEntityRenderState {
        @Nullable EntityRenderState criatura;     // nulo quando nao ha criatura exibida
        float giro;
        int tier;
    }

    private final EntityRenderDispatcher entidades;

    public SpawnerEstabilizadoRenderer(BlockEntityRendererProvider.Context contexto) {
        this.entidades = contexto.entityRenderer();
    }

    @Override
    public Estado createRenderState() { return new Estado(); }

    @Override
    public void extractRenderState(SpawnerEstabilizadoBlockEntity be, Estado s, float parcial,
                                   Vec3 camera,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, s, quebra);
        s.tier = be.velocidade();
        s.criatura = null;

        Entity criatura = be.entidadeExibida();
        if (criatura == null) return;

        // energizado: ignora o parcial, a criatura fica estatica
        float p = be.energizado() ? 0.0F : parcial;
        s.criatura = entidades.extractEntity(criatura, p);
        s.criatura.lightCoords = s.lightCoords;

        s.giro = (float) (be.rotacaoAnterior()
                + (be.rotacao() - be.rotacaoAnterior()) * p) * 10.0F;
    }

    @Override
    public void submit(Estado s, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        if (s.criatura != null) {
            pilha.pushPose();
            pilha.translate(0.5F, 0.0F, 0.5F);
            // gira e inclina a criatura em torno de um eixo a 0.4 de altura
            pilha.translate(0.0F, 0.4F, 0.0F);
            pilha.mulPose(Axis.YP.rotationDegrees(s.giro));
            pilha.mulPose(Axis.XP.rotationDegrees(-30.0F));
            pilha.translate(0.0F, -0.4F, 0.0F);
            pilha.scale(0.4375F, 0.4375F, 0.4375F);   // ~7 px
            entidades.submit(s.criatura, camera, 0.0, 0.0, 0.0, pilha, coletor);
            pilha.popPose();
        }

        // textura do nucleo conforme o tier: 2 -> wyrm, 3 -> dragonita, demais -> bruto
        Identifier textura = NUCLEOS[s.tier == 2 ? 1 : s.tier == 3 ? 2 : 0];
        coletor.submitCustomGeometry(pilha, RenderTypes.entityCutout(textura), SpawnerEstabilizadoRenderer::placas);
    }

    // duas placas - tampa e fundo - cada uma com frente e verso.
    private static void placas(PoseStack.Pose pose, VertexConsumer v) {
        for (float y : new float[] { 0.990F, 0.010F }) {
            vertice(pose, v, 0.0F, y, 0.0F,  0.0F, 0.0F);
            vertice(pose, v, 1.0F, y, 0.0F,  1.0F, 0.0F);
            vertice(pose, v, 1.0F, y, 1.0F,  1.0F, 1.0F);
            vertice(pose, v, 0.0F, y, 1.0F,  0.0F, 1.0F);
            // verso: mesmos cantos na ordem inversa
            vertice(pose, v, 0.0F, y, 0.0F,  0.0F, 0.0F);
            vertice(pose, v, 0.0F, y, 1.0F,  1.0F, 0.0F);
            vertice(pose, v, 1.0F, y, 1.0F,  1.0F, 1.0F);
            vertice(pose, v, 1.0F, y, 0.0F,  0.0F, 1.0F);
        }
    }

    // transforma a posicao pela pose e emite o vertice com UV, overlay e luz fixa.
    private static void vertice(PoseStack.Pose pose, VertexConsumer v,
                                float x, float y, float z, float u, float tv) {
        Vector3f q = pose.pose().transformPosition(x, y, z, new Vector3f());
        v.addVertex(q.x(), q.y(), q.z(), -1, u, tv,
                OverlayTexture.NO_OVERLAY, LUZ_PLACAS, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public AABB getRenderBoundingBox(SpawnerEstabilizadoBlockEntity be) {
        return new AABB(be.getBlockPos()).inflate(1.0);
    }
}
