// Stand-in for Mojang's RenderSystem: render-thread globals; there is no GPU, so it hands out inert handles.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.DynamicUniforms;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms UNIFORMS = new DynamicUniforms();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return UNIFORMS;
    }

    /**
     * Binds nothing here; Mojang's version binds the default uniform buffers.
     */
    public static void bindDefaultUniforms(RenderPass pass) {
    }

    /**
     * This stub makes a new buffer on each call; Mojang's returns one shared buffer per mode.
     */
    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) {
        return new AutoStorageIndexBuffer(mode);
    }

    /** An index buffer that expands primitives into triangles, grown to the requested index count. */
    public static final class AutoStorageIndexBuffer {
        private final VertexFormat.Mode mode;
        private GpuBuffer buffer;

        AutoStorageIndexBuffer(VertexFormat.Mode mode) {
            this.mode = mode;
        }

        public GpuBuffer getBuffer(int indexCount) {
            if (buffer == null || buffer.size() < (long) indexCount * type().bytes)
                buffer = DEVICE.createBuffer(() -> "Auto storage index buffer for " + mode, 64, (long) indexCount * type().bytes);
            return buffer;
        }

        public VertexFormat.IndexType type() {
            return buffer != null && buffer.size() / 2 > 65535 ? VertexFormat.IndexType.INT : VertexFormat.IndexType.SHORT;
        }
    }
}
