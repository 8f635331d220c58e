// Stand-in for Mojang's GpuBuffer: a GPU buffer handle with its size and usage; nothing is uploaded.
package com.mojang.blaze3d.buffers;

public class GpuBuffer implements AutoCloseable {
    private final int usage;
    private final long size;
    private boolean closed;

    public GpuBuffer(int usage, long size) {
        this.usage = usage;
        this.size = size;
    }

    public long size() {
        return size;
    }

    public int usage() {
        return usage;
    }

    public boolean isClosed() {
        return closed;
    }

    public GpuBufferSlice slice(long offset, long length) {
        return new GpuBufferSlice(this, offset, length);
    }

    @Override
    public void close() {
        closed = true;
    }
}
