// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.MutableComponent: a styled text node with siblings.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    enum Kind { LITERAL, TRANSLATABLE, KEYBIND }

    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    /** Host: names a keybind component's key (the client may replace it with the bound key's name). */
    public static Function<String, String> keybindNames = name -> Language.getInstance().getOrDefault(name);

    private final Kind kind;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(Kind kind, String text, Object... args) { this.kind = kind; this.text = text; this.args = args; }

    public MutableComponent m_130940_(ChatFormatting format) { style = style.applyFormat(format); return this; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    /**
     * Gives the plain text, unlike vanilla, whose toString shows the contents, the siblings and
     * the style.
     */
    @Override public String toString() { return getString(); }

    @Override
    public String getContentsString() {
        return switch (kind) {
            case LITERAL -> text;
            case KEYBIND -> keybindNames.apply(text);
            case TRANSLATABLE -> format(Language.getInstance().getOrDefault(text));
        };
    }

    /** Replaces %s, %n$s and %% like vanilla; a malformed pattern or missing argument yields the raw text. */
    private String format(String fmt) {
        Matcher m = FORMAT.matcher(fmt);
        StringBuilder sb = new StringBuilder();
        int last = 0, next = 0;
        while (m.find()) {
            sb.append(fmt, last, m.start());
            last = m.end();
            if (m.group(2).equals("%") && m.group(1) == null) { sb.append('%'); continue; }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (!m.group(2).equals("s") || i < 0 || i >= args.length) return fmt;
            // A Component argument goes in as plain text and loses its style, while vanilla keeps
            // it as a styled part.
            sb.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
        }
        return sb.append(fmt.substring(last)).toString();
    }
}
