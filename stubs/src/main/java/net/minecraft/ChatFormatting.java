// Stand-in for Minecraft 1.20.1 net.minecraft.ChatFormatting: text colours and formats.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only six of vanilla's constants exist here.
     */
    DARK_AQUA('3', 0x00AAAA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), GREEN('a', 0x55FF55),
    RESET('r', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public boolean isColor() { return color != null; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
