// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics: 2D drawing target of screens.
package net.minecraft.client.gui;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) { throw new UnsupportedOperationException("stand-in: see issue #5"); }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) { throw new UnsupportedOperationException("stand-in: see issue #5"); }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) { throw new UnsupportedOperationException("stand-in: see issue #5"); }
}
