package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.blockentity.ReatorNucleoBlockEntity;
import br.com.calvovik.wyrm.reator.FisicaDoReator;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Renderiza o núcleo do reator: cubos de holograma nas posições de estabilizador que faltam e a
 * esfera com casca, plasma e escudo.
 *
 * <p>As posições pendentes são calculadas no {@link #extractRenderState extrator} e vão no estado.
 */
public class ReatorRenderer implements BlockEntityRenderer<ReatorNucleoBlockEntity, ReatorRenderer.Estado> {

    /** Além desta distância da câmera o holograma não é calculado. */
    private static final double ALCANCE = 10.0;

    /** Malha OBJ da esfera, usada para plasma, casca e escudo. */
    private static final Identifier MALHA =
            Identifier.fromNamespaceAndPath("calvovik", "models/wyrm/esfera_reator.obj");
    private static final Identifier PLASMA =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/reator_plasma.png");
    private static final Identifier ESCUDO =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/reator_escudo.png");
    private static final Identifier CASCA =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/reator_casca.png");

    /** Eixo fixo do giro. */
    private static final float EIXO_X = 0.4082483F;
    private static final float EIXO_Y = 0.8164966F;
    private static final float EIXO_Z = 0.4082483F;

    /** Luz cheia: o plasma emite a própria cor, não recebe a luz do mundo. */
    private static final int LUZ_CHEIA = 0x00F000F0;

    /** Carregada na primeira renderização. */
    private ObjMesh malha;

    public static class Estado extends BlockEntityRenderState {
        public float tempo;
        /** Posições da grade que ainda não seguram o estabilizador, em relação ao núcleo. */
        public List<int[]> faltando = List.of();

        /** Fase do giro em graus, já com o progresso do tick incluído. */
        public float giro;
        /** Temperatura do plasma: decide o alfa da casca. */
        public double temperatura;
        /** Tamanho do plasma, em blocos. */
        public double diametro;
        /** Combustível e material convertido: abaixo de 144 no total aparece a casca pequena. */
        public int combustivel;
        public int convertido;
        /** Quanto do campo está cheio, 0 a 1. Decide o tom do escudo. */
        public double fracaoDoCampo;
    }

    public ReatorRenderer(BlockEntityRendererProvider.Context contexto) {
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(ReatorNucleoBlockEntity be, Estado estado, float parcial, Vec3 camera,
            ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, estado, quebra);
        estado.tempo = (be.getLevel() == null ? 0L : be.getLevel().getGameTime()) + parcial;
        estado.faltando = calcula(be, camera);

        // Garante o som do reator.
        SomDoReator.garante(be);
        // Giro interpolado pelo progresso do tick.
        estado.giro = be.giro() * 0.2F + parcial * be.velocidadeDoGiro() * 0.2F;
        estado.temperatura = be.temperatura();
        estado.diametro = be.diametro();
        estado.combustivel = be.combustivel();
        estado.convertido = be.convertido();
        estado.fracaoDoCampo = be.maxCargaCampo() > 0 ? be.cargaCampo() / be.maxCargaCampo() : 0.0;
    }

    private static List<int[]> calcula(ReatorNucleoBlockEntity be, Vec3 camera) {
        Level nivel = be.getLevel();
        if (nivel == null) return List.of();
        BlockPos centro = be.getBlockPos();
        if (camera.distanceToSqr(centro.getX() + 0.5, centro.getY() + 0.5, centro.getZ() + 0.5) > ALCANCE * ALCANCE) {
            return List.of();
        }
        // Estrutura completa: nada a mostrar.
        if (be.estruturaValida()) return List.of();

        int distancia = FisicaDoReator.DISTANCIA_ESTABILIZADOR;
        List<int[]> fora = new ArrayList<>();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos alvo = centro.relative(d, distancia);
            if (nivel.getBlockState(alvo).is(WyrmRegistry.REATOR_ESTABILIZADOR.get())) continue;
            fora.add(new int[]{alvo.getX() - centro.getX(), alvo.getY() - centro.getY(), alvo.getZ() - centro.getZ()});
        }
        return fora;
    }

    @Override
    public void submit(Estado estado, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        if (!estado.faltando.isEmpty()) {
            Holograma.cubos(pilha, coletor, estado.faltando, Holograma.cor(estado.tempo, 0xFFB040));
        }

        bola(estado, pilha, coletor);
    }

    /** Esfera do reator: casca, plasma e escudo. */
    private void bola(Estado estado, PoseStack pilha, SubmitNodeCollector coletor) {
        if (malha == null) malha = ObjMesh.load(MALHA);
        if (malha.triangleCount() == 0) return;
        ObjMesh m = malha;

        pilha.pushPose();
        pilha.translate(0.5, 0.5, 0.5);
        // Com pouco material, a casca pequena aparece no centro.
        if (estado.combustivel + estado.convertido < 144) {
            pilha.pushPose();
            pilha.scale(0.1F, 0.1F, 0.1F);
            coletor.submitCustomGeometry(pilha, RenderTypes.entitySolid(CASCA),
                    (pose, buffer) -> m.render(pose, buffer, LUZ_CHEIA, 0, -1));
            pilha.popPose();
        }

        // O plasma escala com o diâmetro e gira no eixo fixo.
        float raio = (float) (0.5 * estado.diametro);
        if (raio < 0.0001F) {
            pilha.popPose();
            return;
        }
        pilha.mulPose(new Quaternionf().fromAxisAngleDeg(EIXO_X, EIXO_Y, EIXO_Z, estado.giro));
        pilha.scale(raio, raio, raio);
        coletor.submitCustomGeometry(pilha, RenderTypes.entitySolid(PLASMA),
                (pose, buffer) -> m.render(pose, buffer, LUZ_CHEIA, 0, -1));

        // A casca esmaece entre 1000 e 2000 de temperatura e some acima disso.
        if (estado.temperatura < 2000) {
            int alfa = estado.temperatura > 1000 ? (int) (255 * (1 - (estado.temperatura - 1000) / 1000.0)) : 255;
            int cor = (Math.max(0, Math.min(255, alfa)) << 24) | 0xFFFFFF;
            coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(CASCA),
                    (pose, buffer) -> m.render(pose, buffer, LUZ_CHEIA, 0, cor));
        }

        // Escudo um pouco maior, girando no sentido contrário, com a cor da carga do campo.
        pilha.scale(1.03F, 1.03F, 1.03F);
        pilha.mulPose(new Quaternionf()
                .fromAxisAngleDeg(EIXO_X, EIXO_Y, EIXO_Z, 2343.0F - estado.giro * 2.0F));
        int corEscudo = corDoEscudo(estado.fracaoDoCampo);
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(ESCUDO),
                (pose, buffer) -> m.render(pose, buffer, LUZ_CHEIA, 0, corEscudo));

        pilha.popPose();
    }

    /**
     * Cor do escudo pela fração do campo: vermelho vazio, azul na metade, ciano cheio; abaixo de
     * 10% o alfa cai até sumir.
     */
    static int corDoEscudo(double campo) {
        double f = Math.max(0.0, Math.min(1.0, campo));
        int r = (int) (255 * (f < 0.5 ? 1.0 - f * 2.0 : 0.0));
        int g = (int) (255 * (f > 0.5 ? (f - 0.5) * 2.0 : 0.0));
        int b = (int) (255 * Math.min(1.0, f * 2.0));
        int a = (int) (255 * (f < 0.1 ? f * 10.0 : 1.0));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public AABB getRenderBoundingBox(ReatorNucleoBlockEntity be) {
        // Os cubos de montagem ficam fora do bloco: sem recorte.
        return AABB.INFINITE;
    }

    public boolean shouldRenderOffScreen() {
        return true;
    }

    public int getViewDistance() {
        return 202;
    }
}
