/*
 * Clicks each control on the FILTER and ACCESS tabs of a .308 turret's screen and reads the result
 * back from the server entity. The click helper ticks once after each click so the packet is
 * applied and the screen is redrawn with the new labels. A filter row sets filter and rules
 * together, priority and behaviour cycle through three values, and rule groups toggle bits of the
 * rules but do not leave them at zero. Requests from beyond 8 blocks or from a non-owner change
 * nothing, and a players-only filter shoots a non-owner but spares a zombie.
 */
package com.core.turrettacz.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.core.turrettacz.TestGame;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.network.ChangeFilterPacket;
import com.core.turrettacz.network.ModNetworkHandler;
import com.core.turrettacz.network.TogglePlayerWhitelistPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Each control of the screen sends its packet, the server checks and applies it, and the turret's targeting follows. */
class TurretSettingsScreenTest {
    private final MinecraftServer server = TestGame.startServer();
    private final ServerPlayer dev = server.addPlayer("Dev");
    private final ServerPlayer eve = server.addPlayer("Eve");
    private final AbstractTurretEntity turret = TestGame.placeTurret(dev, "turrettacz:turret_308", new BlockPos(0, -1, 3));

    private void open(String tab) {
        OnScreen.rightClick(server, dev, turret);
        click(tab);
    }

    private void click(String label) {
        OnScreen.click(label);
        server.tickServer();
    }

    @Test
    void filterRowsAndPriorityAndBehaviourCycles() {
        open("FILTER");
        String[] rows = {"PLAYERS", "MOBS", "ALL", "HOSTILES"};
        // Each row gives a filter and a matching rules value: PLAYERS 2 with 4, MOBS 1 with 3, ALL
        // 3 with 7, HOSTILES 0 with 1.
        int[][] filterAndRules = {{2, 4}, {1, 3}, {3, 7}, {0, 1}};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertArrayEquals(filterAndRules[i], new int[] {turret.getTargetFilter(), turret.getTargetRules()}, rows[i]);
        }
        String[] priorities = {"NEAREST", "LOW HEALTH", "EASY LOCK"};
        String[] behaviours = {"BALANCED", "AGGRESSIVE", "GUARD"};
        // Each button is labelled with its current value and a click moves it on by one, so after
        // label i the value is i + 1 wrapped to three: 0 to 1, 1 to 2, 2 back to 0.
        for (int i = 0; i < 3; i++) {
            click(priorities[i]);
            click(behaviours[i]);
            assertEquals((i + 1) % 3, turret.getTargetPriority());
            assertEquals((i + 1) % 3, turret.getBehaviorMode());
        }
    }

    @Test
    void ruleGroupsNeverNonePlayerModeAndWhitelist() {
        open("ACCESS");
        String[] groups = {"Hostile mobs", "Passive mobs", "Hostile mobs", "Players", "Passive mobs", "Players"};
        // Rules read as bits, hostile mobs 1, passive mobs 2, players 4: 2 plus Players gives 6,
        // and the last Players click, which would take 4 to 0, is refused, so 4 stays.
        int[] rules = {1, 3, 2, 6, 4, 4};
        for (int i = 0; i < groups.length; i++) {
            click(groups[i]);
            assertEquals(rules[i], turret.getTargetRules(), "after " + groups[i] + " #" + i);
        }
        // The label matches once '...' is stripped, so the truncated text reaches the
        // whitelist-mode button.
        click("Checked pla");
        assertTrue(turret.usesPlayerWhitelist());
        click("Eve");
        assertTrue(turret.isPlayerWhitelisted(eve.m_20148_()));
        click("Eve");
        assertFalse(turret.isPlayerWhitelisted(eve.m_20148_()));
        // The packet sent straight for the owner's own id leaves him off the whitelist; the
        // assertion follows with no tick.
        ModNetworkHandler.CHANNEL.sendToServer(new TogglePlayerWhitelistPacket(turret.m_19879_(), dev.m_20148_()));
        assertFalse(turret.isPlayerWhitelisted(dev.m_20148_()));
        click("All players");
        assertFalse(turret.usesPlayerWhitelist());
    }

    @Test
    void requestsFromFartherThan8BlocksOrFromANonOwnerAreRefused() {
        AbstractTurretEntity hers = TestGame.placeTurret(eve, "turrettacz:turret_308", new BlockPos(4, -1, 3));
        open("FILTER");
        // At z 12.6 the player is about 9.1 blocks along z from the turret, past the 8-block
        // limit, so both clicks are refused; at 11.4, about 7.9, the filter changes.
        dev.m_6034_(0.5, 0, 12.6);
        click("PLAYERS");
        click("NEAREST");
        assertEquals(0, turret.getTargetFilter());
        assertEquals(0, turret.getTargetPriority());
        dev.m_6034_(0.5, 0, 11.4);
        click("PLAYERS");
        assertEquals(2, turret.getTargetFilter());

        dev.m_6034_(2.5, 0, 3.5);
        // Dev stands about 2 blocks from Eve's turret, so the refusal is for ownership, not
        // distance.
        ModNetworkHandler.CHANNEL.sendToServer(new ChangeFilterPacket(hers.m_19879_(), 2));
        assertEquals(0, hers.getTargetFilter());
        assertEquals("Only the owner can use or change this turret", TestGame.lastMessage(dev));
    }

    @Test
    void playersOnlyShootsANonOwnerPlayerAndIgnoresTheZombie() {
        turret.getInventory().m_6836_(0, TestGame.ammo("tacz:308", 60));
        open("FILTER");
        click("PLAYERS");
        // Escape closes the screen, and the server's menu goes with it.
        OnScreen.screen().keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(server.containerMenu(dev));
        // Eve stands about 9 blocks along z from the turret and the zombie about 8 along x; with
        // 60 rounds and 100 ticks, only Eve takes damage.
        eve.m_6034_(0.5, 0, 12.5);
        LivingEntity zombie = TestGame.spawn(server.overworld(), "minecraft:zombie", -7.5, 0, 3.5, 0);
        server.runTicks(100);
        assertTrue(eve.m_21223_() < eve.m_21233_(), "Eve was shot");
        assertEquals(zombie.m_21233_(), zombie.m_21223_(), "the zombie was left alone");
    }
}
