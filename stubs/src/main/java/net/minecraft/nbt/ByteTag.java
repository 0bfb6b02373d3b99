// Stand-in for Minecraft's NBT classes: a byte (also used for booleans).
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    public static ByteTag valueOf(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    public byte getAsByte() {
        return value;
    }

    public byte getId() {
        return TAG_BYTE;
    }

    public String getAsString() {
        return value + "b";
    }
}
