// Stand-in for Minecraft 1.20.1 net.minecraft.util.FormattedCharSink: receiver of styled code points.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
