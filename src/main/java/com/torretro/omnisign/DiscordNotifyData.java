/*
 * Keeps an ordered, immutable list of webhook-name and message pairs for one sign. Adding or
 * removing builds a new instance, and CODEC saves the record as a plain list of entries.
 */
package com.torretro.omnisign;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Attachment listing the messages a sign posts to named Discord webhooks.
 *
 * @param entries the messages to post, in order.
 */
public record DiscordNotifyData(List<Entry> entries) {

    /**
     * Holds only the webhook's name, which is resolved to a URL elsewhere when posting.
     */
    public record Entry(String webhook, String message) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Codec.STRING.fieldOf("webhook").forGetter(Entry::webhook),
                        Codec.STRING.fieldOf("message").forGetter(Entry::message)
                ).apply(instance, Entry::new)
        );
    }

    /**
     * The shared value for a sign with no messages.
     */
    public static final DiscordNotifyData EMPTY = new DiscordNotifyData(List.of());

    /**
     * xmap wraps and unwraps the list, so the record saves as a bare list with no enclosing field.
     */
    public static final Codec<DiscordNotifyData> CODEC =
            Entry.CODEC.listOf().xmap(DiscordNotifyData::new, DiscordNotifyData::entries);

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Appends at the end, which keeps posting order the same as adding order.
     */
    public DiscordNotifyData withAdded(String webhook, String message) {
        List<Entry> copy = new ArrayList<>(entries);
        copy.add(new Entry(webhook, message));
        return new DiscordNotifyData(List.copyOf(copy));
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException.
     */
    public DiscordNotifyData withRemoved(int index) {
        List<Entry> copy = new ArrayList<>(entries);
        copy.remove(index);
        return new DiscordNotifyData(List.copyOf(copy));
    }
}
