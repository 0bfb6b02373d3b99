// Stand-in for Minecraft's NBT classes: named tags, kept in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> map = new LinkedHashMap<>();

    public Tag put(String key, Tag value) {
        return map.put(Objects.requireNonNull(key), Objects.requireNonNull(value));
    }

    public Tag get(String key) {
        return map.get(key);
    }

    public boolean contains(String key) {
        return map.containsKey(key);
    }

    public Set<String> getAllKeys() {
        return map.keySet();
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    /**
     * Only a LongTag counts here, unlike Minecraft, which reads any numeric tag, so a stored int
     * gives its value there but 0 here.
     */
    public long getLong(String key) {
        return get(key) instanceof LongTag t ? t.getAsLong() : 0L;
    }

    public ListTag getList(String key, int elementType) {
        return get(key) instanceof ListTag t && (t.isEmpty() || t.getElementType() == elementType) ? t : new ListTag();
    }

    public byte getId() {
        return TAG_COMPOUND;
    }

    public String getAsString() {
        return map.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue().getAsString())
                .collect(Collectors.joining(",", "{", "}"));
    }

    public boolean equals(Object o) {
        return o instanceof CompoundTag other && map.equals(other.map);
    }

    public int hashCode() {
        return map.hashCode();
    }

    public String toString() {
        return getAsString();
    }
}
