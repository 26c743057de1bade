// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics: 2D drawing of screens (fills, text, tooltips) into an ARGB image.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** Host: a string drawn, at its GUI position. */
    public record Text(String text, int x, int y, int color) {}

    private final BufferedImage image;
    private final int[] pixels;
    private final int scale;
    private final List<Text> texts = new ArrayList<>();
    private int dx, dy;

    /** Host: a black image the size of the client's window (GUI units times the GUI scale). */
    public GuiGraphics() {
        Minecraft mc = Minecraft.m_91087_();
        scale = mc.getGuiScale();
        image = new BufferedImage(mc.getGuiScaledWidth() * scale, mc.getGuiScaledHeight() * scale, BufferedImage.TYPE_INT_ARGB);
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // Starts opaque black, whereas vanilla GuiGraphics draws over the frame already rendered.
        m_280509_(0, 0, mc.getGuiScaledWidth(), mc.getGuiScaledHeight(), 0xFF000000);
    }

    public BufferedImage image() { return image; }

    public List<Text> texts() { return texts; }

    /** Host: moves the origin (the pose translation vanilla pushes around container labels). */
    public void translate(int x, int y) { dx += x; dy += y; }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000; // vanilla: no alpha given means opaque
        // Records each string with its position for the host, which vanilla does not do.
        texts.add(new Text(text, x + dx, y + dy, color));
        if (dropShadow) font.draw(this, text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        font.draw(this, text, x, y, color);
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        int a = argb >>> 24;
        if (a == 0) return;
        int left = (Math.min(x1, x2) + dx) * scale, right = (Math.max(x1, x2) + dx) * scale;
        int top = (Math.min(y1, y2) + dy) * scale, bottom = (Math.max(y1, y2) + dy) * scale;
        int w = image.getWidth();
        for (int y = Math.max(0, top); y < Math.min(bottom, image.getHeight()); y++) {
            for (int x = Math.max(0, left); x < Math.min(right, w); x++) {
                int dst = pixels[y * w + x], out = Math.min(255, a + (dst >>> 24) * (255 - a) / 255) << 24;
                for (int s = 0; s < 24; s += 8) out |= ((argb >> s & 255) * a + (dst >> s & 255) * (255 - a)) / 255 << s;
                pixels[y * w + x] = out; // source-over blending, as the game's GUI blend mode
            }
        }
    }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        List<String> text = new ArrayList<>();
        int w = 0;
        for (FormattedCharSequence line : lines) {
            StringBuilder sb = new StringBuilder();
            line.accept((pos, style, cp) -> { sb.appendCodePoint(cp); return true; });
            text.add(sb.toString());
            w = Math.max(w, font.m_92895_(sb.toString()));
        }
        int h = text.size() * 10 - 2, tx = x + 12, ty = y - 12;
        if (tx + w + dx > image.getWidth() / scale - 4) tx = Math.max(4, x - 16 - w);
        // One flat background only: vanilla also draws the tooltip's purple border and leaves a
        // 2-pixel gap below the first line.
        m_280509_(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0xF0100010);
        for (int i = 0; i < text.size(); i++) m_280056_(font, text.get(i), tx, ty + i * 10, 0xFFFFFF, true);
    }
}
