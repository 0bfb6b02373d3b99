// Stand-in for Minecraft's NBT classes: reads and writes uncompressed binary NBT files.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.*;

public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        Path tmp = Files.createTempFile(path.toAbsolutePath().getParent(), path.getFileName().toString(), ".tmp");
        try {
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
                out.writeByte(Tag.TAG_COMPOUND);
                out.writeUTF("");
                writePayload(tag, out);
            }
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(tmp);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            if (in.readByte() != Tag.TAG_COMPOUND) {
                throw new IOException("Root tag is not a compound: " + path);
            }
            in.readUTF();
            return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in, 0);
        }
    }

    /**
     * Covers only byte, int, long, string, list and compound tags, unlike Minecraft's NBT, which
     * also has short, float, double and array tags; any other tag throws here, and readPayload
     * rejects those ids in the same way.
     */
    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag t) {
            out.writeByte(t.getAsByte());
        } else if (tag instanceof IntTag t) {
            out.writeInt(t.getAsInt());
        } else if (tag instanceof LongTag t) {
            out.writeLong(t.getAsLong());
        } else if (tag instanceof StringTag t) {
            out.writeUTF(t.getAsString());
        } else if (tag instanceof ListTag t) {
            out.writeByte(t.getElementType());
            out.writeInt(t.size());
            for (Tag e : t) {
                writePayload(e, out);
            }
        } else if (tag instanceof CompoundTag t) {
            for (String key : t.getAllKeys()) {
                out.writeByte(t.get(key).getId());
                out.writeUTF(key);
                writePayload(t.get(key), out);
            }
            out.writeByte(Tag.TAG_END);
        } else {
            throw new IOException("Cannot write tag " + tag);
        }
    }

    private static Tag readPayload(byte id, DataInput in, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("NBT nested too deeply");
        }
        switch (id) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST:
                byte type = in.readByte();
                int length = in.readInt();
                if (length < 0 || (length > 0 && type == Tag.TAG_END)) {
                    throw new IOException("Bad list: type " + type + ", length " + length);
                }
                ListTag list = new ListTag();
                for (int i = 0; i < length; i++) {
                    list.add(readPayload(type, in, depth + 1));
                }
                return list;
            case Tag.TAG_COMPOUND:
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    compound.put(in.readUTF(), readPayload(t, in, depth + 1));
                }
                return compound;
            default:
                throw new IOException("Unsupported tag id " + id);
        }
    }
}
