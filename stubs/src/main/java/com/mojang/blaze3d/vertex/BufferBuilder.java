// Stand-in for Mojang's BufferBuilder: writes each vertex's bytes into a ByteBufferBuilder and builds a MeshData.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder memory;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    private ByteBuffer current;
    private int vertexStart;

    public BufferBuilder(ByteBufferBuilder memory, VertexFormat.Mode mode, VertexFormat format) {
        this.memory = memory;
        this.mode = mode;
        this.format = format;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        ByteBuffer b = memory.reserve(format.getVertexSize());
        vertexStart = b.position();
        b.position(vertexStart + format.getVertexSize());
        b.putFloat(vertexStart, x).putFloat(vertexStart + 4, y).putFloat(vertexStart + 8, z);
        current = b;
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        // This stub writes UV only for POSITION_TEX_COLOR; Mojang's builder writes it for any
        // format with a UV element.
        if (format == DefaultVertexFormat.POSITION_TEX_COLOR) current.putFloat(vertexStart + 12, u).putFloat(vertexStart + 16, v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        int at = format == DefaultVertexFormat.POSITION_TEX_COLOR ? 20 : 12;
        current.put(vertexStart + at, (byte) r).put(vertexStart + at + 1, (byte) g).put(vertexStart + at + 2, (byte) b).put(vertexStart + at + 3, (byte) a);
        return this;
    }

    /**
     * Overlay, light and normal values are dropped in this stub, while Mojang's builder writes
     * them when the format has those elements.
     */
    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices == 0) throw new IllegalStateException("BufferBuilder was empty");
        if (vertices % mode.primitiveLength != 0) throw new IllegalStateException("Incomplete primitive: " + vertices + " vertices");
        return new MeshData(memory.contents(), vertices, format, mode);
    }
}
