// Stand-in for Minecraft's compound tag: named tags, written in the stand-in's own binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public void putInt(String key, int value) {
        tags.put(key, new Value(TAG_INT, value));
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new Value(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void putIntArray(String key, int[] value) {
        tags.put(key, new Value(TAG_INT_ARRAY, value.clone()));
    }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    public int getInt(String key) {
        return contains(key, TAG_INT) ? (Integer) ((Value) tags.get(key)).value() : 0;
    }

    public boolean getBoolean(String key) {
        return contains(key, TAG_BYTE) && (Byte) ((Value) tags.get(key)).value() != 0;
    }

    public int[] getIntArray(String key) {
        return contains(key, TAG_INT_ARRAY) ? ((int[]) ((Value) tags.get(key)).value()).clone() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        // elementType is ignored here. Minecraft returns an empty list when a stored list that is
        // not empty holds a different element type.
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // The entry count is written up front here, with no end marker. Minecraft's NBT instead
        // ends a compound with a TAG_End byte and writes no count.
        out.writeInt(tags.size());
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) {
            byte id = in.readByte();
            String key = in.readUTF();
            tag.put(key, Tag.read(id, in));
        }
        return tag;
    }
}
