// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Font: fixed-width text metrics (6 px per glyph).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++; // formatting code: no width
            else width += 6;
        }
        return width;
    }
}
