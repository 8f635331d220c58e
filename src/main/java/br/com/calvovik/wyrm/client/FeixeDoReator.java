package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.ReatorNucleoBlockEntity;
import br.com.calvovik.wyrm.blockentity.ReatorPecaBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * O feixe entre uma peça do reator e o núcleo, desenhado como troncos de cone texturizados que
 * giram e animam o {@code v} da textura.
 */
public final class FeixeDoReator {

  private FeixeDoReator() {}

  /** A corrida: faixa fina e contínua, repetida ao longo do comprimento. */
  public static final Identifier TEXTURA =
      Identifier.fromNamespaceAndPath(
          "calvovik", "textures/models/wyrm/reator_feixe.png");

  /** A textura de energia do injetor. */
  public static final Identifier TEXTURA_ENERGIA =
      Identifier.fromNamespaceAndPath(
          "calvovik", "textures/models/wyrm/reator_feixe_energia.png");

  /** Gomos do cilindro. */
  private static final int SEGMENTOS = 16;

  /** Quanto o cone percorre em torno do eixo, em meias-voltas. */
  private static final float VOLTA_CORPO = 2.13F;

  private static final float VOLTA_BICO = 2.30F;

  /** Cor do corpo do injetor. */
  private static final int COR_CORPO = 0xFF2200;

  private static final int COR_HALO = 0xFF4400;

  private static final float VELOCIDADE = 20.0F;
  private static final int COR_CIANO = 0x00FFFF;

  private static final int COR_LARANJA = 0xFF6600;

  private static final float VOLTA_ESTABILIZADOR = 2.13325F;
  private static final float VELOCIDADE_ESTABILIZADOR = 3.0F;

  /** Vetor da peça até o núcleo. Nulo = não desenha. */
  @Nullable
  public static Vec3 ate(ReatorPecaBlockEntity peca) {
    if (!peca.valido()) return null;
    ReatorNucleoBlockEntity n = peca.mestre();
    if (n == null) return null;
    var alvo = n.getBlockPos();
    var daqui = peca.getBlockPos();
    return new Vec3(alvo.getX() - daqui.getX(), alvo.getY() - daqui.getY(), alvo.getZ() - daqui.getZ());
  }

