package com.torretro.omnisign;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.entity.SignText;

/**
 * Data Attachment holding the frames of a simple animated sign - a list of frames, each
 * up to four lines of text, played at a configurable interval.
 */
public record AnimatedSignData(List<List<String>> frames, int intervalTicks) {

    /** A disabled/empty animation, shared to avoid allocation. */
    public static final AnimatedSignData EMPTY = new AnimatedSignData(List.of(), 20);

    private static final Codec<List<String>> FRAME_CODEC = Codec.STRING.listOf();

    public static final Codec<AnimatedSignData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    FRAME_CODEC.listOf().fieldOf("frames").forGetter(AnimatedSignData::frames),
                    Codec.INT.fieldOf("intervalTicks").forGetter(AnimatedSignData::intervalTicks)
            ).apply(instance, AnimatedSignData::new)
    );

    public boolean isEmpty() {
        return frames.isEmpty();
    }

    public AnimatedSignData withInterval(int intervalTicks) {
        return new AnimatedSignData(frames, intervalTicks);
    }

    /** Appends a frame (up to four lines, matching the sign's own line count). */
    public AnimatedSignData withAddedFrame(List<String> lines) {
        List<String> fixed = lines.size() > SignText.LINES ? lines.subList(0, SignText.LINES) : lines;
        List<List<String>> copy = new ArrayList<>(frames);
        copy.add(List.copyOf(fixed));
        return new AnimatedSignData(List.copyOf(copy), intervalTicks);
    }

    public AnimatedSignData withRemovedFrame(int index) {
        List<List<String>> copy = new ArrayList<>(frames);
        copy.remove(index);
        return new AnimatedSignData(List.copyOf(copy), intervalTicks);
    }
}
