// Stand-in for Minecraft's ByteBufCodecs: stream codecs for primitives, var-ints, UTF-8 strings, lists, maps and Codec values (sent as a binary tag tree).
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    private static final int MAX_STRING_LENGTH = 32767;

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarLong, buf -> (int) readVarLong(buf, 5));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, buf -> readVarLong(buf, 10));
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(ByteBufCodecs::writeUtf, ByteBufCodecs::readUtf);

    /** 7 bits a byte, low bits first, high bit set while more bytes follow; an int is written as its unsigned 32 bits. */
    private static void writeVarLong(ByteBuf buf, Number n) {
        long v = n instanceof Integer i ? i & 0xFFFFFFFFL : n.longValue();
        while ((v & ~0x7FL) != 0) {
            buf.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte((int) v);
    }

    private static long readVarLong(ByteBuf buf, int maxBytes) {
        long v = 0;
        for (int i = 0; ; i++) {
            if (i >= maxBytes) throw new IllegalArgumentException("Variable-length number too big");
            byte b = buf.readByte();
            v |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return v;
        }
    }

    private static void writeUtf(ByteBuf buf, String s) {
        if (s.length() > MAX_STRING_LENGTH) throw new IllegalStateException("String too big (" + s.length() + " > " + MAX_STRING_LENGTH + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarLong(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    private static String readUtf(ByteBuf buf) {
        int n = (int) readVarLong(buf, 5);
        // Only the byte count is checked here; Minecraft's reader also rejects decoded text longer
        // than MAX_STRING_LENGTH characters and throws DecoderException rather than
        // IllegalArgumentException.
        if (n < 0 || n > MAX_STRING_LENGTH * 3) throw new IllegalArgumentException("String length out of range: " + n);
        if (n > buf.readableBytes()) throw new IllegalArgumentException("String of " + n + " bytes but only " + buf.readableBytes() + " left");
        String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
        buf.skipBytes(n);
        return s;
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, list) -> {
            writeVarLong(buf, list.size());
            for (V v : list) element.encode(buf, v);
        }, buf -> {
            int n = (int) readVarLong(buf, 5);
            if (n < 0) throw new IllegalArgumentException("Negative list size: " + n);
            List<V> out = new ArrayList<>(Math.min(n, 4096));
            for (int i = 0; i < n; i++) out.add(element.decode(buf));
            return out;
        });
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buf, map) -> {
            writeVarLong(buf, map.size());
            map.forEach((k, v) -> { keyCodec.encode(buf, k); valueCodec.encode(buf, v); });
        }, buf -> {
            int n = (int) readVarLong(buf, 5);
            if (n < 0) throw new IllegalArgumentException("Negative map size: " + n);
            M out = factory.apply(Math.min(n, 4096));
            for (int i = 0; i < n; i++) out.put(keyCodec.decode(buf), valueCodec.decode(buf));
            return out;
        });
    }

    /** The value goes through the codec into a tag tree (NbtOps), which is written as bytes. */
    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // Decoding sets no NBT size quota here, unlike Minecraft's fromCodec, which reads under an
        // NbtAccounter limit.
        return StreamCodec.of((buf, value) -> {
            Tag tag = codec.encodeStart(NbtOps.INSTANCE, value)
                    .getOrThrow(m -> new IllegalStateException("Failed to encode " + value + ": " + m));
            try {
                NbtIo.writeAnyTag(tag, new ByteBufOutputStream(buf));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, buf -> {
            Tag tag;
            try {
                tag = NbtIo.readAnyTag(new ByteBufInputStream(buf));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            return codec.parse(NbtOps.INSTANCE, tag).getOrThrow(m -> new IllegalArgumentException("Failed to decode " + tag + ": " + m));
        });
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        StreamCodec<ByteBuf, T> plain = fromCodec(codec);
        // The buffer's registries are ignored and plain NbtOps are used, where Minecraft encodes
        // and decodes with registry-aware ops built from the buffer's registry access.
        return StreamCodec.of(plain::encode, plain::decode);
    }
}
