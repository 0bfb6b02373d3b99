/*
 * Keeps all named templates in one in-memory map that is loaded lazily and written back in full
 * after each change. The first call to cache() reads the file. After that the map is the only
 * source, and every save replaces the file's contents from it.
 */
package com.torretro.omnisign;

import com.mojang.serialization.Codec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Persistent, server-global store of named {@link SignTemplate}s, kept in a
 * single NBT file under {@code config/omnisign/templates.dat}. Unlike the
 * attachment data this is not tied to any world.
 */
public class TemplateStorage {

    private static final Codec<Map<String, SignTemplate>> MAP_CODEC =
            Codec.unboundedMap(Codec.STRING, SignTemplate.CODEC);

    /**
     * Null until first access and loaded once per process, so edits made to the file later are not
     * seen.
     */
    private static Map<String, SignTemplate> cache;

    private static Path file() {
        // Directory creation is tried on every call; if it fails, the path is still returned and
        // the read or write then logs its own error.
        Path dir = FMLPaths.CONFIGDIR.get().resolve("omnisign");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            OmniSignMod.LOGGER.error("Could not create OmniSign config directory", e);
        }
        return dir.resolve("templates.dat");
    }

    private static synchronized Map<String, SignTemplate> cache() {
        if (cache == null) {
            cache = load();
        }
        return cache;
    }

    private static Map<String, SignTemplate> load() {
        Path file = file();
        try {
            CompoundTag tag = NbtIo.read(file);
            // A null tag or one without a templates key gives an empty map.
            if (tag == null || !tag.contains("templates")) {
                return new LinkedHashMap<>();
            }
            // Decode errors are logged and any partial result is kept; the copy makes the map
            // mutable and keeps insertion order.
            return new LinkedHashMap<>(MAP_CODEC
                    .parse(NbtOps.INSTANCE, tag.get("templates"))
                    .resultOrPartial(OmniSignMod.LOGGER::error)
                    .orElseGet(LinkedHashMap::new));
        } catch (IOException e) {
            OmniSignMod.LOGGER.error("Failed to load OmniSign templates from {}", file, e);
            return new LinkedHashMap<>();
        }
    }

    private static synchronized void save() {
        Path file = file();
        CompoundTag root = new CompoundTag();
        // If encoding yields nothing, root is written without a templates key, which load reads
        // back as an empty map.
        MAP_CODEC.encodeStart(NbtOps.INSTANCE, cache())
                .resultOrPartial(OmniSignMod.LOGGER::error)
                .ifPresent(tag -> root.put("templates", tag));
        try {
            NbtIo.write(root, file);
        } catch (IOException e) {
            OmniSignMod.LOGGER.error("Failed to save OmniSign templates to {}", file, e);
        }
    }

    /** Saves (or overwrites) a template under the given name. */
    public static void put(String name, SignTemplate template) {
        cache().put(name, template);
        save();
    }

    public static Optional<SignTemplate> get(String name) {
        return Optional.ofNullable(cache().get(name));
    }

    /** Deletes a template. Returns whether it existed. */
    public static boolean remove(String name) {
        boolean removed = cache().remove(name) != null;
        // The file is rewritten only when a template was actually removed.
        if (removed) save();
        return removed;
    }

    /** Names of all saved templates. */
    public static Set<String> names() {
        // Returns an immutable copy, so callers cannot change the cache through it; its iteration
        // order is unspecified.
        return Set.copyOf(cache().keySet());
    }
}
