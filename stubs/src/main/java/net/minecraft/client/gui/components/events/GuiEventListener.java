// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.events.GuiEventListener: a GUI element that can hold focus and take mouse and keys.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    boolean m_93696_();

    void m_93692_(boolean focused);

    /** mouseClicked: true when this element used the click. */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    /** Host (vanilla keyPressed, GLFW key codes). */
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    /** Host (vanilla charTyped). */
    default boolean charTyped(char codePoint, int modifiers) { return false; }
}
