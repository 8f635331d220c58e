// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type; all are no-op sinks here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return VertexConsumer.NOOP;
        }

        public void endBatch() {
        }
    }
}
