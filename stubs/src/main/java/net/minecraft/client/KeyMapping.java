// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyMapping: a key binding whose held state and queued presses the host sets.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.MutableComponent;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();

    static {
        // As the client does: a keybind component names the key bound to that mapping.
        MutableComponent.keybindNames = name -> ALL.containsKey(name) ? ALL.get(name).getKeyName() : Language.getInstance().getOrDefault(name);
    }

    private final int keyCode;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
        ALL.put(name, this);
    }

    /** Host: display name of the bound key (letters and digits as themselves, as GLFW names them). */
    public String getKeyName() {
        // Keys other than ASCII letters and digits show as key.<code> here, while vanilla shows
        // the key's translated name.
        return Character.isLetterOrDigit(keyCode) && keyCode < 128 ? String.valueOf((char) keyCode) : "key." + keyCode;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90857_() { return down; }

    public void setDown(boolean down) { this.down = down; }

    public void click() { clickCount++; }

    public int getKeyCode() { return keyCode; }
}
