/*
 * Stores a sign's command settings as an immutable record: each with* method builds a new instance
 * with one value changed and leaves the original untouched, so a change only counts once the
 * returned copy is stored. CODEC converts the record to and from its saved form.
 */
package com.torretro.omnisign;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Attachment holding everything OmniSign needs to know about a single sign: whether
 * commands run as the console ({@link #console}), the commands to run, and optional trigger
 * modes - {@link #redstone}, {@link #proximityRadius} (active when >0) and
 * {@link #scheduleIntervalTicks} (active when >0).
 */
public record CommandSignData(
        boolean console,
        List<String> commands,
        boolean redstone,
        int proximityRadius,
        int scheduleIntervalTicks
) {

    /** An empty, disabled command sign - shared to avoid allocating a new instance everywhere. */
    public static final CommandSignData EMPTY = new CommandSignData(true, List.of(), false, 0, 0);

    /**
     * Only "console" and "commands" must be present when decoding; the three trigger fields fall
     * back to false, 0 and 0 when missing, so data saved without them loads with those triggers
     * off.
     */
    public static final Codec<CommandSignData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.BOOL.fieldOf("console").forGetter(CommandSignData::console),
                    Codec.STRING.listOf().fieldOf("commands").forGetter(CommandSignData::commands),
                    Codec.BOOL.optionalFieldOf("redstone", false).forGetter(CommandSignData::redstone),
                    Codec.INT.optionalFieldOf("proximityRadius", 0).forGetter(CommandSignData::proximityRadius),
                    Codec.INT.optionalFieldOf("scheduleIntervalTicks", 0).forGetter(CommandSignData::scheduleIntervalTicks)
            ).apply(instance, CommandSignData::new)
    );

    /**
     * Looks only at the command list, so a sign with redstone, proximity or a schedule set but no
     * commands still counts as empty.
     */
    public boolean isEmpty() {
        return commands.isEmpty();
    }

    /**
     * Zero and any negative radius both mean the trigger is off.
     */
    public boolean hasProximityTrigger() {
        return proximityRadius > 0;
    }

    /**
     * As with the radius, an interval of zero or below means no schedule.
     */
    public boolean hasSchedule() {
        return scheduleIntervalTicks > 0;
    }

    /**
     * This and the three setters below copy every other field unchanged and store no range checks,
     * so any int is kept as given.
     */
    public CommandSignData withMode(boolean console) {
        return new CommandSignData(console, commands, redstone, proximityRadius, scheduleIntervalTicks);
    }

    public CommandSignData withRedstone(boolean redstone) {
        return new CommandSignData(console, commands, redstone, proximityRadius, scheduleIntervalTicks);
    }

    public CommandSignData withProximityRadius(int proximityRadius) {
        return new CommandSignData(console, commands, redstone, proximityRadius, scheduleIntervalTicks);
    }

    public CommandSignData withScheduleIntervalTicks(int scheduleIntervalTicks) {
        return new CommandSignData(console, commands, redstone, proximityRadius, scheduleIntervalTicks);
    }

    public CommandSignData withAddedCommand(String command) {
        List<String> copy = new ArrayList<>(commands);
        copy.add(command);
        return new CommandSignData(console, List.copyOf(copy), redstone, proximityRadius, scheduleIntervalTicks);
    }

    /**
     * An index outside 0..size-1 makes ArrayList.remove throw IndexOutOfBoundsException, and no
     * new record is built.
     */
    public CommandSignData withRemovedCommand(int index) {
        List<String> copy = new ArrayList<>(commands);
        copy.remove(index);
        return new CommandSignData(console, List.copyOf(copy), redstone, proximityRadius, scheduleIntervalTicks);
    }
}
