/*
 * Saves tracked signs to NBT files and restores them. export gathers every position from the four
 * sign registries, captures a template from each loaded sign, and writes the list under an
 * "entries" tag. apply reads that list back and pushes each template's command, animation, menu
 * and discord parts onto the sign now found at the saved position. Both build the file path with
 * fileFor, which also makes sure the backups folder exists.
 */
package com.torretro.omnisign;

import com.mojang.serialization.Codec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.neoforged.fml.loading.FMLPaths;

public class SignBackup {

    /**
     * exported counts entries written; skipped counts positions that were unloaded, no longer a
     * sign, or held no captured data.
     */
    public record Result(int exported, int skipped) {}

    private static Path backupDir() {
        // Resolves to config/omnisign/backups and is created on every call; a failure is only
        // logged and the path is still returned.
        Path dir = FMLPaths.CONFIGDIR.get().resolve(OmniSignMod.MOD_ID).resolve("backups");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            OmniSignMod.LOGGER.error("Could not create OmniSign backups directory", e);
        }
        return dir;
    }

    private static Path fileFor(String name) {
        // Characters other than letters, digits, underscore and hyphen become underscores, so "my
        // backup!" is stored as "my_backup_.dat", and "a b" and "a_b" share one file.
        String safe = name.replaceAll("[^a-zA-Z0-9_-]", "_");
        return backupDir().resolve(safe + ".dat");
    }

    /** @return true if a backup with the given name already exists. */
    public static boolean exists(String name) {
        return Files.exists(fileFor(name));
    }

    /** @return the list of existing backup names (file stems) in the backups folder, sorted. */
    public static List<String> list() {
        Path dir = backupDir();
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(".dat"))
                    .map(p -> {
                        String n = p.getFileName().toString();
                        // Strips the four characters of ".dat" to give back the name that fileFor
                        // was called with.
                        return n.substring(0, n.length() - 4);
                    })
                    .sorted()
                    .toList();
        } catch (IOException e) {
            // An unreadable folder is reported as having no backups.
            return List.of();
        }
    }

    /**
     * Serializes every tracked sign (command, animation, menu and discord) across all
     * levels to a file in the backups folder. Can be inspected on disk or
     * restored later with {@link #apply}.
     *
     * @throws IOException if the file cannot be written.
     */
    public static Result export(MinecraftServer server, String name) throws IOException {
        // The set removes duplicates so a sign tracked in several registries is exported once, and
        // it keeps the registries' order.
        Set<GlobalPos> all = new LinkedHashSet<>();
        all.addAll(SignRegistry.COMMAND_SIGNS);
        all.addAll(SignRegistry.ANIMATED_SIGNS);
        all.addAll(SignRegistry.MENU_SIGNS);
        all.addAll(SignRegistry.DISCORD_SIGNS);

        List<SignBackupEntry> entries = new ArrayList<>();
        int skipped = 0;
        for (GlobalPos gp : all) {
            ServerLevel level = server.getLevel(gp.dimension());
            BlockPos pos = gp.pos();
            // Unloaded positions are counted as skipped rather than force-loaded.
            if (level == null || !level.isLoaded(pos)
                    || !(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
                skipped++;
                continue;
            }
            SignTemplate t = SignTemplate.capture(sign);
            // A sign still in a registry but with no stored data is left out of the file.
            if (t.isEmpty()) {
                skipped++;
                continue;
            }
            entries.add(SignBackupEntry.of(gp, t));
        }

        Codec<List<SignBackupEntry>> listCodec = SignBackupEntry.CODEC.listOf();
        CompoundTag root = new CompoundTag();
        // If encoding fails, the error is logged and root has no "entries" tag, so the file is
        // still written and apply will later read it as empty.
        listCodec.encodeStart(NbtOps.INSTANCE, entries)
                .resultOrPartial(OmniSignMod.LOGGER::error)
                .ifPresent(tag -> root.put("entries", tag));
        try {
            NbtIo.write(root, fileFor(name));
        } catch (IOException e) {
            OmniSignMod.LOGGER.error("Failed to write OmniSign backup {}", name, e);
            // The error is logged, then rethrown so the caller can report it.
            throw e;
        }
        return new Result(entries.size(), skipped);
    }

    /**
     * Unloaded positions and positions that no longer hold a sign are counted separately so the
     * two cases can be told apart.
     */
    public record ImportResult(int applied, int skippedNoSign, int skippedUnloaded) {}

    /**
     * Restores signs from a backup file onto the signs at the saved positions.
     *
     * @throws IOException if the file cannot be read.
     */
    public static ImportResult apply(MinecraftServer server, String name) throws IOException {
        Path file = fileFor(name);
        CompoundTag root = NbtIo.read(file);
        // A file without an entries list restores nothing and reports all zeros.
        if (root == null || !root.contains("entries")) {
            return new ImportResult(0, 0, 0);
        }

        Codec<List<SignBackupEntry>> listCodec = SignBackupEntry.CODEC.listOf();
        // Entries that fail to parse are logged; if nothing can be recovered, the list is empty.
        List<SignBackupEntry> entries = listCodec
                .parse(NbtOps.INSTANCE, root.get("entries"))
                .resultOrPartial(OmniSignMod.LOGGER::error)
                .orElseGet(List::of);

        int applied = 0;
        int skippedNoSign = 0;
        int skippedUnloaded = 0;

        for (SignBackupEntry entry : entries) {
            GlobalPos gp = entry.globalPos();
            ServerLevel level = server.getLevel(gp.dimension());
            BlockPos pos = gp.pos();

            // Unloaded positions are checked before the block entity, because the block entity
            // cannot be looked up there.
            if (level == null || !level.isLoaded(pos)) {
                skippedUnloaded++;
                continue;
            }
            if (!(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
                skippedNoSign++;
                continue;
            }

            SignTemplate t = entry.data();
            // All four parts are applied to the sign, each from its own field of the template.
            SignCommands.applyToSign(sign, t.command());
            SignCommands.applyAnimation(sign, t.animation());
            SignCommands.applyMenu(sign, t.menu());
            SignCommands.applyDiscord(sign, t.discord());
            applied++;
        }

        return new ImportResult(applied, skippedNoSign, skippedUnloaded);
    }
}
