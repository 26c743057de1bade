// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Component: a text tree (literal/translatable/keybind + siblings).
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.network.chat.MutableComponent.Kind;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    Style getStyle();
    List<Component> getSiblings();
    /** This node's own text (translation and arguments resolved), without siblings. */
    String getContentsString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(Kind.LITERAL, text); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(Kind.TRANSLATABLE, key); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(Kind.TRANSLATABLE, key, args); }
    static MutableComponent m_237117_(String keyName) { return new MutableComponent(Kind.KEYBIND, keyName); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** Walks the tree in order, handing each node's text with its effective style. */
    default void visit(BiConsumer<Style, String> out, Style parent) {
        Style style = getStyle().applyTo(parent);
        out.accept(style, getContentsString());
        for (Component c : getSiblings()) c.visit(out, style);
    }

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((s, t) -> sb.append(t), Style.EMPTY);
        return sb.toString();
    }

    default FormattedCharSequence m_7532_() {
        return sink -> {
            int[] i = {0, 1};
            visit((style, text) -> text.codePoints().forEach(cp -> { if (i[1] == 1 && !sink.accept(i[0]++, style, cp)) i[1] = 0; }), Style.EMPTY);
            return i[1] == 1;
        };
    }
}
