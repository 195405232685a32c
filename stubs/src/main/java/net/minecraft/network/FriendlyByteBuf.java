// Stand-in for Minecraft's packet buffer: a plain byte buffer written, then read back in order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private DataInputStream in() {
        // The input is a snapshot of the bytes taken at the first read, so anything written after
        // the first read is never seen. A real buffer interleaves reads and writes.
        if (in == null) {
            in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        }
        return in;
    }

    public void writeBoolean(boolean value) {
        io(() -> { out.writeBoolean(value); return null; });
    }

    public boolean readBoolean() {
        return io(() -> in().readBoolean());
    }

    public void writeVarInt(int value) {
        // A fixed four-byte int is written here, not Minecraft's variable-length VarInt, which
        // takes one to five bytes.
        io(() -> { out.writeInt(value); return null; });
    }

    public int readVarInt() {
        return io(() -> in().readInt());
    }

    public void writeUtf(String value) {
        io(() -> { out.writeUTF(value); return null; });
    }

    public String readUtf() {
        return io(() -> in().readUTF());
    }

    private static <T> T io(Io<T> action) {
        try {
            return action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private interface Io<T> {
        T run() throws IOException;
    }
}
