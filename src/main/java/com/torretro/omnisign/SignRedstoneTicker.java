/*
 * Handles each server tick but checks only on even overworld ticks, walking a snapshot of the
 * registry's redstone signs. lastPowered carries each sign's signal state between checks, and
 * lastTrigger holds a per-sign wall-clock cooldown. untrack clears both when the sign or its
 * redstone flag disappears. Firing always runs commands as console, with no player.
 */
package com.torretro.omnisign;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Polls tracked redstone signs every {@link #CHECK_INTERVAL_TICKS} game ticks
 * for rising edges of the neighbor redstone signal. On the transition from
 * unpowered to powered the sign's command chain fires once; further checks
 * where the signal stays high are ignored, and the sign re-arms when the
 * signal drops.
 */
public class SignRedstoneTicker {

    /**
     * A pulse that turns on and off between two checks is never seen, so it does not fire.
     */
    private static final int CHECK_INTERVAL_TICKS = 2;

    private final Map<GlobalPos, Boolean> lastPowered = new ConcurrentHashMap<>();
    private final Map<GlobalPos, Long> lastTrigger = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long gameTime = server.overworld().getGameTime();
        if (gameTime % CHECK_INTERVAL_TICKS != 0) return;
        if (SignRegistry.REDSTONE_SIGNS.isEmpty()) return;

        for (GlobalPos globalPos : List.copyOf(SignRegistry.REDSTONE_SIGNS)) {
            ServerLevel level = server.getLevel(globalPos.dimension());
            BlockPos pos = globalPos.pos();
            // Unloaded signs keep their last recorded state and are compared against it once their
            // chunk loads again.
            if (level == null || !level.isLoaded(pos)) continue;
            if (!(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
                untrack(globalPos);
                continue;
            }
            CommandSignData data = SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA);
            if (data.isEmpty() || !data.redstone()) {
                untrack(globalPos);
                continue;
            }

            boolean powered = level.hasNeighborSignal(pos);
            // A sign with no recorded state counts as unpowered, so one already powered when first
            // checked fires on that check.
            boolean wasPowered = lastPowered.getOrDefault(globalPos, false);
            // The state is stored before firing, so an edge refused by cooldown or config is still
            // used up and is not retried while the signal stays high.
            lastPowered.put(globalPos, powered);
            if (powered && !wasPowered) {
                fire(server, level, pos, data, sign);
            }
        }
    }

    private void fire(MinecraftServer server, ServerLevel level, BlockPos pos,
                      CommandSignData data, SignBlockEntity sign) {
        // Passing the check records the time, so the cooldown restarts even when console commands
        // are disabled on the next line.
        if (isOnCooldown(GlobalPos.of(level.dimension(), pos))) return;
        if (!Config.ALLOW_CONSOLE_COMMANDS.get()) return;

        DiscordNotifyData discord = SignDataStore.get(sign, SignDataStore.DISCORD_NOTIFY_DATA);
        if (!discord.isEmpty()) SignCommands.fireDiscordNotifications(discord, pos);

        SignChainRunner.run(server, level, pos, data.commands(), true, null);
    }

    private boolean isOnCooldown(GlobalPos pos) {
        long now = System.currentTimeMillis();
        long cooldown = Config.COOLDOWN_MILLIS.get();
        Long last = lastTrigger.get(pos);
        // With a 1000 ms cooldown, an edge 600 ms after the last firing is dropped.
        if (last != null && (now - last) < cooldown) return true;
        lastTrigger.put(pos, now);
        return false;
    }

    private void untrack(GlobalPos pos) {
        SignRegistry.untrackRedstone(pos);
        lastPowered.remove(pos);
        lastTrigger.remove(pos);
    }
}
