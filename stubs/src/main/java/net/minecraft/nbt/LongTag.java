// Stand-in for Minecraft's NBT classes: a long.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    /**
     * Uncached here; Minecraft caches small values.
     */
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    public long getAsLong() {
        return value;
    }

    public byte getId() {
        return TAG_LONG;
    }

    public String getAsString() {
        return value + "L";
    }
}
