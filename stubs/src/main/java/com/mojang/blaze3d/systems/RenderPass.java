// Stand-in for Mojang's RenderPass: a GPU render pass; with no GPU, every call is a no-op.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

public interface RenderPass extends AutoCloseable {
    default void setPipeline(RenderPipeline pipeline) {
    }

    default void setUniform(String name, GpuBufferSlice value) {
    }

    default void bindTexture(String name, GpuTextureView view, GpuSampler sampler) {
    }

    default void setVertexBuffer(int slot, GpuBuffer buffer) {
    }

    default void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
    }

    /**
     * Draws nothing in this stub; Mojang's pass issues an indexed GPU draw.
     */
    default void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
    }

    @Override
    default void close() {
    }
}
