// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.EditBox: a text field with value, cursor, length limit, typing and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor;
    private boolean bordered = true, editable = true;
    private int textColor = 0xE0E0E0, textColorUneditable = 0x707070;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94182_(boolean bordered) { this.bordered = bordered; }

    public void m_94202_(int color) { textColor = color; }

    public void m_94205_(int color) { textColorUneditable = color; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        onValueChange(text);
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    public String m_94155_() { return value; }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    private boolean canConsumeInput() { return visible && m_93696_() && editable; }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c == '\u00a7' || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + c + value.substring(cursor++);
            onValueChange(value);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // Handles only Backspace, Left and Right; vanilla also handles Delete, Home, End, Shift
        // selection, Ctrl word moves and copy, cut and paste.
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor == 0) return true;
                value = value.substring(0, cursor - 1) + value.substring(cursor--);
                onValueChange(value);
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            default -> { return false; }
        }
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Rounds to the nearest glyph gap and ignores scrolling, while vanilla counts the glyphs
        // left of the click from the scrolled start.
        cursor = Math.min(value.length(), Math.max(0, ((int) Math.floor(mouseX) - x - (bordered ? 4 : 0) + 3) / 6));
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + width, y + height, 0xFF000000);
        }
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (height - 8) / 2 : y;
        // Always shows the start of the value; vanilla scrolls so the cursor stays visible.
        String shown = value.substring(0, Math.min(value.length(), (width - (bordered ? 8 : 0)) / 6));
        g.m_280056_(font, shown, tx, ty, editable ? textColor : textColorUneditable, true);
        if (m_93696_() && cursor <= shown.length()) {
            if (cursor == value.length()) g.m_280056_(font, "_", tx + cursor * 6, ty, textColor, true);
            else g.m_280509_(tx + cursor * 6 - 1, ty - 1, tx + cursor * 6, ty + 10, 0xFFD0D0D0);
        }
    }
}
