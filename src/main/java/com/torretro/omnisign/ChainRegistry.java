package com.torretro.omnisign;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Assigns a stable numeric ID to each sign position that {@link ChainWand}
 * links together. IDs are persisted to a single file under the game's config directory
 * ({@code <config>/omnisign/chain_ids.dat}) rather than per-world; they only reset if that
 * file is deleted. While the file can't be read, no ID is handed out or resolved, so the stored
 * ones are neither reused nor saved over.
 */
public class ChainRegistry {

    private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.fieldOf("dimension").forGetter(e -> e.dimension),
                    Codec.INT.fieldOf("x").forGetter(e -> e.x),
                    Codec.INT.fieldOf("y").forGetter(e -> e.y),
                    Codec.INT.fieldOf("z").forGetter(e -> e.z)
            ).apply(instance, Entry::new)
    );

    private static final Codec<Map<String, Entry>> MAP_CODEC =
            Codec.unboundedMap(Codec.STRING, ENTRY_CODEC);

    private record Entry(String dimension, int x, int y, int z) {
        static Entry of(GlobalPos pos) {
            return new Entry(pos.dimension().location().toString(),
                    pos.pos().getX(), pos.pos().getY(), pos.pos().getZ());
        }

        GlobalPos toGlobalPos() {
            ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(dimension));
            return GlobalPos.of(dim, new BlockPos(x, y, z));
        }
    }

    private static Map<Integer, GlobalPos> byId;
    private static Map<GlobalPos, Integer> byPos;
    private static int nextId = 1;

    private static Path file() {
        Path dir = FMLPaths.CONFIGDIR.get().resolve("omnisign");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            OmniSignMod.LOGGER.error("Could not create OmniSign config directory", e);
        }
        return dir.resolve("chain_ids.dat");
    }

    private static synchronized void ensureLoaded() {
        if (byId != null) {
            return;
        }
        byId = new HashMap<>();
        byPos = new HashMap<>();
        Path file = file();
        try {
            CompoundTag root = NbtIo.read(file);
            if (root == null || !root.contains("ids")) {
                return;
            }
            Map<String, Entry> raw = MAP_CODEC.parse(NbtOps.INSTANCE, root.get("ids"))
                    .resultOrPartial(OmniSignMod.LOGGER::error)
                    .orElseGet(Map::of);
            for (var e : raw.entrySet()) {
                int id = Integer.parseInt(e.getKey());
                GlobalPos pos = e.getValue().toGlobalPos();
                byId.put(id, pos);
                byPos.put(pos, id);
                nextId = Math.max(nextId, id + 1);
            }
        } catch (IOException e) {
            OmniSignMod.LOGGER.error("Failed to load OmniSign chain IDs from {}", file, e);
            // Left unloaded, so the next use reads the file again.
            byId = null;
            throw new UncheckedIOException(e);
        }
    }

    private static synchronized void save() {
        Map<String, Entry> raw = new HashMap<>();
        for (var e : byId.entrySet()) {
            raw.put(String.valueOf(e.getKey()), Entry.of(e.getValue()));
        }
        CompoundTag root = new CompoundTag();
        MAP_CODEC.encodeStart(NbtOps.INSTANCE, raw)
                .resultOrPartial(OmniSignMod.LOGGER::error)
                .ifPresent(tag -> root.put("ids", tag));
        try {
            NbtIo.write(root, file());
        } catch (IOException e) {
            OmniSignMod.LOGGER.error("Failed to save OmniSign chain IDs", e);
        }
    }

    /** Returns the ID previously assigned to this position, creating one if needed. */
    public static synchronized int getOrAssign(GlobalPos pos) {
        ensureLoaded();
        Integer existing = byPos.get(pos);
        if (existing != null) {
            return existing;
        }
        int id = nextId++;
        byId.put(id, pos);
        byPos.put(pos, id);
        save();
        return id;
    }

    /** Returns the ID already assigned to this position, if any, without creating one. */
    public static synchronized Optional<Integer> idFor(GlobalPos pos) {
        ensureLoaded();
        return Optional.ofNullable(byPos.get(pos));
    }

    /** Resolves an ID back to the sign position it was assigned to, if any. */
    public static synchronized Optional<GlobalPos> resolve(int id) {
        ensureLoaded();
        return Optional.ofNullable(byId.get(id));
    }
}