  /**
   * @param intensidade opacidade do feixe, de 0 a 1.
   */
  public static void desenhaInjetor(
      PoseStack pilha,
      SubmitNodeCollector coletor,
      Vec3 ate,
      float raioDaBola,
      float tempo,
      float intensidade) {
    float comp = (float) ate.length();
    int alfa = (int) (200f * Mth.clamp(intensidade, 0f, 1f));
    if (comp <= 0f || alfa <= 0) return;
    float gira = tempo * 0.01f * VELOCIDADE;
    float v1 = comp + gira;
    // O corpo para antes da superfície da bola.
    float corpoComp = comp - raioDaBola - 0.30F;

    pilha.pushPose();
    aponta(pilha, ate);
    pilha.translate(0f, 0f, 0.30f);

    // Bico e corpo giram juntos.
    pilha.pushPose();
    pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(tempo * VELOCIDADE)));
    submete(pilha, coletor, TEXTURA_ENERGIA, VOLTA_BICO, 0.05F, 0.10F, -0.55F, 0f,
        COR_CORPO, 0, alfa, v1, gira);
    submete(pilha, coletor, TEXTURA_ENERGIA, VOLTA_CORPO, 0.1f, 0.2f * raioDaBola, 0f, corpoComp,
        COR_CORPO, alfa, 0, v1, gira);
    pilha.popPose();
    // Halo mais largo, girando no sentido contrário.
    pilha.pushPose();
    pilha.translate(0f, 0f, -0.10f);
    pilha.mulPose(new Quaternionf().rotateZ((float) Math.toRadians(tempo * (-VELOCIDADE * 1.5f))));
    submete(pilha, coletor, TEXTURA_ENERGIA, VOLTA_CORPO, 0.1f, 0.6f * raioDaBola, 0f,
        corpoComp + 0.4f, COR_HALO, alfa, 0, v1, gira);
    pilha.popPose();
    pilha.popPose();
  }

  /**
   * @param intensidade opacidade do feixe, de 0 a 1.
   */
  public static void desenhaEstabilizador(
      PoseStack pilha,
      SubmitNodeCollector coletor,
      Vec3 ate,
      float raioDaBola,
      float tempo,
      float intensidade) {
    float comp = (float) ate.length();
    int alfa = (int) (255f * Mth.clamp(intensidade, 0f, 1f));
    if (comp <= 0f || alfa <= 0) return;
    pilha.pushPose();
    aponta(pilha, ate);
    // Feixe externo, ciano.
    toco(pilha, coletor, 0.355f, COR_CIANO, alfa, comp, tempo, false);
    funil(
        pilha,
        coletor,
        0.355f,
        0.9f * raioDaBola,
        comp - 0.8f * raioDaBola,
        COR_CIANO,
        alfa,
        comp,
        tempo,
        false);
    // Feixe interno, laranja, com a textura correndo ao contrário.
    toco(pilha, coletor, 0.263f, COR_LARANJA, alfa, comp, tempo, true);
    funil(pilha, coletor, 0.263f, 0.4f * raioDaBola, comp - 0.5f, COR_LARANJA,
        alfa, comp, tempo, true);
    pilha.popPose();
  }

  /** Trecho curto e reto do feixe junto ao bocal. */
  private static void toco(
      PoseStack pilha,
      SubmitNodeCollector coletor,
      float raio,
      int rgb,
      int alfa,
      float comp,
      float tempo,
      boolean invertido) {
    float[] uv = corrida(comp, tempo, invertido);
    pilha.pushPose();
    pilha.translate(0f, 0f, -0.35f);
    submete(pilha, coletor, TEXTURA, VOLTA_ESTABILIZADOR, raio, raio, 0f, 0.8f, rgb, 0, alfa, uv[0], uv[1]);
    pilha.popPose();
  }

  /** Cone do bocal em direção à bola; nada é desenhado se o raio ou o comprimento forem nulos. */
  private static void funil(
      PoseStack pilha,
      SubmitNodeCollector coletor,
      float raioNaPeca,
      float raioNaBola,
      float comprimento,
      int rgb,
      int alfa,
      float compTubo,
      float tempo,
      boolean invertido) {
    if (raioNaBola <= 0.0001f || comprimento <= 0f) return;
    float[] uv = corrida(compTubo, tempo, invertido);
    pilha.pushPose();
    pilha.translate(0f, 0f, 0.45f);
    submete(pilha, coletor, TEXTURA, VOLTA_ESTABILIZADOR, raioNaPeca, raioNaBola, 0f, comprimento, rgb, alfa, 0,
        uv[0], uv[1]);
    pilha.popPose();
  }

  /** Coordenadas {@code v} de início e fim da textura, deslocadas com o tempo. */
  private static float[] corrida(float distancia, float tempo, boolean invertido) {
    float passo = tempo * (invertido ? -0.01f : 0.01f) * VELOCIDADE_ESTABILIZADOR;
    return new float[] {distancia / 32f + passo, -0.1f + passo};
  }

  /** Gira a pose para que o eixo do cone aponte para o destino. */
  private static void aponta(PoseStack pilha, Vec3 ate) {
    float dx = (float) ate.x, dy = (float) ate.y, dz = (float) ate.z;
    float xz = (float) Math.sqrt(dx * dx + dz * dz);
    pilha.mulPose(new Quaternionf().rotateY((float) (-Math.atan2(dz, dx) - Math.toRadians(90))));
    pilha.mulPose(new Quaternionf().rotateX((float) (-Math.atan2(xz, dy) - Math.toRadians(90))));
  }

  /** Envia um tronco de cone ao longo do eixo Z com a textura dada. */
  private static void submete(
      PoseStack pilha,
      SubmitNodeCollector coletor,
      Identifier textura,
      float volta,
      float raio0,
      float raio1,
      float z0,
      float z1,
      int rgb,
      int alfa0,
      int alfa1,
      float v0,
      float v1) {
    if (z1 <= z0) return;
    coletor.submitCustomGeometry(
        pilha,
        RenderTypes.entityTranslucentEmissive(textura),
        (pose, buffer) ->
            cone(pose, buffer, volta, raio0, raio1, z0, z1, rgb, alfa0, alfa1, v0, v1));
  }

  private static void cone(
      PoseStack.Pose pose,
      VertexConsumer buffer,
      float volta,
      float raio0,
      float raio1,
      float z0,
      float z1,
      int rgb,
      int alfa0,
      int alfa1,
      float v0,
      float v1) {
    Matrix4f m = pose.pose();
    var p = new Vector3f();
    var n = new Vector3f(0, 0, 1);
    pose.transformNormal(n, n);
    int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
    int cor0 = (alfa0 << 24) | (r << 16) | (g << 8) | b;
    int cor1 = (alfa1 << 24) | (r << 16) | (g << 8) | b;
    for (int i = 0; i < SEGMENTOS; i++) {
      float a0 = (float) (i * Math.PI * volta / SEGMENTOS);
      float a1 = (float) ((i + 1) * Math.PI * volta / SEGMENTOS);
      float u0 = (float) i / SEGMENTOS, u1 = (float) (i + 1) / SEGMENTOS;
      vertice(m, buffer, p, n, Mth.sin(a0) * raio0, Mth.cos(a0) * raio0, z0, u0, v0, cor0);
      vertice(m, buffer, p, n, Mth.sin(a0) * raio1, Mth.cos(a0) * raio1, z1, u0, v1, cor1);
      vertice(m, buffer, p, n, Mth.sin(a1) * raio1, Mth.cos(a1) * raio1, z1, u1, v1, cor1);
      vertice(m, buffer, p, n, Mth.sin(a1) * raio0, Mth.cos(a1) * raio0, z0, u1, v0, cor0);
    }
  }

  private static void vertice(
      Matrix4f m,
      VertexConsumer buffer,
      Vector3f p,
      Vector3f n,
      float x,
      float y,
      float z,
      float u,
      float v,
      int cor) {
    m.transformPosition(x, y, z, p);
    buffer.addVertex(
        p.x(), p.y(), p.z(), cor, u, v, OverlayTexture.NO_OVERLAY, 0xF000F0, n.x(), n.y(), n.z());
  }
}
