package br.com.calvovik.wyrm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class FeixeDeEnergia {

  private FeixeDeEnergia() {}

  /** Raio do feixe, medido em blocos. */
  private static final double RAIO = 0.20;

  /** Direções dos quatro cantos do prisma, em radianos: 135°, 45°, 225° e 315°. */
  private static final double[] ANGULOS = {
    3 * Math.PI / 4, Math.PI / 4, 5 * Math.PI / 4, 7 * Math.PI / 4
  };

  /** Faces laterais do prisma: cada par liga dois cantos vizinhos. */
  private static final int[][] FACES = {{0, 1}, {3, 2}, {1, 3}, {2, 0}};

  /** Repetições da textura em `v` por bloco de comprimento. */
  private static final double REPETICOES_POR_BLOCO = 2.5;

  public static void desenha(
      PoseStack.Pose pose,
      VertexConsumer buffer,
      float comp,
      float tempo,
      double fase,
      int luz,
      int cor) {
    var m = pose.pose();

    // Giro do feixe em torno do próprio eixo.
    double rot = tempo * 0.025 + fase;
    double sobe = -tempo * 0.2 - Math.floor(-tempo * 0.1);
    double v0 = -1.0 + sobe;

    double[] px = new double[4];
    double[] pz = new double[4];
    for (int i = 0; i < 4; i++) {
      px[i] = Math.cos(rot + ANGULOS[i]) * RAIO;
      pz[i] = Math.sin(rot + ANGULOS[i]) * RAIO;
    }

    double v1 = comp * REPETICOES_POR_BLOCO + v0;
    int primeira = (int) Math.floor(v0);
    int ultima = (int) Math.ceil(v1);
    var p = new Vector3f();

    // Uma fatia por repetição da textura, para que cada uma use v de 0 a 1.
    for (int k = primeira; k < ultima; k++) {
      double yIni = Math.max(0.0, (k - v0) / REPETICOES_POR_BLOCO);
      double yFim = Math.min(comp, (k + 1 - v0) / REPETICOES_POR_BLOCO);

      // Descarta fatias curtas demais nas pontas.
      if (yFim - yIni < 1.0e-4) {
        continue;
      }

      float vIni = (float) (yIni * REPETICOES_POR_BLOCO + v0 - k);
      float vFim = (float) (yFim * REPETICOES_POR_BLOCO + v0 - k);

      for (int[] face : FACES) {
        int a = face[0];
        int b = face[1];

        // A soma dos dois cantos aponta para fora da face.
        var normal = new Vector3f((float) (px[a] + px[b]), 0.0F, (float) (pz[a] + pz[b]));
        if (normal.lengthSquared() > 1.0e-6F) {
          normal.normalize();
        } else {
          normal.set(0.0F, 1.0F, 0.0F);
        }
        pose.transformNormal(normal, normal);

        vertice(m, buffer, p, px[a], yFim, pz[a], 1.0F, vFim, luz, cor, normal);
        vertice(m, buffer, p, px[a], yIni, pz[a], 1.0F, vIni, luz, cor, normal);
        vertice(m, buffer, p, px[b], yIni, pz[b], 0.0F, vIni, luz, cor, normal);
        vertice(m, buffer, p, px[b], yFim, pz[b], 0.0F, vFim, luz, cor, normal);
      }
    }
  }

  private static void vertice(
      Matrix4f m,
      VertexConsumer buffer,
      Vector3f p,
      double x,
      double y,
      double z,
      float u,
      float v,
      int luz,
      int cor,
      Vector3f normal) {
    m.transformPosition((float) x, (float) y, (float) z, p);
    buffer.addVertex(p.x(), p.y(), p.z(), cor, u, v, OverlayTexture.NO_OVERLAY, luz,
        normal.x(), normal.y(), normal.z());
  }
}
