/*
 * Client-side renderer that draws a large, tinted, semi-transparent head with the local player's
 * skin, slowly turning to follow the camera. desenha must be called every frame with a view
 * matrix: it eases a shared yaw towards the camera, pulses alpha and scale over time, and issues
 * one indexed draw. That draw uses a mesh built once on first use by malha from two cubes, head
 * and hat layer. The mesh is kept in a static GPU buffer until fecha closes it. All state is
 * static, so there is one head per client.
 */
package br.com.calvovik.onirico;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

final class OniricoCabeca {
    /**
     * The head centre sits 75 units above the model origin; MEIO is the half-size of the head
     * cube, and the hat cube is 12.5% larger so it encloses the head.
     */
    private static final float ALTURA = 75F, MEIO = 30F, MEIO_CHAPEU = MEIO * 1.125F;

    /**
     * Built lazily by malha() and released by fecha(); null means it has not been built yet.
     */
    private static GpuBuffer malha;
    /**
     * NaN marks that no frame has been drawn yet, so the first frame snaps straight to the target
     * yaw.
     */
    private static float giro = Float.NaN;
    /**
     * Time of the previous frame in milliseconds; because it starts at 0, the first dt is clamped
     * to 0.1 s.
     */
    private static long ultimoQuadro;
    /**
     * Two cubes of six quads each; the quad index buffer uses six indices per quad, so the draw
     * uses 72 indices.
     */
    private static final int FACES = 12, INDICES = FACES * 6;

    private OniricoCabeca() {}

