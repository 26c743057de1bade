/*
 * Checks turret-item tooltips as drawn in the turret screen. hover puts the item in the player's
 * inventory, opens the screen on a placed .308 turret, renders with the mouse over the slot
 * holding it, and returns the drawn texts from the last occurrence of the item's name to the end.
 * The stats lines are built from the item's TurretDefinition values, and Shift, set through
 * InputConstants, swaps the Shift prompt for the placement help; AfterEach releases it so it does
 * not carry into the next test.
 */
package com.core.turrettacz.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.core.turrettacz.TestGame;
import com.core.turrettacz.init.ModItems;
import com.core.turrettacz.item.TurretItem;
import com.core.turrettacz.turret.TurretDefinition;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Hovering a turret item in the turret screen's inventory shows its stats, and the placement help while Shift is held. */
class TurretItemTooltipTest {
    private final MinecraftServer server = TestGame.startServer();
    private final ServerPlayer dev = server.addPlayer("Dev");
    private final Entity turret = TestGame.placeTurret(dev, "turrettacz:turret_308", new BlockPos(0, -1, 3));

    /** The tooltip drawn, from the item's name on, with the mouse over the inventory slot holding {@code item}. */
    private List<String> hover(TurretItem item) {
        // Each call reopens the screen, so a second hover in one test renders afresh with the new
        // item in the same slot.
        dev.m_150109_().m_6836_(9, new ItemStack(item)); // menu slot 3
        OnScreen.rightClick(server, dev, turret);
        Slot slot = OnScreen.screen().getMenu().m_38853_(3);
        // Slots are 16 pixels square, so +8 on both axes from the slot's corner, offset by the
        // screen's gui origin, puts the mouse at its centre.
        List<String> texts = Minecraft.m_91087_().renderScreen(OnScreen.screen().getGuiLeft() + slot.x + 8, OnScreen.screen().getGuiTop() + slot.y + 8)
                .texts().stream().map(GuiGraphics.Text::text).toList();
        // The tooltip is taken to be the last place the item's name is drawn, since the name may
        // also appear elsewhere on the screen.
        return texts.subList(texts.lastIndexOf(Component.m_237115_(item.getDescriptionId()).getString()), texts.size());
    }

    @AfterEach
    void releaseShift() {
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
    }

    @Test
    void tooltipShowsStatsAndAsksForShift() {
        TurretItem item = (TurretItem) ModItems.TURRET_308.get();
        TurretDefinition definition = item.getDefinition();
        assertEquals(List.of(
                ".308 Turret",
                "Automatic rifle turret: steady fire at medium range",
                "Ammo: .308 Winchester rounds",
                "",
                "Range: " + Math.round(definition.range()) + " blocks",
                "Magazine: " + definition.maxAmmoInMag() + " rounds",
                "Rate of fire: " + definition.roundsPerMinute() + " rounds/min",
                "Fire pattern: Single barrel",
                "",
                "Hold Shift for placement help"), hover(item));
        // Index 7 is the fire-pattern line, which differs for the dual turret.
        assertEquals("Fire pattern: Alternating barrels", hover((TurretItem) ModItems.TURRET_556_DUAL.get()).get(7));
    }

    @Test
    void shiftShowsPlacementHelpWithTheBoundKeys() {
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        List<String> lines = hover((TurretItem) ModItems.TURRET_4570_SNIPER.get());
        // Indices 0 to 7 are the stats as in the previous test; from index 8 on, Shift puts the
        // placement help, naming V and C, where the Shift prompt stood.
        assertEquals(List.of(
                "",
                "Placement",
                "Use on a block to place the turret there",
                "Sneak or sprint while placing to face straight north, south, east or west",
                "Press V to lock or unlock the placement preview",
                "Press C on a block to check if the turret can hit it; hold to clear the marks",
                "Sneak and use a placed turret to pick it up with its settings"), lines.subList(8, lines.size()));
    }
}
