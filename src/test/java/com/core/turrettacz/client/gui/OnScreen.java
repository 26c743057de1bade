package com.core.turrettacz.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.Slot;

/** The player's mouse on the open turret screen: clicks what the screen shows. */
final class OnScreen {
    private OnScreen() {
    }

    static TurretScreen screen() {
        return (TurretScreen) Minecraft.m_91087_().f_91080_;
    }

    /** The first text drawn reading {@code label} (a trimmed one without its "..."), or null. */
    static GuiGraphics.Text find(String label) {
        return Minecraft.m_91087_().renderScreen(-1, -1).texts().stream()
                .filter(t -> t.text().replace("...", "").equals(label)).findFirst().orElse(null);
    }

    static void click(String label) {
        GuiGraphics.Text text = find(label);
        if (text == null) throw new AssertionError("'" + label + "' is not on the screen");
        screen().m_6375_(text.x() + 2, text.y() + 3, 0);
    }

    static void clickSlot(int index) {
        Slot slot = screen().getMenu().m_38853_(index);
        screen().m_6375_(screen().getGuiLeft() + slot.x + 8, screen().getGuiTop() + slot.y + 8, 0);
    }
}
