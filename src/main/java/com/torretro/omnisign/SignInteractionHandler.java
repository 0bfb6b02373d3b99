package com.torretro.omnisign;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class SignInteractionHandler {

    // Server-side debounce, keyed by level + sign position.
    private final Map<String, Long> lastTrigger = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand; only handle the main hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        Level level = event.getLevel();
        if (level.isClientSide()) return;

        Player player = event.getEntity();
        // Only server players are handled.
        if (!(player instanceof ServerPlayer serverPlayer)) return;

        BlockPos pos = event.getPos();
        BlockEntity be = level.getBlockEntity(pos);

        // wand first
        if (ChainWand.tryHandleInteraction(serverPlayer, be, GlobalPos.of(level.dimension(), pos))) {
            event.setCanceled(true); // so you dont place/open the sign with wand
            return;
        }
        if (!(be instanceof SignBlockEntity sign)) return;

        SignMenuData menu = SignDataStore.get(sign, SignDataStore.SIGN_MENU_DATA);
        DiscordNotifyData discord = SignDataStore.get(sign, SignDataStore.DISCORD_NOTIFY_DATA);
        Optional<SignCommandResolver.Resolved> resolved = SignCommandResolver.resolve(sign, player);
        boolean isSpecialSign = !menu.isEmpty() || !discord.isEmpty() || resolved.isPresent();

        boolean wantsToEdit = player.isShiftKeyDown();
        boolean canEdit = ModPermissions.canEdit(serverPlayer);

        if (wantsToEdit) {
            // Shift-use falls through to vanilla sign editing, blocked for
            // players without edit permission when editing is op-only.
            if (Config.OP_ONLY_EDITING.get() && !canEdit) event.setCanceled(true);
            return;
        }

        // Plain sign: vanilla behaviour, with the same editing restriction.
        if (!isSpecialSign) {
            if (Config.OP_ONLY_EDITING.get() && !canEdit) event.setCanceled(true);
            return;
        }

        // Special signs never open the vanilla editor on a plain click.
        event.setCanceled(true);

        //if were OP only and they dont have ops, we just eat their click
        if (Config.REQUIRE_OP_TO_TRIGGER.get() && !ModPermissions.canTrigger(serverPlayer)) return;

        if (isOnCooldown(level, pos)) return;

        // Discord notifications fire before the menu opens or commands run.
        if (!discord.isEmpty()) SignCommands.fireDiscordNotifications(discord, serverPlayer, pos);
        if (!menu.isEmpty()) {
            OmniSignMenu.open(serverPlayer, menu, pos);
            return;
        }

        if (resolved.isEmpty()) return;
        MinecraftServer server = serverPlayer.getServer();
        if (server == null) return;

        SignCommandResolver.Resolved commands = resolved.get();
        if (commands.console() && !Config.ALLOW_CONSOLE_COMMANDS.get()) return;
        if (!commands.console() && !Config.ALLOW_PLAYER_COMMANDS.get()) return;
        boolean inline = SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA).isEmpty();
        // Sign text runs as the console only while no player without edit rights could have written it.
        if (inline && commands.console() && !Config.OP_ONLY_EDITING.get()) return;
        // Inline marker signs (no hidden commands) get their text visibly marked.
        if (inline) {
            colorInlineMarkerSign(sign, player);
        }
        SignChainRunner.run(server, (ServerLevel) level, pos, commands.commands(), commands.console(), serverPlayer);
    }

    private static void colorInlineMarkerSign(SignBlockEntity sign, Player player) {
        if (!Config.COLOR_MARKER_LINE.get()) return;

        boolean frontText = sign.isFacingFrontText(player);
        SignText text = sign.getText(frontText);

        // already glowing cyan: nothing to change
        if (text.hasGlowingText() && text.getColor() == DyeColor.CYAN) return;

        sign.setText(text.setHasGlowingText(true).setColor(DyeColor.CYAN), frontText);
    }

    static CommandSourceStack commandSource(MinecraftServer server, ServerPlayer serverPlayer, Level level, boolean asConsole) {
        return asConsole
            ? server.createCommandSourceStack()
                .withEntity(serverPlayer)
                .withPosition(serverPlayer.position())
                .withLevel((ServerLevel) level)
                .withPermission(Commands.LEVEL_OWNERS)
            : serverPlayer.createCommandSourceStack();
    }

    static void runAll(MinecraftServer server, CommandSourceStack source, List<String> commands, ServerPlayer player, BlockPos pos) {
        for (String command : commands) {
            runCommand(server, source, command, player, pos);
        }
    }

    private static void runCommand(MinecraftServer server, CommandSourceStack source, String command, ServerPlayer player, BlockPos pos) {
        command = SignCommandResolver.applyPlaceholders(command.trim(), player, pos);
        if (command.startsWith("/")) command = command.substring(1);
        if (command.isEmpty()) return;
        server.getCommands().performPrefixedCommand(source, command);
    }

    private boolean isOnCooldown(Level level, BlockPos pos) {
        String key = level.dimension().location() + "|" + pos.asLong();
        long now = System.currentTimeMillis();
        long cooldown = Config.COOLDOWN_MILLIS.get();

        Long last = lastTrigger.get(key);
        if (last != null && now - last < cooldown) return true;
        lastTrigger.put(key, now);
        return false;
    }

}
