package com.torretro.omnisign;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Chat replies in one look: every message starts with the gold {@code [OmniSign]} prefix, errors
 * are red, notes are gray and confirmations keep the colours they were built with.
 */
public final class ChatUI {

    private ChatUI() {}

    private static MutableComponent prefix() {
        // A new prefix each time, since append changes the component it is called on.
        return Component.literal("[OmniSign] ").withStyle(ChatFormatting.GOLD);
    }

    public static Component success(Component message) {
        return prefix().append(message);
    }

    public static Component error(String message) {
        return prefix().append(Component.literal(message).withStyle(ChatFormatting.RED));
    }

    public static Component info(String message) {
        return prefix().append(Component.literal(message).withStyle(ChatFormatting.GRAY));
    }

    public static MutableComponent green(String text) {
        return Component.literal(text).withStyle(ChatFormatting.GREEN);
    }
}
