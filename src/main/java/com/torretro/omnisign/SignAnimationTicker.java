package com.torretro.omnisign;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Rewrites the front text of tracked animated signs so it follows the game time.
 */
public class SignAnimationTicker {

    /**
     * Frame changes are only seen on these checks. For example, with interval 2 and 3 frames,
     * times 5 and 10 both give frame 2, so frames can be skipped.
     */
    private static final int CHECK_INTERVAL_TICKS = 5;

    // Key: GlobalPos (dimension + block position)
    // Value: last applied frame index. Static so that track and untrack can drop an entry when the
    // frames change, or a new frame with the same index would never be written.
    private static final Map<GlobalPos, Integer> lastFrameIndex = new ConcurrentHashMap<>();

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Only check every CHECK_INTERVAL_TICKS server ticks to reduce overhead
        if ((event.getServer().overworld().getGameTime() % CHECK_INTERVAL_TICKS) != 0) {
            return;
        }

        if (SignRegistry.ANIMATED_SIGNS.isEmpty()) {
            return;
        }

        // Iterate over a snapshot of currently animated signs
        List<GlobalPos> snapshot = List.copyOf(SignRegistry.ANIMATED_SIGNS);
        for (GlobalPos globalPos : snapshot) {
            ServerLevel level = event.getServer().getLevel(globalPos.dimension());
            BlockPos pos = globalPos.pos();

            // Chunk must be loaded
            if (level == null || !level.isLoaded(pos)) {
                // Signs in unloaded chunks stay tracked and pick up the current frame once they
                // load.
                continue;
            }

            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof SignBlockEntity sign)) {
                // Block was replaced or destroyed - clean up tracking
                SignRegistry.untrackAnimated(globalPos);
                lastFrameIndex.remove(globalPos);
                continue;
            }

            AnimatedSignData data = SignDataStore.get(sign, SignDataStore.ANIMATED_SIGN_DATA);
            if (data.isEmpty()) {
                SignRegistry.untrackAnimated(globalPos);
                lastFrameIndex.remove(globalPos);
                continue;
            }

            int frameCount = data.frames().size();
            // Clamping to 1 avoids division by zero. Example: interval 20, 3 frames, game time 130
            // gives 6 % 3 = frame 0.
            int intervalTicks = Math.max(1, data.intervalTicks());
            // Derive the frame purely from game time (not an accumulating counter)
            // so the animation stays phase-stable across chunk unload/reload.
            int newFrameIdx = (int) ((level.getGameTime() / intervalTicks) % frameCount);

            // put returns the previous index, so the first visit after tracking always writes the
            // text.
            Integer lastIdx = lastFrameIndex.put(globalPos, newFrameIdx);
            if (lastIdx != null && lastIdx == newFrameIdx) {
                continue; // No change yet, skip update
            }

            List<String> frame = data.frames().get(newFrameIdx);
            SignText newText = sign.getFrontText();

            for (int lineIdx = 0; lineIdx < SignText.LINES; lineIdx++) {
                // Frames shorter than four lines blank the rest; lines beyond the fourth are
                // ignored.
                String rawLine = lineIdx < frame.size() ? frame.get(lineIdx) : "";
                newText = newText.setMessage(lineIdx, TextFormatting.parse(rawLine));
            }

            // true selects the front side.
            sign.setText(newText, true);
        }
    }

    /**
     * Track a sign for animation ticks.
     */
    static void track(GlobalPos pos) {
        SignRegistry.trackAnimated(pos);
        lastFrameIndex.remove(pos);
    }

    /**
     * Untrack a sign from animation.
     */
    static void untrack(GlobalPos pos) {
        SignRegistry.untrackAnimated(pos);
        lastFrameIndex.remove(pos);
    }

}
