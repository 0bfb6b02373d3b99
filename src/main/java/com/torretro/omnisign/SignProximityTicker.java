/*
 * Every 10 overworld ticks, walks a snapshot of the registry's proximity signs and fires a sign's
 * command chain for each player who has just come within its radius. Per-sign UUID sets remember
 * who was inside at the last check, so a player must leave and come back to fire again. Signs
 * whose block entity or proximity data is gone are dropped from the registry and from both maps.
 */
package com.torretro.omnisign;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Fires on-approach commands when a player walks within the configured radius.
 */
public class SignProximityTicker {

    private static final int CHECK_INTERVAL_TICKS = 10;

    private final Map<GlobalPos, Set<UUID>> playersInRange = new ConcurrentHashMap<>();
    /**
     * Wall-clock millisecond time of the last firing per sign, shared by all players, so one
     * player's trigger also holds back others during the cooldown.
     */
    private final Map<GlobalPos, Long> lastTrigger = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long gameTime = server.overworld().getGameTime();
        if (gameTime % CHECK_INTERVAL_TICKS != 0) return;
        if (SignRegistry.PROXIMITY_SIGNS.isEmpty()) return;

        for (GlobalPos globalPos : List.copyOf(SignRegistry.PROXIMITY_SIGNS)) {
            ServerLevel level = server.getLevel(globalPos.dimension());
            BlockPos pos = globalPos.pos();
            // Unloaded signs stay tracked, and their in-range set is left as it was.
            if (level == null || !level.isLoaded(pos)) continue;
            if (!(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
                untrack(globalPos);
                continue;
            }
            CommandSignData data = SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA);
            if (data.isEmpty() || !data.hasProximityTrigger()) {
                untrack(globalPos);
                continue;
            }

            Set<UUID> previouslyInRange = playersInRange.computeIfAbsent(globalPos, k -> new HashSet<>());
            Set<UUID> nowInRange = new HashSet<>();

            Vec3 center = Vec3.atCenterOf(pos);
            for (ServerPlayer player : level.players()) {
                // Distance from the block centre must be strictly below proximityRadius: with
                // radius 5, a player 4.9 blocks away counts and one at 5.0 does not.
                if (player.position().closerThan(center, data.proximityRadius())) {
                    nowInRange.add(player.getUUID());
                    // Only players missing from the previous set fire, so a player already
                    // standing there when the sign is first checked fires then, because the set
                    // starts empty.
                    if (!previouslyInRange.contains(player.getUUID())) {
                        fire(server, level, pos, sign, data, player);
                    }
                }
            }
            previouslyInRange.clear();
            previouslyInRange.addAll(nowInRange);
        }
    }

    private void fire(MinecraftServer server, ServerLevel level, BlockPos pos, SignBlockEntity sign,
                      CommandSignData data, ServerPlayer player) {
        // Passing the check records the current time, so the cooldown restarts even if a check
        // below returns; a player blocked here is still recorded as in range and won't fire again
        // until re-entering.
        if (isOnCooldown(GlobalPos.of(level.dimension(), pos))) return;
        if (Config.REQUIRE_OP_TO_TRIGGER.get() && !ModPermissions.canTrigger(player)) return;
        if (data.console() && !Config.ALLOW_CONSOLE_COMMANDS.get()) return;
        if (!data.console() && !Config.ALLOW_PLAYER_COMMANDS.get()) return;

        DiscordNotifyData discord = SignDataStore.get(sign, SignDataStore.DISCORD_NOTIFY_DATA);
        if (!discord.isEmpty()) SignCommands.fireDiscordNotifications(discord, player, pos);

        SignChainRunner.run(server, level, pos, data.commands(), data.console(), player);
    }

    private boolean isOnCooldown(GlobalPos pos) {
        long now = System.currentTimeMillis();
        long cooldown = Config.COOLDOWN_MILLIS.get();
        Long last = lastTrigger.get(pos);
        // With a 3000 ms cooldown and a firing at 10000, attempts before 13000 are refused; a sign
        // with no entry always passes.
        if (last != null && (now - last) < cooldown) return true;
        lastTrigger.put(pos, now);
        return false;
    }

    private void untrack(GlobalPos pos) {
        SignRegistry.untrackProximity(pos);
        playersInRange.remove(pos);
        lastTrigger.remove(pos);
    }
}
