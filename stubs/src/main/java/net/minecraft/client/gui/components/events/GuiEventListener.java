// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.events.GuiEventListener: a GUI element that can hold focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    boolean m_93696_();

    void m_93692_(boolean focused);
}