    static void desenha(Matrix4f vista) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is no skin to sample, so nothing is drawn.
        if (mc.player == null) return;
        AbstractTexture textura = mc.getTextureManager().getTexture(mc.player.getSkin().body().texturePath());
        // Target yaw in radians: the camera yaw converted from degrees and subtracted from pi.
        float alvo = (float) Math.PI - mc.gameRenderer.getMainCamera().yRot() * (float) (Math.PI / 180D);
        long agora = Util.getMillis();
        // dt is capped at 0.1 s so a long pause cannot jump the head; for example, a 16 ms frame
        // gives a blend factor of 1 - exp(-0.0128), about 0.0127.
        float dt = Math.min(0.1F, (agora - ultimoQuadro) / 1000F);
        ultimoQuadro = agora;
        if (Float.isNaN(giro)) giro = alvo;
        // Eases the head towards facing the camera, taking the shortest way round.
        giro += Mth.wrapDegrees((alvo - giro) * Mth.RAD_TO_DEG) * (float) (Math.PI / 180D)
                * (1F - (float) Math.exp(-dt * 0.8F));
        double tempo = agora / 1000.0D;
        // Alpha breathes between 0.38 and 0.54, and below it scale between 0.985 and 1.015, on
        // slow sine waves.
        float alfa = 0.46F + 0.08F * (float) Math.sin(tempo * 0.5D);
        float escala = 1F + 0.015F * (float) Math.sin(tempo * 0.35D);
        // The model matrix is the view matrix turned about y by giro, then scaled uniformly about
        // the origin.
        Matrix4f modelo = new Matrix4f(vista).rotateY(giro).scale(escala);
        GpuBufferSlice transform = RenderSystem.getDynamicUniforms().writeTransform(
                modelo, new Vector4f(0.86F, 0.94F, 1.0F, alfa), new Vector3f(), new Matrix4f());
        // A shared index buffer that expands quads into triangle pairs, requested large enough for
        // INDICES.
        RenderSystem.AutoStorageIndexBuffer indices = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
        // With no clear colour given, the existing frame is kept and the head is drawn over it.
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "Onirico sonhador",
                mc.getMainRenderTarget().getColorTextureView(), OptionalInt.empty())) {
            // The pipeline's vertex layout must match the POSITION_TEX_COLOR mesh built in
            // malha().
            pass.setPipeline(RenderPipelines.END_SKY);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", transform);
            pass.bindTexture("Sampler0", textura.getTextureView(), textura.getSampler());
            pass.setVertexBuffer(0, malha());
            pass.setIndexBuffer(indices.getBuffer(INDICES), indices.type());
            pass.drawIndexed(0, 0, INDICES, 1);
        }
    }

    /**
     * Frees the GPU buffer; the next call to desenha rebuilds it through malha().
     */
    static void fecha() { if (malha != null) { malha.close(); malha = null; } }

    private static GpuBuffer malha() {
        if (malha != null) return malha;
        // The size is exact for 12 quads of 4 vertices in POSITION_TEX_COLOR, so the builder never
        // needs to grow.
        try (ByteBufferBuilder memoria = ByteBufferBuilder.exactlySized(FACES * 4
                * DefaultVertexFormat.POSITION_TEX_COLOR.getVertexSize())) {
            BufferBuilder b = new BufferBuilder(memoria, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            // Head layer, then the hat layer from the skin's right half.
            cubo(b, MEIO, 0);
            cubo(b, MEIO_CHAPEU, 32);
            try (MeshData montada = b.buildOrThrow()) {
                // The GPU buffer must be created inside both try blocks, because closing them
                // frees the CPU-side vertex data it is filled from.
                malha = RenderSystem.getDevice().createBuffer(() -> "Onirico sonhador", 40,
                        montada.vertexBuffer());
            }
        }
        return malha;
    }

    /**
     * Emits the six faces of a cube of half-size h centred ALTURA above the origin, using the 8x8
     * regions of the skin layout shifted right by ox pixels.
     */
    private static void cubo(BufferBuilder b, float h, int ox) {
        Vector3f c = new Vector3f(0F, ALTURA, 0F);
        face(b, c, F, R, neg(U), h, 8 + ox, 8, 16 + ox, 16);
        face(b, c, neg(F), neg(R), neg(U), h, 24 + ox, 8, 32 + ox, 16);
        face(b, c, U, R, F, h, 8 + ox, 0, 16 + ox, 8);
        face(b, c, neg(U), R, F, h, 16 + ox, 0, 24 + ox, 8);
        face(b, c, neg(R), F, neg(U), h, ox, 8, 8 + ox, 16);
        face(b, c, R, neg(F), neg(U), h, 16 + ox, 8, 24 + ox, 16);
    }

    /**
     * F points along -y, U along +z and R along +x; every face is built from these three shared
     * vectors.
     */
    private static final Vector3f F = new Vector3f(0F, -1F, 0F), U = new Vector3f(0F, 0F, 1F), R = new Vector3f(1F, 0F, 0F);

    /**
     * Builds one quad: its centre is c pushed h along n, its corners lie at plus or minus h along
     * a and bv, and corner i gets the matching pixel corner divided by the 64-pixel texture size.
     */
    private static void face(BufferBuilder b, Vector3f c, Vector3f n, Vector3f a, Vector3f bv, float h,
                             int u0, int v0, int u1, int v1) {
        Vector3f centro = new Vector3f(n).mul(h).add(c);
        Vector3f[] cantos = {
                canto(centro, a, -h, bv, -h), canto(centro, a, h, bv, -h),
                canto(centro, a, h, bv, h), canto(centro, a, -h, bv, h)
        };
        float[][] uv = {{u0, v0}, {u1, v0}, {u1, v1}, {u0, v1}};
        // Keeps the winding facing outwards along n.
        int[] ordem = new Vector3f(a).cross(bv).dot(n) >= 0F ? new int[]{0, 1, 2, 3} : new int[]{0, 3, 2, 1};
        // For example, with n = U, a = R and bv = F, R x F = (0, 0, -1) and the dot product with U
        // is -1, so the corners go 0, 3, 2, 1.
        for (int i : ordem) {
            b.addVertex(cantos[i].x, cantos[i].y, cantos[i].z)
                    .setUv(uv[i][0] / 64F, uv[i][1] / 64F).setColor(255, 255, 255, 255);
        }
    }

    /**
     * Builds new vectors at each step, so the shared F, U and R constants are never changed.
     */
    private static Vector3f canto(Vector3f centro, Vector3f a, float da, Vector3f bv, float db) {
        return new Vector3f(centro).add(new Vector3f(a).mul(da)).add(new Vector3f(bv).mul(db));
    }

    /**
     * Copies before negating, because JOML's negate changes the vector in place and the axis
     * constants are shared.
     */
    private static Vector3f neg(Vector3f v) { return new Vector3f(v).negate(); }
}
