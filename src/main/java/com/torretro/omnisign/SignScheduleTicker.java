/*
 * Every 20 overworld ticks, walks a snapshot of the registry's schedule signs and runs each sign's
 * command chain as console once its scheduleIntervalTicks have passed since its last firing.
 * lastFire holds that per-sign game time, and untrack clears it.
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
 * Fires recurring commands on a fixed interval while the sign's chunk is loaded.
 */
public class SignScheduleTicker {

    private static final int CHECK_INTERVAL_TICKS = 20;

    private final Map<GlobalPos, Long> lastFire = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        long gameTime = server.overworld().getGameTime();
        if (gameTime % CHECK_INTERVAL_TICKS != 0) return;
        if (SignRegistry.SCHEDULE_SIGNS.isEmpty()) return;

        for (GlobalPos globalPos : List.copyOf(SignRegistry.SCHEDULE_SIGNS)) {
            ServerLevel level = server.getLevel(globalPos.dimension());
            BlockPos pos = globalPos.pos();
            // lastFire is kept while a sign is unloaded, so time spent unloaded counts toward the
            // interval.
            if (level == null || !level.isLoaded(pos)) continue;
            if (!(level.getBlockEntity(pos) instanceof SignBlockEntity sign)) {
                untrack(globalPos);
                continue;
            }
            CommandSignData data = SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA);
            if (data.isEmpty() || !data.hasSchedule()) {
                untrack(globalPos);
                continue;
            }

            // A sign seen for the first time starts its clock now instead of firing at once: with
            // interval 100 and first seen at 1000, it fires at the first check at or after 1100.
            long last = lastFire.computeIfAbsent(globalPos, k -> level.getGameTime());
            // Intervals round up to the check step: with interval 30, last at 1000 and checks at
            // 1020 and 1040, it fires at 1040.
            if (level.getGameTime() - last < data.scheduleIntervalTicks()) continue;
            // The clock resets before the console switch is checked, so a firing skipped while
            // console commands are off is dropped rather than held back.
            lastFire.put(globalPos, level.getGameTime());

            if (!Config.ALLOW_CONSOLE_COMMANDS.get()) continue;
            DiscordNotifyData discord = SignDataStore.get(sign, SignDataStore.DISCORD_NOTIFY_DATA);
            if (!discord.isEmpty()) SignCommands.fireDiscordNotifications(discord, pos);
            SignChainRunner.run(server, level, pos, data.commands(), true, null);
        }
    }

    private void untrack(GlobalPos pos) {
        SignRegistry.untrackSchedule(pos);
        lastFire.remove(pos);
    }
}
