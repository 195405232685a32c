// Stand-in for Minecraft's NBT tag: the type ids the mod checks, and the stand-in's own binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Minecraft's ByteTag, IntTag and IntArrayTag are one Value record here, and tag types such as
 * long or float are absent.
 */
public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case TAG_BYTE:
                return new Value(id, in.readByte());
            case TAG_INT:
                return new Value(id, in.readInt());
            case TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case TAG_INT_ARRAY:
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new Value(id, values);
            case TAG_LIST:
                return ListTag.read(in);
            case TAG_COMPOUND:
                return CompoundTag.read(in);
            default:
                // Ids of Minecraft's other tag types fail here.
                throw new IOException("Unknown tag type " + id);
        }
    }

    /** A byte, an int or an int array. */
    record Value(byte getId, Object value) implements Tag {
        @Override
        public void write(DataOutput out) throws IOException {
            if (value instanceof Byte b) {
                out.writeByte(b);
            } else if (value instanceof Integer i) {
                out.writeInt(i);
            } else {
                int[] values = (int[]) value;
                out.writeInt(values.length);
                for (int v : values) {
                    out.writeInt(v);
                }
            }
        }
    }
}
