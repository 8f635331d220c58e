package br.com.calvovik.wyrm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/**
 * Geometria simples dos hologramas e efeitos: caixas coloridas, raios quebrados e os cubos de
 * holograma das posições que faltam numa estrutura. Tudo sobre uma textura branca, então a cor do
 * vértice é a cor que aparece; sempre com luz cheia.
 */
public final class Holograma {

    /** Textura branca lisa usada por todos os desenhos daqui. */
    public static final Identifier BRANCO = Identifier.fromNamespaceAndPath("calvovik", "textures/block/holograma.png");

    /** Luz cheia: o holograma não escurece com o mundo. */
    private static final int LUZ_CHEIA = 0x00F000F0;

    /** Cantos de cada face da caixa, bits x·4 + y·2 + z, em ordem anti-horária vista de fora. */
    private static final int[][] FACES = {
            {0, 4, 5, 1}, {2, 3, 7, 6},   // baixo, cima
            {0, 2, 6, 4}, {1, 5, 7, 3},   // norte, sul
            {0, 1, 3, 2}, {4, 6, 7, 5}};  // oeste, leste
    private static final float[][] NORMAIS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
    private static final float[][] UV = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};

    /** Trechos do raio e meia largura de cada fita. */
    private static final int TRECHOS_RAIO = 8;
    private static final float MEIA_LARGURA_RAIO = 0.025F;

    private Holograma() {}

    /** O RGB dado com alfa pulsando pelo tempo (em ticks), entre ~0,35 e ~0,55. */
    public static int cor(float tempo, int rgb) {
        int alfa = (int) ((0.45F + 0.1F * (float) Math.sin(tempo * 0.08F)) * 255.0F);
        return (alfa << 24) | (rgb & 0xFFFFFF);
    }

    /** Caixa cheia de (x0, y0, z0) a (x1, y1, z1), seis faces na cor dada. */
    public static void caixa(PoseStack.Pose pose, VertexConsumer v, int cor,
                             float x0, float y0, float z0, float x1, float y1, float z1) {
        float[] xs = {x0, x1}, ys = {y0, y1}, zs = {z0, z1};
        Vector3f p = new Vector3f();
        Vector3f n = new Vector3f();
        for (int f = 0; f < 6; f++) {
            pose.transformNormal(NORMAIS[f][0], NORMAIS[f][1], NORMAIS[f][2], n);
            for (int c = 0; c < 4; c++) {
                int canto = FACES[f][c];
                pose.pose().transformPosition(xs[canto >> 2], ys[(canto >> 1) & 1], zs[canto & 1], p);
                v.addVertex(p.x(), p.y(), p.z(), cor, UV[c][0], UV[c][1], OverlayTexture.NO_OVERLAY, LUZ_CHEIA,
                        n.x(), n.y(), n.z());
            }
        }
    }

    /**
     * Raio quebrado de A a B: os pontos do meio desviam para os lados por um ruído da semente (o
     * mesmo traçado para a mesma semente), e cada trecho é desenhado como duas fitas cruzadas,
     * visíveis dos dois lados.
     */
    public static void raio(PoseStack.Pose pose, VertexConsumer v, int cor,
                            double x0, double y0, double z0, double x1, double y1, double z1, double semente) {
        Vector3f d = new Vector3f((float) (x1 - x0), (float) (y1 - y0), (float) (z1 - z0));
        float comprimento = d.length();
        if (comprimento < 1.0e-4F) return;
        d.div(comprimento);
        // Base perpendicular ao raio.
        Vector3f u = Math.abs(d.y()) < 0.99F ? d.cross(0, 1, 0, new Vector3f()) : d.cross(1, 0, 0, new Vector3f());
        u.normalize();
        Vector3f w = d.cross(u, new Vector3f()).normalize();
        float desvio = Math.min(0.25F, comprimento * 0.08F);

        Vector3f[] pontos = new Vector3f[TRECHOS_RAIO + 1];
        for (int i = 0; i <= TRECHOS_RAIO; i++) {
            float t = i / (float) TRECHOS_RAIO;
            Vector3f q = new Vector3f((float) (x0 + (x1 - x0) * t), (float) (y0 + (y1 - y0) * t), (float) (z0 + (z1 - z0) * t));
            // As pontas ficam presas em A e B.
            if (i > 0 && i < TRECHOS_RAIO) {
                q.add(u.x() * ruido(semente, 2 * i) * desvio, u.y() * ruido(semente, 2 * i) * desvio,
                        u.z() * ruido(semente, 2 * i) * desvio);
                q.add(w.x() * ruido(semente, 2 * i + 1) * desvio, w.y() * ruido(semente, 2 * i + 1) * desvio,
                        w.z() * ruido(semente, 2 * i + 1) * desvio);
            }
            pontos[i] = q;
        }
        for (int i = 0; i < TRECHOS_RAIO; i++) {
            fita(pose, v, cor, pontos[i], pontos[i + 1], u);
            fita(pose, v, cor, pontos[i], pontos[i + 1], w);
        }
    }

    /** Cubos de holograma nas posições dadas (relativas à pose), recuados 0,1 de cada lado. */
    public static void cubos(PoseStack pilha, SubmitNodeCollector coletor, List<int[]> posicoes, int cor) {
        if (posicoes.isEmpty()) return;
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(BRANCO), (pose, v) -> {
            for (int[] p : posicoes) {
                caixa(pose, v, cor, p[0] + 0.1F, p[1] + 0.1F, p[2] + 0.1F, p[0] + 0.9F, p[1] + 0.9F, p[2] + 0.9F);
            }
        });
    }

    /** Fita de a até b, larga ao longo de {@code lado}, desenhada nas duas faces. */
    private static void fita(PoseStack.Pose pose, VertexConsumer v, int cor, Vector3f a, Vector3f b, Vector3f lado) {
        Vector3f e = new Vector3f(lado).mul(MEIA_LARGURA_RAIO);
        // Normal da primeira face pela ordem dos cantos; a segunda usa a oposta.
        Vector3f normal = new Vector3f(b).sub(a).cross(lado);
        if (normal.lengthSquared() < 1.0e-12F) return;
        normal.normalize();
        Vector3f[] cantos = {new Vector3f(a).sub(e), new Vector3f(b).sub(e), new Vector3f(b).add(e), new Vector3f(a).add(e)};
        Vector3f p = new Vector3f();
        Vector3f n = new Vector3f();
        for (int lado2 = 0; lado2 < 2; lado2++) {
            float s = lado2 == 0 ? 1F : -1F;
            pose.transformNormal(normal.x() * s, normal.y() * s, normal.z() * s, n);
            for (int c = 0; c < 4; c++) {
                // A segunda face percorre os cantos ao contrário.
                int k = lado2 == 0 ? c : 3 - c;
                pose.pose().transformPosition(cantos[k], p);
                v.addVertex(p.x(), p.y(), p.z(), cor, UV[c][0], UV[c][1], OverlayTexture.NO_OVERLAY, LUZ_CHEIA,
                        n.x(), n.y(), n.z());
            }
        }
    }

    /** Ruído determinístico em [-1, 1] pela semente e pelo índice. */
    private static float ruido(double semente, int i) {
        double s = Math.sin(semente * 12.9898 + i * 78.233) * 43758.5453;
        return (float) ((s - Math.floor(s)) * 2.0 - 1.0);
    }
}
