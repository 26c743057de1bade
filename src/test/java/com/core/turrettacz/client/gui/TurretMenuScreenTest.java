/*
 * Exercises the turret menu from both ends. A non-owner's right-click is refused with no menu on
 * either side, while the owner's opens a TurretMenu whose values mirror the server entity. Tabs
 * decide which slots are visible and clickable, ammo slots take only the turret's own ammo, and
 * shift-clicks move stacks between inventory, hotbar and ammo slots. Slots are clicked at screen
 * coordinates through OnScreen.clickSlot, and the results are read from the server's container or
 * menu.
 */
package com.core.turrettacz.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.core.turrettacz.TestGame;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.inventory.TurretMenu;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The owner's right-click opens the turret's menu and screen; the ammo slots and shift-clicks follow the menu's rules. */
class TurretMenuScreenTest {
    private final MinecraftServer server = TestGame.startServer();
    private final ServerPlayer dev = server.addPlayer("Dev");
    private final ServerPlayer eve = server.addPlayer("Eve");
    /**
     * Both tests use this .308 turret, whose ammo is tacz:308.
     */
    private final AbstractTurretEntity turret = TestGame.placeTurret(dev, "turrettacz:turret_308", new BlockPos(0, -1, 3));

    @Test
    void ownerOpensTheScreenWithTheTurretsStateNonOwnerIsRefused() {
        // Eve's turret, 4 blocks along x, is the one Dev is refused on.
        AbstractTurretEntity hers = TestGame.placeTurret(eve, "turrettacz:turret_308", new BlockPos(4, -1, 3));
        turret.getInventory().m_6836_(0, TestGame.ammo("tacz:308", 40));
        OnScreen.rightClick(server, dev, hers);
        // Neither a client screen nor a server menu exists after the refusal.
        assertNull(Minecraft.m_91087_().f_91080_);
        assertNull(server.containerMenu(dev));
        assertEquals("Only the owner can use or change this turret", TestGame.lastMessage(dev));

        // No tick is needed before this interaction, since the server has already ticked, so one
        // tick after it opens the screen.
        dev.interactOn(turret, InteractionHand.MAIN_HAND);
        server.tickServer();
        TurretMenu menu = OnScreen.screen().getMenu();
        // The menu holds the client-side entity with the same id, so assertSame compares against
        // the client level's lookup.
        assertSame(Minecraft.m_91087_().f_91073_.m_6815_(turret.m_19879_()), menu.getTurretEntity());
        // A reserve of 40 is the stack put into ammo slot 0.
        assertEquals(List.of(turret.getCurrentAmmo(), 40, turret.getMaxAmmo(), turret.getTargetFilter(), turret.getTargetRules(), turret.getPlayerTargetMode()),
                List.of(menu.getCurrentAmmo(), menu.getReserveAmmo(), menu.getMaxAmmo(), menu.getTargetFilter(), menu.getTargetRules(), menu.getPlayerTargetMode()));
        assertNotNull(OnScreen.find(turret.getCurrentAmmo() + " / " + turret.getMaxAmmo()));
        assertNotNull(OnScreen.find("40"));

        // Tabs: the access tab hides every slot (a click there takes nothing), the filter tab only the ammo slots.
        OnScreen.click("ACCESS");
        assertNotNull(OnScreen.find("ACCESS AND TARGETS"));
        assertFalse(menu.areAmmoSlotsVisible() || menu.arePlayerSlotsVisible());
        OnScreen.clickSlot(0);
        // With the slots hidden, clicking where slot 0 would be leaves the cursor empty.
        assertTrue(server.containerMenu(dev).getCarried().m_41619_());
        OnScreen.click("FILTER");
        assertNotNull(OnScreen.find("TARGET FILTER"));
        assertTrue(!menu.areAmmoSlotsVisible() && menu.arePlayerSlotsVisible());
        OnScreen.click("AMMO");
        assertTrue(menu.areAmmoSlotsVisible());
    }

    @Test
    void ammoSlotsTakeOnlyThisTurretsAmmoAndShiftClickMovesBothWays() {
        Inventory inventory = dev.m_150109_();
        SimpleContainer ammo = turret.getInventory();
        inventory.m_6836_(9, TestGame.ammo("tacz:556x45", 30)); // menu slot 3
        inventory.m_6836_(10, TestGame.ammo("tacz:308", 30)); // menu slot 4
        OnScreen.rightClick(server, dev, turret);

        // The 5.56 stack picked up from slot 3 is refused by ammo slot 0, and clicking slot 3
        // again puts all 30 back.
        OnScreen.clickSlot(3);
        OnScreen.clickSlot(0);
        assertTrue(ammo.m_8020_(0).m_41619_());
        OnScreen.clickSlot(3);
        assertEquals(30, inventory.m_8020_(9).m_41613_());

        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            OnScreen.clickSlot(3); // not this turret's ammo: main inventory -> hotbar
            // The moved stack is identified by its AmmoId tag in hotbar index 0.
            assertEquals("tacz:556x45", inventory.m_8020_(0).m_41783_().m_128461_("AmmoId"));
            OnScreen.clickSlot(4); // .308 -> first ammo slot
            assertEquals(30, ammo.m_8020_(0).m_41613_());
            // Shift-clicking out of an ammo slot fills the hotbar from its end, so the stack lands
            // in inventory index 8.
            OnScreen.clickSlot(0); // and back, from the end of the hotbar
            assertTrue(ammo.m_8020_(0).m_41619_());
            assertEquals(30, inventory.m_8020_(8).m_41613_());
        } finally {
            InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
        // Menu slot 38 shows inventory index 8, where the .308 went back; a plain click picks it
        // up and a click on ammo slot 1 drops all 30.
        OnScreen.clickSlot(38);
        OnScreen.clickSlot(1);
        assertEquals(30, ammo.m_8020_(1).m_41613_());
        // After a tick the client's menu shows the same stack in slot 1 and the same reserve as
        // the server entity.
        server.tickServer();
        assertEquals(30, OnScreen.screen().getMenu().m_38853_(1).m_7993_().m_41613_());
        assertEquals(turret.getReserveAmmo(), OnScreen.screen().getMenu().getReserveAmmo());
    }
}
