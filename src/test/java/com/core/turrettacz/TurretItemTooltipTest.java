package com.core.turrettacz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.core.turrettacz.init.ModItems;
import com.core.turrettacz.item.TurretItem;
import com.core.turrettacz.turret.TurretDefinition;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 4: hovering a turret item shows its stats, and the placement help while Shift is held. */
class TurretItemTooltipTest {

    private static List<String> tooltip(TurretItem item) {
        List<Component> lines = new ArrayList<>();
        item.m_7373_(new ItemStack(item), null, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @AfterEach
    void releaseShift() {
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
    }

    @Test
    void tooltipShowsStatsAndAsksForShift() {
        TestGame.boot();
        TurretItem item = (TurretItem) ModItems.TURRET_308.get();
        TurretDefinition definition = item.getDefinition();
        assertEquals(List.of(
                "Automatic rifle turret: steady fire at medium range",
                "Ammo: .308 Winchester rounds",
                "",
                "Range: " + Math.round(definition.range()) + " blocks",
                "Magazine: " + definition.maxAmmoInMag() + " rounds",
                "Rate of fire: " + definition.roundsPerMinute() + " rounds/min",
                "Fire pattern: Single barrel",
                "",
                "Hold Shift for placement help"), tooltip(item));
        assertEquals("Fire pattern: Alternating barrels", tooltip((TurretItem) ModItems.TURRET_556_DUAL.get()).get(6));
    }

    @Test
    void shiftShowsPlacementHelpWithTheBoundKeys() {
        TestGame.boot();
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        List<String> lines = tooltip((TurretItem) ModItems.TURRET_4570_SNIPER.get());
        assertEquals(List.of(
                "",
                "Placement",
                "Use on a block to place the turret there",
                "Sneak or sprint while placing to face straight north, south, east or west",
                "Press V to lock or unlock the placement preview",
                "Press C on a block to check if the turret can hit it; hold to clear the marks",
                "Sneak and use a placed turret to pick it up with its settings"), lines.subList(7, lines.size()));
    }
}
