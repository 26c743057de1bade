/*
 * Tests how a turret's ammo moves from a chest beside it into its slots, from the slots into its
 * magazine, and which stacks count as its ammo. A placed .308 turret draws matching rounds from a
 * chest every 100 ticks, first topping up a partly filled slot and then filling an empty one.
 * consumeAmmo refills an empty magazine with up to 30 rounds taken from the matching slots in
 * order and then fires one. Ammo of another calibre stays where it is. Each test starts its own
 * server.
 */
package com.core.turrettacz.entity;

import static com.core.turrettacz.TestGame.ammo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.TestGame;
import com.core.turrettacz.inventory.TurretMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Resupply from a chest, and the ammo rules: magazine, reload from the slots, valid ammo. */
class TurretAmmoTest {

    @Test
    void chestBesideTheTurretRefillsPartialThenEmptySlotsEvery100Ticks() {
        var server = TestGame.startServer();
        ServerPlayer player = server.addPlayer("Dev");
        AbstractTurretEntity turret = TestGame.placeTurret(player, "turrettacz:turret_308", new BlockPos(4, -1, 0));
        Container slots = turret.getInventory();
        slots.m_6836_(0, ammo("tacz:308", 40));
        // The chest goes in the block next to the turret's placement so that the resupply finds
        // it.
        BlockPos chestPos = new BlockPos(5, 0, 0);
        server.overworld().setBlock(chestPos, Blocks.f_50087_.defaultBlockState());
        Container chest = (Container) server.overworld().m_7702_(chestPos);
        // Rounds of a different calibre sit ahead of the .308 in the chest; they must be passed
        // over and stay there.
        chest.m_6836_(0, ammo("tacz:556x45", 60));
        chest.m_6836_(1, ammo("tacz:308", 48)); // a full stack: the default pack's stack_size for .308

        // Nothing moves before tick 100.
        server.runTicks(99);
        assertEquals(40, slots.m_8020_(0).m_41613_());
        server.tickServer();
        assertEquals(48, slots.m_8020_(0).m_41613_(), "partial slot topped up at tick 100, to the ammo's stack size");
        // The chest gave the 8 rounds that brought slot 0 from 40 to 48.
        assertEquals(40, chest.m_8020_(1).m_41613_());
        // tick 120 loads 30 rounds into the magazine; ticks 200 and 300 top up slot 0, then fill slot 1
        server.runTicks(200);
        // Trace: 30 rounds leave slot 0 at tick 120 (48 to 18), tick 200 takes 30 from the chest
        // to refill it (chest 40 to 10), and tick 300 moves the last 10 into slot 1.
        assertEquals(30, turret.getCurrentAmmo());
        assertEquals(48, slots.m_8020_(0).m_41613_());
        assertEquals(10, slots.m_8020_(1).m_41613_());
        // The total of 88 is the 30 in the magazine plus 48 and 10 in the slots, so getTotalAmmo
        // counts the magazine.
        assertEquals(88, turret.getTotalAmmo());
        assertTrue(chest.m_8020_(1).m_41619_());
        assertEquals(60, chest.m_8020_(0).m_41613_(), "other ammo stays in the chest");
    }

    @Test
    void magazineDrainsThenReloadsFromTheSlots() {
        var server = TestGame.startServer();
        // The turret is spawned rather than placed, so it has no owner and no chest.
        AbstractTurretEntity turret = TestGame.spawn(server.overworld(), "turrettacz:turret_308", 0.5, 0, 3.5, 0);
        Container slots = turret.getInventory();
        slots.m_6836_(0, ammo("tacz:308", 20));
        slots.m_6836_(1, ammo("tacz:556x45", 10));
        slots.m_6836_(2, ammo("tacz:308", 15));
        // 35 is 20 + 15; the 10 rounds of the other calibre in slot 1 are not counted.
        assertEquals(35, turret.getTotalAmmo());

        assertTrue(turret.consumeAmmo());
        // The reload takes all 20 rounds from slot 0 and 10 from slot 2, skips slot 1, and leaves
        // slot 2 with 5.
        assertEquals(29, turret.getCurrentAmmo(), "empty magazine reloads 30 rounds, then fires one");
        assertTrue(slots.m_8020_(0).m_41619_());
        assertEquals(5, slots.m_8020_(2).m_41613_());
        for (int i = 0; i < 29; i++) {
            turret.consumeAmmo();
        }
        // After 29 more shots the magazine is empty; the next reload finds only slot 2's 5 rounds,
        // and one is fired, so 4 remain.
        assertTrue(turret.consumeAmmo());
        assertEquals(4, turret.getCurrentAmmo());
        for (int i = 0; i < 4; i++) {
            turret.consumeAmmo();
        }
        // With both the magazine and the matching slots empty, consumeAmmo returns false.
        assertFalse(turret.consumeAmmo());
        assertEquals(0, turret.getTotalAmmo());
        assertEquals(10, slots.m_8020_(1).m_41613_(), "other ammo never loaded");
    }

    @Test
    void onlyTheTurretsOwnAmmoIsValidAndTakenByItsSlots() {
        var server = TestGame.startServer();
        ServerPlayer player = server.addPlayer("Dev");
        AbstractTurretEntity turret = TestGame.spawn(server.overworld(), "turrettacz:turret_4570_sniper", 0.5, 0, 3.5, 0);
        ItemStack own = ammo("tacz:45_70", 5);
        ItemStack other = ammo("tacz:308", 5);
        ItemStack notAmmo = TestGame.item("turrettacz:turret_308", 1);
        assertTrue(turret.isValidAmmo(own));
        assertFalse(turret.isValidAmmo(other));
        assertFalse(turret.isValidAmmo(notAmmo));
        // ItemStack.f_41583_ is rejected as well.
        assertFalse(turret.isValidAmmo(ItemStack.f_41583_));

        // The slot checks below run only after setTurretEntity has linked this turret to the menu.
        TurretMenu menu = new TurretMenu(1, player.m_150109_(), turret.getInventory(), new SimpleContainerData(6), turret.m_19879_());
        menu.setTurretEntity(turret);
        // Slots 0 to 2 accept or reject the same stacks that isValidAmmo does.
        assertTrue(menu.m_38853_(0).m_5857_(own));
        assertFalse(menu.m_38853_(1).m_5857_(other));
        assertFalse(menu.m_38853_(2).m_5857_(notAmmo));
    }
}
