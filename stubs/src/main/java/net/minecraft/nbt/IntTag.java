// Stand-in for Minecraft's NBT classes: an int.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    /**
     * Uncached here; Minecraft caches small values.
     */
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    public int getAsInt() {
        return value;
    }

    public byte getId() {
        return TAG_INT;
    }

    public String getAsString() {
        return String.valueOf(value);
    }
}
