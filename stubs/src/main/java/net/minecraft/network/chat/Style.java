// Stand-in for Minecraft's text Style: a colour and the five format flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, boolean bold, boolean italic, boolean underlined,
                    boolean strikethrough, boolean obfuscated) {

    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    /**
     * A null argument becomes false here, whereas Minecraft keeps null to mean the flag is unset
     * and inherited.
     */
    public Style withItalic(Boolean italic) {
        return new Style(color, bold, Boolean.TRUE.equals(italic), underlined, strikethrough, obfuscated);
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case RESET -> EMPTY;
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            default -> withColor(f);
        };
    }
}
