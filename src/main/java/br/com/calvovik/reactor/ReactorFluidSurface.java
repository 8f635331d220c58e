/*
 * Builds the quads for a box of fluid centred on the local origin, with half-width hx along x and
 * half-depth hz along z, rising from y 0 to height. render picks which faces to emit and hands
 * each one to plane. plane splits a face into tiles of at most one block, and vertex places each
 * corner through the pose. Each corner gets tile-relative texture coordinates, so edge tiles show
 * a cropped texture rather than a stretched one.
 */
package br.com.calvovik.reactor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Vector3f;

/** A geometria da superfície do fluido dentro do reator. */
final class ReactorFluidSurface {
    private ReactorFluidSurface() {
    }

    /** Desenha só as laterais voltadas para a câmera, e sempre o topo. */
    static void render(final PoseStack.Pose pose, final VertexConsumer out, final TextureAtlasSprite sprite,
                       final int color, final float hx, final float height, final float hz, final double ox, final double oz) {
        // ox and oz are the camera offset in the same local frame, and a side is emitted only when
        // the camera lies beyond it; for example, oz < -hz shows the wall at -hz, whose normal
        // points to -z.
        if (oz < -hz) plane(pose, out, sprite, color, -hx, 0, -hz, 1, 0, 0, 0, 1, 0, 2 * hx, height);
        if (oz > hz) plane(pose, out, sprite, color, hx, 0, hz, -1, 0, 0, 0, 1, 0, 2 * hx, height);
        if (ox < -hx) plane(pose, out, sprite, color, -hx, 0, hz, 0, 0, -1, 0, 1, 0, 2 * hz, height);
        if (ox > hx) plane(pose, out, sprite, color, hx, 0, -hz, 0, 0, 1, 0, 1, 0, 2 * hz, height);
        // The top spans x and z at y = height, giving an upward normal; if hx or hz is zero, its
        // width is zero and plane emits nothing.
        plane(pose, out, sprite, color, -hx, height, -hz, 1, 0, 0, 0, 0, 1, 2 * hx, 2 * hz);
    }

    /** Cobre o plano com quadrados de um bloco; os da borda são cortados no tamanho que sobra. */
    private static void plane(final PoseStack.Pose pose, final VertexConsumer out, final TextureAtlasSprite sprite,
                              final int color, final float ox, final float oy, final float oz,
                              final float ax, final float ay, final float az, final float bx, final float by, final float bz,
                              final float wu, final float wv) {
        final Vector3f pos = new Vector3f();
        // The normal is b × a (for a = x and b = y it is -z); it is turned once by the pose's
        // normal matrix and shared by every vertex of the plane.
        final Vector3f normal = new Vector3f(by * az - bz * ay, bz * ax - bx * az, bx * ay - by * ax);
        pose.transformNormal(normal, normal);

        // Tiles step one block at a time, and the last column and row take the remainder, so wu =
        // 3.5 gives widths 1, 1, 1 and 0.5; a zero width or height emits no tiles.
        for (float u = 0; u < wu; u++) {
            for (float v = 0; v < wv; v++) {
                final float uw = Math.min(1, wu - u);
                final float vh = Math.min(1, wv - v);
                // Texture coordinates run from 0 to the tile's own size, so a 0.5-wide tile
                // samples only half the sprite.
                vertex(pose, out, sprite, color, pos, normal, ox, oy, oz, ax, ay, az, bx, by, bz, u, v, 0, 0);
                vertex(pose, out, sprite, color, pos, normal, ox, oy, oz, ax, ay, az, bx, by, bz, u, v + vh, 0, vh);
                vertex(pose, out, sprite, color, pos, normal, ox, oy, oz, ax, ay, az, bx, by, bz, u + uw, v + vh, uw, vh);
                vertex(pose, out, sprite, color, pos, normal, ox, oy, oz, ax, ay, az, bx, by, bz, u + uw, v, uw, 0);
            }
        }
    }

    private static void vertex(final PoseStack.Pose pose, final VertexConsumer out, final TextureAtlasSprite sprite,
                               final int color, final Vector3f pos, final Vector3f normal,
                               final float ox, final float oy, final float oz,
                               final float ax, final float ay, final float az, final float bx, final float by, final float bz,
                               final float u, final float v, final float tu, final float tv) {
        // pos is overwritten with origin + a·u + b·v after the pose transform, so one vector is
        // reused for every vertex.
        pose.pose().transformPosition(ox + ax * u + bx * v, oy + ay * u + by * v, oz + az * u + bz * v, pos);
        // Sprite coordinates are squeezed into 0.001..0.999 so sampling stays inside this sprite's
        // region of the atlas.
        out.addVertex(pos.x, pos.y, pos.z, color,
                sprite.getU(0.001f + tu * 0.998f), sprite.getV(0.001f + tv * 0.998f),
                OverlayTexture.NO_OVERLAY, 0xF000F0, normal.x, normal.y, normal.z);
    }
}
