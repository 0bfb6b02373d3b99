package com.torretro.omnisign;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Server-side index of which blocks carry which kind of OmniSign payload, plus
 * the housekeeping that keeps it current: entries are added as chunks load,
 * and stored data is purged when the sign is broken or blown up.
 * <p>
 * All sets are concurrent so the tickers can iterate over snapshots safely.
 */
public class SignRegistry {

    /**
     * A position can be in several sets. onChunkLoad adds to REDSTONE, PROXIMITY and SCHEDULE only
     * together with COMMAND_SIGNS, and each of those three is polled by its own ticker.
     */
    static final Set<GlobalPos> COMMAND_SIGNS = ConcurrentHashMap.newKeySet();
    static final Set<GlobalPos> ANIMATED_SIGNS = ConcurrentHashMap.newKeySet();
    static final Set<GlobalPos> MENU_SIGNS = ConcurrentHashMap.newKeySet();
    static final Set<GlobalPos> DISCORD_SIGNS = ConcurrentHashMap.newKeySet();
    static final Set<GlobalPos> REDSTONE_SIGNS = ConcurrentHashMap.newKeySet();
    static final Set<GlobalPos> PROXIMITY_SIGNS = ConcurrentHashMap.newKeySet();
    static final Set<GlobalPos> SCHEDULE_SIGNS = ConcurrentHashMap.newKeySet();

    /**
     * Tracking is idempotent because these are sets. The tickers untrack positions themselves once
     * the sign or its data is gone.
     */
    public static void trackCommand(GlobalPos pos) { COMMAND_SIGNS.add(pos); }
    public static void untrackCommand(GlobalPos pos) { COMMAND_SIGNS.remove(pos); }
    public static void trackAnimated(GlobalPos pos) { ANIMATED_SIGNS.add(pos); }
    public static void untrackAnimated(GlobalPos pos) { ANIMATED_SIGNS.remove(pos); }
    public static void trackMenu(GlobalPos pos) { MENU_SIGNS.add(pos); }
    public static void untrackMenu(GlobalPos pos) { MENU_SIGNS.remove(pos); }
    public static void trackDiscord(GlobalPos pos) { DISCORD_SIGNS.add(pos); }
    public static void untrackDiscord(GlobalPos pos) { DISCORD_SIGNS.remove(pos); }
    public static void trackRedstone(GlobalPos pos) { REDSTONE_SIGNS.add(pos); }
    public static void untrackRedstone(GlobalPos pos) { REDSTONE_SIGNS.remove(pos); }
    public static void trackProximity(GlobalPos pos) { PROXIMITY_SIGNS.add(pos); }
    public static void untrackProximity(GlobalPos pos) { PROXIMITY_SIGNS.remove(pos); }
    public static void trackSchedule(GlobalPos pos) { SCHEDULE_SIGNS.add(pos); }
    public static void untrackSchedule(GlobalPos pos) { SCHEDULE_SIGNS.remove(pos); }

    /**
     * Sweeps freshly loaded chunks: purges stale data, migrates legacy
     * attachments and rebuilds the ticker sets from whatever OmniSign data
     * lives on each sign.
     */
    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        // Client-side levels are ignored, so every set holds only server positions.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // This runs before the scan, so the reads below see the data as it is after purging.
        SignDataStore.purgeStale(level, event.getChunk());
        // Iterate over a copy so the loop is not disturbed if reading block entities changes the
        // chunk's own collection.
        for (BlockPos pos : Set.copyOf(event.getChunk().getBlockEntitiesPos())) {
            // Read from the loading chunk itself: the level would ask for the chunk still being loaded.
            if (!(event.getChunk().getBlockEntity(pos) instanceof SignBlockEntity sign)) continue;
            // Migration comes before the reads, so a sign that has only legacy data is tracked on
            // this same load.
            migrateLegacy(sign);
            GlobalPos globalPos = GlobalPos.of(level.dimension(), pos);
            CommandSignData commandData = SignDataStore.get(sign, SignDataStore.COMMAND_SIGN_DATA);
            // Redstone, proximity and schedule signs are tracked only when there is command data,
            // which matches the tickers untracking on empty data.
            if (!commandData.isEmpty()) {
                trackCommand(globalPos);
                if (commandData.redstone()) trackRedstone(globalPos);
                if (commandData.hasProximityTrigger()) trackProximity(globalPos);
                if (commandData.hasSchedule()) trackSchedule(globalPos);
            }
            if (!SignDataStore.get(sign, SignDataStore.ANIMATED_SIGN_DATA).isEmpty()) trackAnimated(globalPos);
            if (!SignDataStore.get(sign, SignDataStore.SIGN_MENU_DATA).isEmpty()) trackMenu(globalPos);
            if (!SignDataStore.get(sign, SignDataStore.DISCORD_NOTIFY_DATA).isEmpty()) trackDiscord(globalPos);
        }
    }

    /**
     * Converts legacy attachment data into the {@link SignDataStore} storage,
     * then drops the legacy attachment. Only moves data when the new store is
     * still empty, so existing data is never overwritten.
     */
    private static void migrateLegacy(SignBlockEntity sign) {
        // |= is used rather than || so that every legacy type is processed even after an earlier
        // one returns true.
        boolean migrated = false;
        migrated |= migrate(sign, ModAttachments.COMMAND_SIGN_DATA.get(),
            SignDataStore.COMMAND_SIGN_DATA, CommandSignData::isEmpty);
        migrated |= migrate(sign, ModAttachments.ANIMATED_SIGN_DATA.get(),
            SignDataStore.ANIMATED_SIGN_DATA, AnimatedSignData::isEmpty);
        migrated |= migrate(sign, ModAttachments.SIGN_MENU_DATA.get(),
            SignDataStore.SIGN_MENU_DATA, SignMenuData::isEmpty);
        migrated |= migrate(sign, ModAttachments.DISCORD_NOTIFY_DATA.get(),
            SignDataStore.DISCORD_NOTIFY_DATA, DiscordNotifyData::isEmpty);
        // setChanged makes the chunk save the moved data and the removed legacy attachments.
        if (migrated) {
            sign.setChanged();
            OmniSignMod.LOGGER.info("OmniSign: migrated legacy sign data at {}", sign.getBlockPos());
        }
    }

    private static <T> boolean migrate(SignBlockEntity sign, AttachmentType<T> legacy,
                                       SignDataStore.Kind<T> kind, Predicate<T> isEmpty) {
        // Only an attachment that is already present is read; none is created here.
        Optional<T> old = sign.getExistingData(legacy);
        if (old.isEmpty()) return false;
        // Data is copied only when the legacy value has content and the new store is empty. In any
        // other case the legacy value is dropped.
        if (!isEmpty.test(old.get()) && isEmpty.test(SignDataStore.get(sign, kind))) {
            SignDataStore.set(sign, kind, old.get());
        }
        // The legacy attachment is removed even when nothing was copied. Returning true still
        // marks the sign as changed.
        sign.removeData(legacy);
        return true;
    }

    /** Purges stored data when a sign is broken. */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The block type comes from the event's state, which is the state being broken.
        if (event.getState().getBlock() instanceof SignBlock) {
            SignDataStore.purge(level, event.getPos());
        }
    }

    /** Purges stored data for every sign in the explosion's affected block list. */
    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        for (BlockPos pos : event.getAffectedBlocks()) {
            // Detonate fires before the affected blocks are removed, so a sign still reads as a
            // sign here.
            if (level.getBlockState(pos).getBlock() instanceof SignBlock) {
                SignDataStore.purge(level, pos);
            }
        }
    }
}
