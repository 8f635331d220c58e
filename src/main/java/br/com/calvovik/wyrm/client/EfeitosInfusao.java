/*
 * Draws the infusion effect as coloured ribbons into one vertex buffer: two counter-rotating
 * dashed rings around a centre height, fading trails behind each lifted ingredient, and periodic
 * jittered arcs from each ingredient to the centre. Positions come from TrajetoriaInfusao at the
 * current progress `p`, offset by 0.5 on X and Z. Every segment goes through feixe, which builds
 * two crossed quads; quad emits each quad in both windings, and vertice transforms each point by
 * the pose.
 */
package br.com.calvovik.wyrm.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Vector3f;

final class EfeitosInfusao {

  private EfeitosInfusao() {}

  static void desenha(
      PoseStack.Pose pose,
      VertexConsumer buffer,
      InfusaoRenderState estado) {
    float p = estado.progresso;
    double centroY = TrajetoriaInfusao.alturaCentro(p);
    // Alpha 0x80 is ORed over the state colour for the rings, so any alpha bits already in
    // estado.cor combine with it.
    int cor = 0x80000000 | estado.cor;
    // The argument is 0 at p = 0.85 and 1 at p = 1, so the ring collapse is driven by the last 15%
    // of progress.
    float finaliza = TrajetoriaInfusao.suave((p - 0.85F) / 0.15F);

    for (int anel = 0; anel < 2; anel++) {
      // Ring 0 starts at radius 0.55 and ring 1 at 0.71; with finaliza = 1 both shrink to 38%,
      // giving 0.209 and about 0.27.
      double raio = (0.55D + anel * 0.16D) * (1.0D - finaliza * 0.62D);
      // Over p from 0 to 1, ring 0 turns 6 full turns one way and ring 1 turns 4.5 turns the other
      // way.
      double fase = p * Math.PI * (anel == 0 ? 12.0D : -9.0D);

      for (int i = 0; i < 48; i++) {
        // 48 steps of π/24 close the circle; skipping i % 12 of 9, 10 and 11 leaves four dashes of
        // 9 segments each.
        if (i % 12 > 8) {
          continue;
        }

        double a = fase + i * Math.PI / 24.0D;
        double b = fase + (i + 1) * Math.PI / 24.0D;
        double y = centroY + (anel == 0 ? -0.27D : 0.27D);
        feixe(
            pose,
            buffer,
            0.5D + Math.cos(a) * raio,
            y,
            0.5D + Math.sin(a) * raio,
            0.5D + Math.cos(b) * raio,
            y,
            0.5D + Math.sin(b) * raio,
            0.017D,
            cor);
      }
    }

    for (InfusaoRenderState.Ingrediente item : estado.ingredientes) {
      TrajetoriaInfusao.Ponto atual =
          TrajetoriaInfusao.item(item.indice(), item.dx(), item.dz(), p);
      // Ingredients that are not yet lifted get no trail or arc.
      if (atual.elevacao() <= 0.01F) {
        continue;
      }

      // The trail samples the path at 7 earlier progress values, 0.004 apart, clamped at 0 so
      // early frames reuse the start point.
      for (int i = 0; i < 7; i++) {
        TrajetoriaInfusao.Ponto a =
            TrajetoriaInfusao.item(item.indice(), item.dx(), item.dz(), Math.max(0.0F, p - i * 0.004F));
        TrajetoriaInfusao.Ponto b =
            TrajetoriaInfusao.item(
                item.indice(), item.dx(), item.dz(), Math.max(0.0F, p - (i + 1) * 0.004F));
        // Alpha fades from 120 × elevation on the newest segment to about 17 × elevation on the
        // oldest (1 − 6/7 ≈ 0.143).
        int alfa = (int) ((1.0F - i / 7.0F) * 120.0F * atual.elevacao());
        feixe(
            pose,
            buffer,
            0.5D + a.x(),
            a.y(),
            0.5D + a.z(),
            0.5D + b.x(),
            b.y(),
            0.5D + b.z(),
            0.022D,
            (alfa << 24) | estado.cor);
      }

      // pulso advances once per 4 units of time; an ingredient arcs only when (pulso + indice) % 4
      // == 0, so neighbours take turns.
      int pulso = (int) (estado.tempo / 4.0F);
      if (p > 0.22F && (pulso + item.indice()) % 4 == 0) {
        double ax = 0.5D + atual.x();
        double ay = atual.y();
        double az = 0.5D + atual.z();
        // Six steps blend from the ingredient to the centre column; the sin(tπ) noise is zero at t
        // = 1, so the arc ends near (0.5, centroY, 0.5), and h makes the jitter repeat for the
        // same ingredient and pulse.
        for (int i = 1; i <= 6; i++) {
          double t = i / 6.0D;
          double ruido = Math.sin(t * Math.PI) * 0.16D;
          double h = item.indice() * 37 + pulso * 17 + i * 11;
          double bx = 0.5D + atual.x() * (1.0D - t) + Math.sin(h) * ruido;
          double by = atual.y() * (1.0D - t) + centroY * t + Math.cos(h * 1.7D) * ruido;
          double bz = 0.5D + atual.z() * (1.0D - t) + Math.cos(h) * ruido;
          // A wide translucent glow in the state colour is drawn first, then a thin near-white
          // core over the same segment.
          feixe(pose, buffer, ax, ay, az, bx, by, bz, 0.036D, 0x50000000 | estado.cor);
          feixe(pose, buffer, ax, ay, az, bx, by, bz, 0.009D, 0xE8FFFFFF);
          ax = bx;
          ay = by;
          az = bz;
        }
      }
    }
  }

