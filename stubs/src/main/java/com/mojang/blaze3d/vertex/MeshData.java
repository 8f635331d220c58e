// Stand-in for Mojang's MeshData: built vertex bytes with their count, format and mode.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class MeshData implements AutoCloseable {
    private final ByteBuffer vertexBuffer;
    private final int vertexCount;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;

    MeshData(ByteBuffer vertexBuffer, int vertexCount, VertexFormat format, VertexFormat.Mode mode) {
        this.vertexBuffer = vertexBuffer;
        this.vertexCount = vertexCount;
        this.format = format;
        this.mode = mode;
    }

    public ByteBuffer vertexBuffer() {
        return vertexBuffer;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /**
     * close does nothing in this stub, unlike Minecraft's MeshData, which frees its vertex and
     * index buffers.
     */
    @Override
    public void close() {
    }
}
