// Stand-in for Minecraft 1.20.1 net.minecraft.util.FormattedCharSequence: styled code points fed to a sink.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds each code point with its style; stops and returns false when the sink does. */
    boolean accept(FormattedCharSink sink);
}
