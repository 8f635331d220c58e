package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.ReatorEstabilizadorBlockEntity;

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
 * Renderer do <b>Estabilizador do Reator</b>.
 *
 * <p>Desenha duas camadas de modelo, ambas viradas para a frente do bloco
 * ({@link ReatorEstabilizadorBlockEntity#frente}):
 * <ul>
 *   <li><b>Núcleo</b> — base parada + hubs e rotores que giram em torno do eixo local <i>Z</i>;</li>
 *   <li><b>Anel</b> — segmentos, dobradiças e emissores que giram juntos em torno do eixo local <i>Y</i>.</li>
 * </ul>
 *
 * <p>O feixe até o núcleo é desenhado pelo {@link FeixeDoReator}.
 */
public class ReatorEstabilizadorRenderer implements BlockEntityRenderer<ReatorEstabilizadorBlockEntity, ReatorEstabilizadorRenderer.Estado> {

    public static final ModelLayerLocation CAMADA_NUCLEO =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("calvovik", "reator_estabilizador"), "nucleo");
    public static final ModelLayerLocation CAMADA_ANEL =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("calvovik", "reator_estabilizador"), "anel");

    static final Identifier TEX_NUCLEO = Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/reator_estabilizador_nucleo.png");
    static final Identifier TEX_ANEL = Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/reator_estabilizador_anel.png");

    /** Inclinação dos emissores em relação ao plano do anel, em graus. */
    static final float INCLINACAO_EMISSOR = -70f;

    private final ModelPart nucleo;
    private final ModelPart anel;

    /** Estado extraído (thread do jogo) para a passada de render. */
    public static class Estado extends BlockEntityRenderState {
        public Direction frente = Direction.UP;
        public float giroNucleo;
        public float giroAnel;
        public float iluminacao;
        /** Ponto (em coords do bloco) até onde o feixe chega; null = sem feixe. */
        public @Nullable Vec3 aoNucleo;
        /** Raio da esfera do núcleo; 0 sem mestre. */
        public float raioDaBola;
        public float tempo;
    }

    public ReatorEstabilizadorRenderer(BlockEntityRendererProvider.Context contexto) {
        this.nucleo = contexto.bakeLayer(CAMADA_NUCLEO);
        this.anel = contexto.bakeLayer(CAMADA_ANEL);
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(ReatorEstabilizadorBlockEntity be, Estado estado, float parcial,
            Vec3 camera, ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, estado, quebra);
        estado.frente = be.frente();
        estado.giroNucleo = be.giroNucleo + parcial * be.velNucleo;
        estado.giroAnel = be.giroAnel + parcial * be.velAnel;
        estado.iluminacao = be.iluminacao;
        estado.tempo = (be.getLevel() == null ? 0L : be.getLevel().getGameTime()) + parcial;
        estado.aoNucleo = FeixeDoReator.ate(be);
        // Sem mestre: raio zero.
        var mestre = be.mestre();
        estado.raioDaBola = mestre == null ? 0f : (float) (mestre.diametro() / 2.0);
    }

    @Override
    public void submit(Estado estado, PoseStack pilha, SubmitNodeCollector coletor,
            CameraRenderState camera) {
        // ── NÚCLEO: orientação pela frente + giro em Z. ──
        pilha.pushPose();
        pilha.translate(0.5F, 0.5F, 0.5F);
        viraParaAFrente(pilha, estado.frente);
        int luz = luzDe(estado.iluminacao);
        int cor = corDe(estado.iluminacao);

        // base fixa fora do giro; hub1 gira com giroNucleo; hub2 e rotor2R em sentido contrário;
        // rotor1R volta ao sentido de giroNucleo.
        desenha(coletor, pilha, nucleo, "basePlate", TEX_NUCLEO, 0xF000F0, -1);
        pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(estado.giroNucleo)));
        desenha(coletor, pilha, nucleo, "hub1", TEX_NUCLEO, 0xF000F0, -1);
        pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(-estado.giroNucleo * 2f)));
        desenha(coletor, pilha, nucleo, "hub2", TEX_NUCLEO, 0xF000F0, -1);
        desenha(coletor, pilha, nucleo, "rotor2R", TEX_NUCLEO, luz, cor);
        pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(estado.giroNucleo * 2f)));
        desenha(coletor, pilha, nucleo, "rotor1R", TEX_NUCLEO, luz, cor);
        pilha.popPose();

        // ── ANEL: orientação pela frente + giro do conjunto em Y. ──
        pilha.pushPose();
        pilha.translate(0.5F, 0.5F, 0.5F);
        viraParaAFrente(pilha, estado.frente);
        // Deita o plano do anel, desloca-o até o lugar do núcleo e encolhe antes do giro.
        pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(90.0)));
        pilha.translate(0F, -0.58F, 0F);
        pilha.scale(0.95F, 0.95F, 0.95F);
        pilha.mulPose(new Quaternionf().rotateY((float) Math.toRadians(estado.giroAnel)));

        for (int i = 1; i <= 12; i++) {
            desenha(coletor, pilha, anel, "ringElement" + i, TEX_ANEL, 0xF000F0, -1);
        }
        for (int i = 1; i <= 4; i++) {
            meiaEscala(coletor, pilha, anel, "hing" + i, TEX_ANEL, 0xF000F0, -1, null);
        }

        // Inclinação de cada emissor em torno do próprio pivô.
        Quaternionf[] eixos = {new Quaternionf().rotateZ((float) Math.toRadians(INCLINACAO_EMISSOR)),
                new Quaternionf().rotateZ((float) Math.toRadians(-INCLINACAO_EMISSOR)),
                new Quaternionf().rotateX((float) Math.toRadians(INCLINACAO_EMISSOR)),
                new Quaternionf().rotateX((float) Math.toRadians(-INCLINACAO_EMISSOR))};
        for (int i = 1; i <= 4; i++) {
            meiaEscala(coletor, pilha, anel, "emitter" + i, TEX_ANEL, luz, cor, eixos[i - 1]);
        }

        pilha.popPose();

        // ── Feixe até o núcleo. ──
        if (estado.aoNucleo != null) {
            pilha.pushPose();
            pilha.translate(0.5F, 0.5F, 0.5F);
            FeixeDoReator.desenhaEstabilizador(pilha, coletor, estado.aoNucleo, estado.raioDaBola, estado.tempo,
                    estado.iluminacao);
            pilha.popPose();
        }
    }

    // Gira o modelo para a face comandada; NORTH é a orientação do próprio modelo.
    private static void viraParaAFrente(PoseStack pilha, Direction frente) {
        switch (frente) {
            case UP -> pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(90)));
            case DOWN -> pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(-90)));
            case SOUTH -> pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(180)));
            case NORTH -> { }
            case EAST -> pilha.mulPose(new Quaternionf().rotateY((float) Math.toRadians(-90)));
            case WEST -> pilha.mulPose(new Quaternionf().rotateY((float) Math.toRadians(90)));
        }
    }

    /** Luz empacotada: céu no máximo e luz de bloco proporcional à iluminação. */
    private static int luzDe(float iluminacao) {
        int sky = (int) (15 * Math.min(1f, iluminacao));
        return (sky << 4) | 0xF00000;
    }

    /** Cor cinza opaca (multiplicador da textura) que clareia com a iluminação, até o branco. */
    private static int corDe(float iluminacao) {
        float ganho = Math.min(2f, iluminacao * 2f + 0.1f);
        int v = (int) Math.min(255f, 128f * ganho);
        return 0xFF000000 | (v << 16) | (v << 8) | v;
    }

    static void desenha(SubmitNodeCollector coletor, PoseStack pilha, ModelPart raiz, String peca,
            Identifier textura, int luz, int cor) {
        coletor.submitModelPart(raiz.getChild(peca), pilha, RenderTypes.entitySolid(textura),
                luz, OverlayTexture.NO_OVERLAY, null, cor, null);
    }

    /** Desenha a peça em meia escala em torno do próprio pivô, com giro opcional. */
    static void meiaEscala(SubmitNodeCollector coletor, PoseStack pilha, ModelPart raiz, String peca,
            Identifier textura, int luz, int cor, @Nullable Quaternionf giro) {
        ModelPart parte = raiz.getChild(peca);
        pilha.pushPose();
        // Leva a origem ao pivô da peça (em blocos), gira e escala ali, e volta.
        pilha.translate(parte.x / 16F, parte.y / 16F, parte.z / 16F);
        if (giro != null) pilha.mulPose(giro);
        pilha.scale(0.5F, 0.5F, 0.5F);
        pilha.translate(-parte.x / 16F, -parte.y / 16F, -parte.z / 16F);
        coletor.submitModelPart(parte, pilha, RenderTypes.entitySolid(textura),
                luz, OverlayTexture.NO_OVERLAY, null, cor, null);
        pilha.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(ReatorEstabilizadorBlockEntity be) {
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
