package com.torretro.omnisign;

import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Runs a sign's command list. Any {@code @chainid <n>} or
 * {@code @chain <x> <y> <z>} line is replaced by the hidden command list of the
 * sign it points at, recursively, so one trigger sign can fire signs placed
 * elsewhere.
 *
 * Cycle-safe (by each sign's global position) so two signs chained at each
 * other can never loop forever, and capped at {@code MAX_DEPTH} hops.
 */
public final class SignChainRunner {

    private static final String CHAIN_ID_PREFIX = "@chainid";
    private static final String CHAIN_COORDS_PREFIX = "@chain";
    private static final int MAX_DEPTH = 8;

    private SignChainRunner() {}

    /**
     * @param player may be null when no player triggered the run; commands
     *               then run from the server source at the sign's position.
     */
    public static void run(MinecraftServer server, ServerLevel level, BlockPos originPos,
                           List<String> commands, boolean console, @Nullable ServerPlayer player) {
        Set<GlobalPos> visited = new HashSet<>();
        visited.add(GlobalPos.of(level.dimension(), originPos));

        runInternal(server, level, originPos, commands, console, player, visited, 0);
    }

    private static void runInternal(MinecraftServer server, ServerLevel level, BlockPos originPos,
                                    List<String> commands, boolean console, @Nullable ServerPlayer player,
                                    Set<GlobalPos> visited, int depth) {
        if (depth > MAX_DEPTH) return;

        CommandSourceStack source = player != null
            ? SignInteractionHandler.commandSource(server, player, level, console)
            : server.createCommandSourceStack()
                .withPosition(Vec3.atCenterOf(originPos))
                .withLevel(level)
                .withPermission(Commands.LEVEL_OWNERS);

        for (String raw : commands) {
            String trimmed = raw.trim();

            if (isChain(trimmed)) {
                followChain(server, level, trimmed, player, visited, depth);
                continue;
            }

            String resolved = player != null
                ? SignCommandResolver.applyPlaceholders(trimmed, player, originPos)
                : SignCommandResolver.applyPlaceholders(trimmed, originPos);

            if (resolved.startsWith("/")) {
                resolved = resolved.substring(1);
            }
            if (!resolved.isEmpty()) {
                server.getCommands().performPrefixedCommand(source, resolved);
            }
        }
    }

    private static void followChain(MinecraftServer server, ServerLevel level, String chainCommand,
                                    @Nullable ServerPlayer player, Set<GlobalPos> visited, int depth) {
        BlockPos target = resolveTarget(level, chainCommand);
        if (target == null) {
            OmniSignMod.LOGGER.warn("OmniSign: chain entry '{}' didn't resolve to a sign - check the ID/coordinates.", chainCommand);
            return;
        }
        GlobalPos targetGlobal = GlobalPos.of(level.dimension(), target);
        if (!visited.add(targetGlobal)) return;

        // never load a chunk just to follow a chain
        if (!level.isLoaded(target)) {
            OmniSignMod.LOGGER.warn("OmniSign: chain target at {} is in an unloaded chunk, skipping.", target);
            return;
        }

        if (!(level.getBlockEntity(target) instanceof SignBlockEntity targetSign)) {
            OmniSignMod.LOGGER.warn("OmniSign: chain target at {} is not a sign anymore, skipping.", target);
            return;
        }

        CommandSignData targetData = SignDataStore.get(targetSign, SignDataStore.COMMAND_SIGN_DATA);
        if (targetData.isEmpty()) {
            OmniSignMod.LOGGER.warn("OmniSign: chain target sign at {} has no hidden commands, skipping.", target);
            return;
        }

        // chained signs fire their own Discord notifications as well
        DiscordNotifyData targetDiscord = SignDataStore.get(targetSign, SignDataStore.DISCORD_NOTIFY_DATA);
        if (!targetDiscord.isEmpty()) {
            if (player != null) {
                SignCommands.fireDiscordNotifications(targetDiscord, player, target);
            } else {
                SignCommands.fireDiscordNotifications(targetDiscord, target);
            }
        }

        runInternal(server, level, target, targetData.commands(), targetData.console(), player, visited, depth + 1);
    }

    public static boolean isChain(String command) {
        String lower = command.toLowerCase(Locale.ROOT);
        return lower.startsWith(CHAIN_ID_PREFIX) || lower.startsWith(CHAIN_COORDS_PREFIX);
    }

    /**
     * A short, human-readable label for a chain command.
     */
    public static String describe(String command) {
        String trimmed = command.trim();
        if (trimmed.toLowerCase(Locale.ROOT).startsWith(CHAIN_ID_PREFIX)) {
            String[] parts = trimmed.split("\\s+");
            return parts.length == 2 ? "sign #" + parts[1] : trimmed;
        }
        return trimmed;
    }

    private static @Nullable BlockPos resolveTarget(ServerLevel level, String command) {
        String trimmed = command.trim();
        String[] parts = trimmed.split("\\s+");
        if (trimmed.toLowerCase(Locale.ROOT).startsWith(CHAIN_ID_PREFIX)) {
            if (parts.length != 2) return null;
            try {
                int id = Integer.parseInt(parts[1]);
                // a legit chain can't cross dimensions, so a chainID pointing
                // to a different dimension is treated as a non resolving
                // target.
                return ChainRegistry.resolve(id)
                    .filter(pos -> pos.dimension().equals(level.dimension()))
                    .map(GlobalPos::pos)
                    .orElse(null);
            } catch (NumberFormatException | UncheckedIOException e) {
                return null;
            }
        }
        if (parts.length != 4) return null;
        try {
            int x = Integer.parseInt(parts[1]);
            int y = Integer.parseInt(parts[2]);
            int z = Integer.parseInt(parts[3]);
            return new BlockPos(x, y, z);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
