package com.torretro.omnisign;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;

/**
 * Works out whether a sign runs hidden backend commands (a
 * {@link SignDataStore#COMMAND_SIGN_DATA} entry) or inline marker lines (the
 * sign's line 0 says {@code [pcmd]}/{@code [cmd]} and the following lines are
 * the commands).
 */
public final class SignCommandResolver {

    private static final String CONSOLE_MARKER = "[cmd]";
    private static final String PLAYER_MARKER = "[pcmd]";

    private SignCommandResolver() {}

    /**
     * A resolved command sign: whether the backend commands run from server console
     * or the clicking/triggering player, and the list of commands to run in that
     * context.
     */
    public record Resolved(boolean console, List<String> commands) {}

    /**
     * Resolves the sign's hidden commands, or else the inline markers on the
     * side the player is facing.
     */
    public static Optional<Resolved> resolve(SignBlockEntity sign, Player player) {
        CommandSignData hidden = SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA);
        if (!hidden.isEmpty()) {
            return Optional.of(new Resolved(hidden.console(), hidden.commands()));
        }
        // inline markers on the side the player faces
        boolean frontText = sign.isFacingFrontText(player);
        return resolveInline(sign, frontText);
    }

    /**
     * The inline-marker resolution alone, for the given text side.
     */
    public static Optional<Resolved> resolveInline(SignBlockEntity sign, boolean frontText) {
        SignText text = sign.getText(frontText);
        String firstLine = plain(text.getMessage(0, false)).trim().toLowerCase(Locale.ROOT);

        boolean console;
        if (firstLine.equals(CONSOLE_MARKER)) {
            console = true;
        } else if (firstLine.equals(PLAYER_MARKER)) {
            console = false;
        } else {
            return Optional.empty();
        }

        List<String> commands = new ArrayList<>();
        for (int line = 1; line < SignText.LINES; line++) {
            String command = plain(text.getMessage(line, false)).trim();
            if (!command.isEmpty()) {
                commands.add(command);
            }
        }
        return Optional.of(new Resolved(console, commands));
    }

    public static boolean isCommandSign(SignBlockEntity sign, Player player) {
        return resolve(sign, player).isPresent();
    }

    public static String applyPlaceholders(String command, Player player, BlockPos pos) {
        // profile name rather than display name
        String name = player instanceof ServerPlayer sp
                ? sp.getGameProfile().getName() : player.getName().getString();
        return applyPlaceholders(command, name, player.getUUID().toString(), pos);
    }

    public static String applyPlaceholders(String command, BlockPos pos) {
        return applyPlaceholders(command, "redstone", "00000000-0000-0000-0000-000000000000", pos);
    }

    private static String applyPlaceholders(String command, String playerName, String playerUuid,
                                            BlockPos pos) {
        return command.replace("{player}", playerName)
            .replace("{uuid}", playerUuid)
            .replace("{x}", String.valueOf(pos.getX()))
            .replace("{y}", String.valueOf(pos.getY()))
            .replace("{z}", String.valueOf(pos.getZ()));
    }

    private static String plain(Component component) {
        return component == null ? "" : component.getString();
    }
}
