// Stand-in for Mojang's ByteBufferBuilder: a byte buffer allocation of a fixed or growing size.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferBuilder implements AutoCloseable {
    private ByteBuffer buffer;
    private final boolean fixed;
    private boolean closed;

    public ByteBufferBuilder(int capacity) {
        this(capacity, false);
    }

    private ByteBufferBuilder(int capacity, boolean fixed) {
        this.buffer = ByteBuffer.allocate(capacity).order(ByteOrder.nativeOrder());
        this.fixed = fixed;
    }

    public static ByteBufferBuilder exactlySized(int capacity) {
        return new ByteBufferBuilder(capacity, true);
    }

    /** Reserves bytes at the end; a fixed-size builder cannot grow past its capacity. */
    ByteBuffer reserve(int bytes) {
        if (closed) throw new IllegalStateException("Buffer already closed");
        if (buffer.remaining() < bytes) {
            if (fixed) throw new IllegalStateException("Exactly-sized buffer of " + buffer.capacity() + " bytes is full");
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes)).order(ByteOrder.nativeOrder());
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }

    ByteBuffer contents() {
        return buffer.duplicate().flip();
    }

    @Override
    public void close() {
        // Only sets a flag here; Mojang's close frees the builder's off-heap memory.
        closed = true;
    }
}
