package com.torretro.omnisign;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;

/**
 * Per-player undo stack for sign edits.
 *
 * <p>Each edit stores a full snapshot of all four data attachments as they were
 * <em>before</em> the change. Rollback re-applies those snapshots. One stack per
 * player; stored in memory only.</p>
 *
 * <p>Rather than diffing, the entire pre-edit state is saved and put back. This
 * handles any combination of field changes in a single edit without requiring the
 * capture site and the restore site to know which fields changed.</p>
 */
public class UndoManager {

    private static final int MAX_HISTORY_PER_PLAYER = 20;

    /** UUID → deque of pre-edit snapshots, newest first. */
    private static final Map<UUID, Deque<Entry>> HISTORY = new ConcurrentHashMap<>();

    /**
     * A single undoable edit: full four-attachment snapshot plus a human label
     * for the chat confirmation message.
     */
    public record Entry(
            GlobalPos pos,
            String description,
            CommandSignData command,
            AnimatedSignData animation,
            SignMenuData menu,
            DiscordNotifyData discord
    ) {
    }

    /** Captures the current attachment state of {@code sign} as an {@link Entry}. */
    public static Entry capture(SignBlockEntity sign, String description) {
        // The dimension is stored alongside the block position, so undo targets the original level
        // even after the player changes dimension. The sign must already be placed in a level
        // here.
        GlobalPos pos = GlobalPos.of(sign.getLevel().dimension(), sign.getBlockPos());
        return new Entry(
                pos,
                description,
                SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA),
                SignDataStore.get(sign, SignDataStore.ANIMATED_SIGN_DATA),
                SignDataStore.get(sign, SignDataStore.SIGN_MENU_DATA),
                SignDataStore.get(sign, SignDataStore.DISCORD_NOTIFY_DATA)
        );
    }

    /**
     * Adds {@code entry} to the player's undo stack.
     * The oldest entry is silently dropped when the stack exceeds {@value MAX_HISTORY_PER_PLAYER}.
     */
    public static void push(ServerPlayer player, Entry entry) {
        // A player's stack is created on first push, so undo before any push returns empty.
        Deque<Entry> stack = HISTORY.computeIfAbsent(player.getUUID(), k -> new ArrayDeque<>());
        stack.push(entry);
        // Entries are pushed at the head, so removeLast drops the oldest. With a cap of 20, the
        // 21st push discards the edit made 20 pushes earlier.
        while (stack.size() > MAX_HISTORY_PER_PLAYER) {
            stack.removeLast();
        }
    }

    /**
     * Pops the most recent undo entry and restores the sign's attachments to their
     * pre-edit snapshot. Returns the human-readable description of what was undone
     * (with a note appended if the sign could not be restored), or empty if the
     * stack was empty.
     */
    public static Optional<String> undo(ServerPlayer player) {
        Deque<Entry> stack = HISTORY.get(player.getUUID());
        if (stack == null || stack.isEmpty()) {
            return Optional.empty();
        }

        // The entry is popped before any check, so an unloaded or missing sign still consumes it;
        // calling undo again moves on to the next older edit rather than retrying this one.
        Entry entry = stack.pop();

        // Resolve the level the sign lives in.
        ServerLevel level = player.getServer() == null ? null
                : player.getServer().getLevel(entry.pos().dimension());
        BlockPos pos = entry.pos().pos();
        // A restore is only attempted when the sign's chunk is loaded.
        if (level == null || !level.isLoaded(pos)) {
            return Optional.of(description(entry) + " §7(sign's chunk isn't loaded, could not restore)");
        }

        // Re-fetch the block entity fresh — it may have been removed since the snapshot.
        BlockEntity be = level.getBlockEntity(pos);
        // This fails both when nothing is there and when a different block now occupies the
        // position.
        if (!(be instanceof SignBlockEntity sign)) {
            return Optional.of(description(entry) + " §7(sign is gone, could not restore)");
        }

        // Restore all four attachments in order.
        SignCommands.applyToSign(sign, entry.command());
        SignCommands.applyAnimation(sign, entry.animation());
        SignCommands.applyMenu(sign, entry.menu());
        SignCommands.applyDiscord(sign, entry.discord());

        return Optional.of(description(entry));
    }

    private static String description(Entry entry) {
        return entry.description();
    }

    /** Wipes the player's undo stack. */
    static void clear(ServerPlayer player) {
        // The whole deque is dropped, and the next push starts a fresh one.
        HISTORY.remove(player.getUUID());
    }
}