  private static void feixe(
      PoseStack.Pose pose,
      VertexConsumer buffer,
      double ax,
      double ay,
      double az,
      double bx,
      double by,
      double bz,
      double largura,
      int cor) {
    double dx = bx - ax;
    double dz = bz - az;
    double len = Math.sqrt(dx * dx + dz * dz);
    // A segment with almost no XZ extent, such as a vertical one, has no perpendicular direction,
    // so the flat quad is widened along X instead.
    double nx = len < 1.0E-5D ? largura : -dz / len * largura;
    double nz = len < 1.0E-5D ? 0.0D : dx / len * largura;
    quad(pose, buffer, cor, ax - nx, ay, az - nz, ax + nx, ay, az + nz, bx + nx, by, bz + nz, bx - nx, by, bz - nz);
    quad(pose, buffer, cor, ax, ay - largura, az, ax, ay + largura, az, bx, by + largura, bz, bx, by - largura, bz);
  }

  /**
   * The second four vertices repeat the face in reverse order, so it shows from both sides
   * whatever the culling.
   */
  private static void quad(
      PoseStack.Pose pose,
      VertexConsumer buffer,
      int cor,
      double ax,
      double ay,
      double az,
      double bx,
      double by,
      double bz,
      double cx,
      double cy,
      double cz,
      double dx,
      double dy,
      double dz) {
    vertice(pose, buffer, ax, ay, az, cor, 0.0F, 0.0F);
    vertice(pose, buffer, bx, by, bz, cor, 1.0F, 0.0F);
    vertice(pose, buffer, cx, cy, cz, cor, 1.0F, 1.0F);
    vertice(pose, buffer, dx, dy, dz, cor, 0.0F, 1.0F);
    vertice(pose, buffer, dx, dy, dz, cor, 0.0F, 1.0F);
    vertice(pose, buffer, cx, cy, cz, cor, 1.0F, 1.0F);
    vertice(pose, buffer, bx, by, bz, cor, 1.0F, 0.0F);
    vertice(pose, buffer, ax, ay, az, cor, 0.0F, 0.0F);
  }

  /**
   * Every vertex gets the same fixed light value and an upward normal; a new vector is allocated
   * per vertex.
   */
  private static void vertice(
      PoseStack.Pose pose, VertexConsumer buffer, double x, double y, double z, int cor, float u, float v) {
    var pos = new Vector3f((float) x, (float) y, (float) z);
    pose.pose().transformPosition(pos);
    buffer.addVertex(
        pos.x(),
        pos.y(),
        pos.z(),
        cor,
        u,
        v,
        OverlayTexture.NO_OVERLAY,
        15728880,
        0.0F,
        1.0F,
        0.0F);
  }
}
