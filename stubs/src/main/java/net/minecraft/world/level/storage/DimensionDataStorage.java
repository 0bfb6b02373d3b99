// Stand-in for Minecraft's DimensionDataStorage: loads saved data from NBT files and writes the dirty ones.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {

    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            try {
                // The factory's DataFixTypes is ignored and null goes in for registries, whereas
                // Minecraft upgrades the tag with its data fixer first.
                CompoundTag root = NbtIo.read(folder.resolve(n + ".dat"));
                return root == null ? factory.constructor().get()
                        : factory.deserializer().apply((CompoundTag) root.get("data"), null);
            } catch (IOException e) {
                // Minecraft logs a failed read and falls back to the constructor; this stub throws
                // instead.
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), null));
            try {
                Files.createDirectories(folder);
                NbtIo.write(root, folder.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
