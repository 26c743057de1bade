// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Style: text colour and formats.
package net.minecraft.network.chat;

import java.util.EnumSet;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final ChatFormatting color;
    private final EnumSet<ChatFormatting> formats;

    private Style(ChatFormatting color, EnumSet<ChatFormatting> formats) { this.color = color; this.formats = formats; }

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        EnumSet<ChatFormatting> s = EnumSet.copyOf(formats);
        if (!f.isColor()) s.add(f);
        return new Style(f.isColor() ? f : color, s);
    }

    /** This style with unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        // Formats only add up; unlike vanilla, a child cannot switch off a format its parent sets.
        EnumSet<ChatFormatting> s = EnumSet.copyOf(parent.formats);
        s.addAll(formats);
        return new Style(color != null ? color : parent.color, s);
    }
}
