package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.ReatorInjetorBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Renderer do <b>Injetor</b> do reator.
 *
 * <p>O modelo é desenhado estático e com luz cheia, virado para a frente do bloco
 * ({@link ReatorInjetorBlockEntity#frente}).
 *
 * <p>Com mestre, desenha também o feixe até o núcleo ({@link FeixeDoReator#desenhaInjetor}),
 * com intensidade pela velocidade do giro do núcleo.
 */
public class ReatorInjetorRenderer implements BlockEntityRenderer<ReatorInjetorBlockEntity, ReatorInjetorRenderer.Estado> {

    public static final ModelLayerLocation CAMADA =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("calvovik", "reator_injetor"), "main");

    static final Identifier TEXTURA = Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/reator_injetor.png");

    private static final float ILUMINACAO = 1.0f;

    private final ModelPart raiz;

    /** Estado extraído (thread do jogo) para a passada de render. */
    public static class Estado extends BlockEntityRenderState {
        public Direction frente = Direction.UP;
        /** Ponto (em coords do bloco) até onde o feixe chega; null = sem feixe. */
        public @Nullable Vec3 aoNucleo;
        /** Raio da esfera do núcleo; 0 sem mestre. */
        public float raioDaBola;
        public float tempo;
        /** Velocidade do giro do núcleo; 0 sem mestre. */
        public float intensidade;
    }

    public ReatorInjetorRenderer(BlockEntityRendererProvider.Context contexto) {
        this.raiz = contexto.bakeLayer(CAMADA);
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(ReatorInjetorBlockEntity be, Estado estado, float parcial,
            Vec3 camera, ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, estado, quebra);
        estado.frente = be.frente();
        estado.tempo = (be.getLevel() == null ? 0L : be.getLevel().getGameTime()) + parcial;
        estado.aoNucleo = FeixeDoReator.ate(be);
        // Sem mestre: raio e intensidade zero.
        var mestre = be.mestre();
        estado.raioDaBola = mestre == null ? 0f : (float) (mestre.diametro() / 2.0);
        estado.intensidade = mestre == null ? 0f : mestre.velocidadeDoGiro();
    }

    @Override
    public void submit(Estado estado, PoseStack pilha, SubmitNodeCollector coletor,
            CameraRenderState camera) {
        pilha.pushPose();
        pilha.translate(0.5F, 0.5F, 0.5F);
        // Gira o modelo para a face comandada; DOWN é a orientação do próprio modelo.
        switch (estado.frente) {
            case SOUTH -> pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(-90)));
            case UP -> pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(-180)));
            case DOWN -> { }
            case NORTH -> pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(90)));
            case WEST -> pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(-90)));
            case EAST -> pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(90)));
        }
        parte(coletor, pilha, "support1", 0xF000F0, -1);
        parte(coletor, pilha, "BasePlate", 0xF000F0, -1);
        parte(coletor, pilha, "element1", 0xF000F0, -1);
        pilha.popPose();

        // ── Feixe até o núcleo. ──
        if (estado.aoNucleo != null) {
            pilha.pushPose();
            pilha.translate(0.5F, 0.5F, 0.5F);
            FeixeDoReator.desenhaInjetor(pilha, coletor, estado.aoNucleo, estado.raioDaBola,
                    estado.tempo, estado.intensidade);
            pilha.popPose();
        }
    }

    private void parte(SubmitNodeCollector coletor, PoseStack pilha, String nome, int luz, int cor) {
        coletor.submitModelPart(raiz.getChild(nome), pilha, RenderTypes.entitySolid(TEXTURA),
                luz, OverlayTexture.NO_OVERLAY, null, cor, null);
    }

    @Override
    public AABB getRenderBoundingBox(ReatorInjetorBlockEntity be) {
        return AABB.INFINITE;
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 202;
    }
}
