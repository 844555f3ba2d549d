// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129): a growable byte buffer with a
// read position.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_9129 {
    private byte[] bytes = new byte[64];
    private int writeIndex, readIndex;

    public class_9129 writeByte(int b) {
        if (writeIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writeIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Buffer underflow");
        return bytes[readIndex++];
    }

    public class_9129 method_10804(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) writeByte(v & 0x7F | 0x80);
        return writeByte(v);
    }

    public int method_10816() {
        int v = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if (b >= 0) return v;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public class_9129 method_10814(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        method_10804(b.length);
        for (byte x : b) writeByte(x);
        return this;
    }

    /**
     * Has no length limit here, unlike Minecraft, which rejects strings longer than 32767
     * characters.
     */
    public String method_19772() {
        int n = method_10816();
        if (n > writeIndex - readIndex) throw new IndexOutOfBoundsException("String longer than buffer");
        readIndex += n;
        return new String(bytes, readIndex - n, n, StandardCharsets.UTF_8);
    }
}
