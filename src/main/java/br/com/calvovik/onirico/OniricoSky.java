/*
 * Draws a translucent textured dome over the sky while the player is in the onirico dimension.
 * During render-state extraction, each frame records whether the level is that dimension and, if
 * it is, zeroes rain brightness, star brightness and sunrise colour. After the sky is drawn, the
 * overlay handler reads that flag and renders. The dome's GPU vertex buffer is built once on first
 * use and kept in the single INSTANCE until shutdown closes it.
 */
package br.com.calvovik.onirico;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.util.context.ContextKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.GameShuttingDownEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class OniricoSky {
    /**
     * Created lazily by vertices(); null means it has not been built yet or was closed at
     * shutdown.
     */
    private GpuBuffer vertices;
    private static final OniricoSky INSTANCE = new OniricoSky();
    private static final ContextKey<Boolean> ENABLED = new ContextKey<>(OniricoRegistry.id("sky_overlay"));

    @SubscribeEvent
    public static void extract(ExtractLevelRenderStateEvent event) {
        boolean onirico = event.getLevel().dimension().equals(OniricoRegistry.LEVEL);
        // Set on every extraction, so the flag reads false in any other dimension.
        event.getRenderState().setRenderData(ENABLED, onirico);
        if (onirico) {
            var sky = event.getRenderState().skyRenderState;
            sky.rainBrightness = 0.0F;
            sky.starBrightness = 0.0F;
            sky.sunriseAndSunsetColor = 0;
        }
    }

    @SubscribeEvent
    public static void overlay(RenderLevelStageEvent.AfterSky event) {
        // Boolean.TRUE.equals treats a missing entry (null) as disabled.
        if (Boolean.TRUE.equals(event.getLevelRenderState().getRenderData(ENABLED))) {
            INSTANCE.render(event);
        }
    }

    @SubscribeEvent
    public static void shutdown(GameShuttingDownEvent event) {
        if (INSTANCE.vertices != null) {
            INSTANCE.vertices.close();
            // Cleared so that a later call to vertices() would build a new buffer instead of using
            // a closed one.
            INSTANCE.vertices = null;
        }
        OniricoCabeca.fecha();
    }

    private GpuBuffer vertices() {
        if (vertices != null) {
            return vertices;
        }
        // Sized for exactly VERTICES vertices. The loops below emit RINGS*SEGMENTS*4 = 64*24*4 =
        // 6144, which equals VERTICES, so the two must change together.
        try (ByteBufferBuilder memory =
                     ByteBufferBuilder.exactlySized(OniricoSkyMesh.VERTICES * DefaultVertexFormat.POSITION_TEX_COLOR.getVertexSize())) {
            var b = new BufferBuilder(memory, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
            for (int ring = 0; ring < OniricoSkyMesh.RINGS; ring++) {
                for (int segment = 0; segment < OniricoSkyMesh.SEGMENTS; segment++) {
                    // Each quad runs segment, next segment, then the ring above in reverse, giving
                    // the same winding for every cell. On the last column segment+1 reaches 64,
                    // which OniricoSkyMesh wraps to 0 to close the seam.
                    add(b, segment, ring);
                    add(b, segment + 1, ring);
                    add(b, segment + 1, ring + 1);
                    add(b, segment, ring + 1);
                }
            }
            try (MeshData mesh = b.buildOrThrow()) {
                vertices = RenderSystem.getDevice().createBuffer(() -> "Onirico sky overlay dome", 40, mesh.vertexBuffer());
            }
        }
        return vertices;
    }

    private static void add(BufferBuilder buffer, int segment, int ring) {
        var v = OniricoSkyMesh.vertex(segment, ring);
        buffer.addVertex(v.x(), v.y(), v.z()).setUv(v.u(), v.v()).setColor(255, 255, 255, v.alpha());
    }

    private void render(RenderLevelStageEvent.AfterSky event) {
        var mc = Minecraft.getInstance();
        var texture = mc.getTextureManager().getTexture(OniricoRegistry.id("textures/environment/onirico_sky.png"));
        var indices = RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
        var indexBuffer = indices.getBuffer(OniricoSkyMesh.INDICES);
        // Copies the view matrix and zeroes its translation, so the dome turns with the camera but
        // never moves with it, as a sky should.
        var view = new Matrix4f(event.getModelViewMatrix()).m30(0.0F).m31(0.0F).m32(0.0F);
        OniricoCabeca.desenha(view);
        var transform = RenderSystem.getDynamicUniforms().writeTransform(view, new Vector4f(1.0F), new Vector3f(), new Matrix4f());
        var vb = vertices();
        // Empty clear values mean the pass draws over the existing colour and depth without
        // clearing them.
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "Onirico nebula",
                mc.getMainRenderTarget().getColorTextureView(),
                OptionalInt.empty(),
                mc.getMainRenderTarget().getDepthTextureView(),
                OptionalDouble.empty())) {
            pass.setPipeline(RenderPipelines.END_SKY);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("DynamicTransforms", transform);
            pass.bindTexture("Sampler0", texture.getTextureView(), texture.getSampler());
            pass.setVertexBuffer(0, vb);
            pass.setIndexBuffer(indexBuffer, indices.type());
            // Draws INDICES = 9216 indices from the shared sequential quad index buffer, six per
            // quad for all 1536 quads.
            pass.drawIndexed(0, 0, OniricoSkyMesh.INDICES, 1);
        }
    }
}
