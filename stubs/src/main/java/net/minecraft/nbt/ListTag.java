// Stand-in for Minecraft's NBT classes: a list of tags that all have the same type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public boolean add(Tag tag) {
        if (list.isEmpty()) {
            type = tag.getId();
        } else if (tag.getId() != type) {
            throw new UnsupportedOperationException("Tag type " + tag.getId() + " in a list of type " + type);
        }
        return list.add(tag);
    }

    public Tag get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public byte getElementType() {
        return type;
    }

    public Iterator<Tag> iterator() {
        return list.iterator();
    }

    public byte getId() {
        return TAG_LIST;
    }

    public String getAsString() {
        // String elements appear unquoted here, unlike Minecraft's SNBT text, which quotes them.
        return list.stream().map(Tag::getAsString).collect(Collectors.joining(",", "[", "]"));
    }

    public boolean equals(Object o) {
        return o instanceof ListTag other && list.equals(other.list);
    }

    public int hashCode() {
        return list.hashCode();
    }

    public String toString() {
        return getAsString();
    }
}
