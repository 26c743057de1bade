// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Font: fixed-width text (6 px per glyph) drawn from a 5x9 bitmap font.
package net.minecraft.client.gui;

import java.util.Arrays;

public class Font {
    // ASCII 33..126, 5x9 cells (row 0 above the cap line, row 8 the descender), bit r*5+c, base 36.
    private static final long[] GLYPHS = Arrays.stream("3iek6m0w ehz4 4j9fxmdc 1qzi69sw0 an6n7hsw 9s3hzpog 5ssg 3621lvqfc 1lzna55dw de4dc 21sgf0g 1lvkmxxxc fjd9fk 1r4zlr7k exq7reo0 6dn5ev28 dnczj7q8 dmi9iwg0 6dmh1neo 3mpfsykg 6swzvyzk 6dn1chc0 xlvznc0 6dn11jgg 6wvawhc0 1r4zokcg 1lvkn0r28 83x1ibk h7wlj4 pt83cw 1r7a6e9s 152nxusow 7oy166ps 6tfakgdc dexdy8cg 6xde1otc dluik9nk gb3j3kw df6okm9s 7p02cxeo dnczj8bk 5ijrrq0w 7kuuoo4g dltzu0bk 7ozwbfa8 7t2e78rk 6dn2wyps gatv2zk 9j48yy30g ok9rt9c 6dmgr45c 1t6b7dnk 6dn2wysg 1t9qxue8 7tzot2jk 7lfekmqo 1t6bbpr4 dmcd3q3k 4q6h97x58 6c40x8gtc 4rznkfa4s c5ts c2yd9vg1s 3m du6h9lvk 6tfbrmzl cazljb40 de71l3io d6iohwqo 1t6bpme0 6lvxmxhc0 7ozus275 dnczkiys 37v7x74lk 7kvzym8x akv9851j 9i6506ww 7ozus1ds 6dn2uh34 kuj8lnuo 6lvxmxhc0 wlg4w74 6t4ihzi8 cc09c5mo de71bls0 1w8aqghs 4ixz0b9c bz6nsg74 1lxpeek8w dmdjzyf4 9gcyh6w48 37v7x33ew 2dzu4p4sm dfttz4".split(" ")).mapToLong(g -> Long.parseLong(g, 36)).toArray();
    public final int lineHeight = 9;

    /**
     * Every glyph counts 6 here, while vanilla glyph widths differ (an 'i' is narrower).
     */
    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') i++; // formatting code: no width
            else width += 6;
        }
        return width;
    }

    /** Host: draws the glyphs of {@code text} (formatting codes skipped; an unknown glyph as a box). */
    public void draw(GuiGraphics g, String text, int x, int y, int argb) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') { i++; continue; } // formatting code: not drawn, no width
            long bits = c > 32 && c < 127 ? GLYPHS[c - 33] : c == ' ' ? 0 : 0xFC6318C7E0L;
            for (int p = 0; p < 45; p++) if ((bits >> p & 1) != 0) g.m_280509_(x + p % 5, y + p / 5 - 1, x + p % 5 + 1, y + p / 5, argb);
            x += 6;
        }
    }
}
