// Stand-in for Minecraft's list tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public void add(Tag tag) {
        items.add(tag);
    }

    public int size() {
        return items.size();
    }

    public String getString(int index) {
        return items.get(index) instanceof StringTag s ? s.value() : "";
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // Each item carries its own type byte here. Minecraft's list holds one element type,
        // written once before the count.
        out.writeInt(items.size());
        for (Tag item : items) {
            out.writeByte(item.getId());
            item.write(out);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag list = new ListTag();
        for (int n = in.readInt(); n > 0; n--) {
            list.add(Tag.read(in.readByte(), in));
        }
        return list;
    }
}
