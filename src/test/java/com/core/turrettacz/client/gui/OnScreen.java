package com.core.turrettacz.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.Slot;

/** The player on the turret screen: opens it with a right-click, then clicks what the screen shows. */
final class OnScreen {
    private OnScreen() {
    }

    /** The player right-clicks {@code target} with the server ticking before (the client sees it) and after (the answer arrives). */
    static void rightClick(MinecraftServer server, ServerPlayer player, Entity target) {
        server.tickServer();
        player.interactOn(target, InteractionHand.MAIN_HAND);
        server.tickServer();
    }

    static TurretScreen screen() {
        // This returns null when no screen is open.
        return (TurretScreen) Minecraft.m_91087_().f_91080_;
    }

    /** The first text drawn reading {@code label} (a trimmed one without its "..."), or null. */
    static GuiGraphics.Text find(String label) {
        // Rendering with the mouse at (-1, -1) keeps any hover tooltip from adding text.
        return Minecraft.m_91087_().renderScreen(-1, -1).texts().stream()
                .filter(t -> t.text().replace("...", "").equals(label)).findFirst().orElse(null);
    }

    static void click(String label) {
        GuiGraphics.Text text = find(label);
        if (text == null) throw new AssertionError("'" + label + "' is not on the screen");
        // The 2 and 3 px offsets land inside the text rather than on its top-left corner.
        screen().m_6375_(text.x() + 2, text.y() + 3, 0);
    }

    static void clickSlot(int index) {
        Slot slot = screen().getMenu().m_38853_(index);
        // The +8 offsets aim at the centre of the 16 px slot.
        screen().m_6375_(screen().getGuiLeft() + slot.x + 8, screen().getGuiTop() + slot.y + 8, 0);
    }
}
