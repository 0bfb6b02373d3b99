package com.torretro.omnisign;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/**
 * Turns the {@code &} colour and style codes typed in commands ({@code &0}-{@code &f},
 * {@code &k}-{@code &o}, {@code &r}) into one styled component.
 */
public final class TextFormatting {

    private static final char CODE_CHAR = '&';

    private TextFormatting() {}

    /**
     * A colour code also clears the styles before it and {@code &r} clears everything, as with
     * vanilla's legacy codes. An {@code &} that isn't followed by a known code stays as text.
     */
    public static MutableComponent parse(String text) {
        MutableComponent result = Component.empty();
        StringBuilder segment = new StringBuilder();
        Style style = Style.EMPTY;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            ChatFormatting format = c == CODE_CHAR && i + 1 < text.length()
                    ? ChatFormatting.getByCode(text.charAt(i + 1)) : null;
            if (format == null) {
                segment.append(c);
                continue;
            }
            flush(result, segment, style);
            style = format.isColor() ? Style.EMPTY.applyFormat(format) : style.applyFormat(format);
            i++;
        }
        flush(result, segment, style);
        return result;
    }

    private static void flush(MutableComponent into, StringBuilder segment, Style style) {
        if (segment.length() == 0) return;
        into.append(Component.literal(segment.toString()).setStyle(style));
        segment.setLength(0);
    }
}
