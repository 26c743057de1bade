/*
 * Checks that a turret's state survives three round trips: an owner's sneak-click pickup followed
 * by placing the item again, the item dropped when it is killed, and saving and rebuilding the
 * entity through EntityType.create. configure sets a dual turret to values that differ from its
 * defaults, and state turns those values into a list, so before and after can be compared in one
 * assertEquals. roundTrip saves a turret to a tag and builds a new entity from it. The last test
 * also round-trips the mortar's own settings.
 */
package com.core.turrettacz.entity;

import static com.core.turrettacz.TestGame.ammo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.TestGame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Pick up and drops, save and load: the turret's state survives as item NBT and as entity NBT. */
class TurretPickupAndSaveTest {

    /** Slots, ammo, settings, whitelist, owner and next barrel of a dual turret set to non-default values. */
    private static void configure(AbstractTurretEntity turret, UUID owner) {
        // Slot 1 gets 50 rounds, and one consumeAmmo loads the magazine from it and fires once, so
        // both the magazine and the slot hold values other than their defaults.
        turret.getInventory().m_6836_(1, ammo("tacz:556x45", 50));
        turret.consumeAmmo();
        // Passives plus players matches no preset, so the filter has to stay custom to hold these
        // rule bits.
        turret.setTargetFilter(AbstractTurretEntity.FILTER_CUSTOM);
        turret.setTargetRules(AbstractTurretEntity.TARGET_RULE_PASSIVES | AbstractTurretEntity.TARGET_RULE_PLAYERS);
        turret.setPlayerTargetMode(AbstractTurretEntity.PLAYER_TARGET_MODE_WHITELIST);
        turret.setTargetPriority(AbstractTurretEntity.TARGET_PRIORITY_LOW_HEALTH);
        turret.setBehaviorMode(AbstractTurretEntity.BEHAVIOR_MODE_GUARD);
        turret.setPlayerWhitelist(List.of(new UUID(1, 2)));
        turret.setOwner(owner, "Dev");
        // This moves the next barrel off its default, and state reads it back with
        // peekBarrelIndexForShot.
        turret.selectBarrelIndexForShot();
    }

    private static List<Object> state(AbstractTurretEntity t) {
        List<Object> state = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ItemStack stack = t.getInventory().m_8020_(i);
            // Each slot becomes one string of its m_41613_ and m_41783_ values, so two lists match
            // only if every slot matches on both.
            state.add(stack.m_41613_() + " " + stack.m_41783_());
        }
        // The order of this list is part of the comparison, so the same turret state must always
        // be read in the same order.
        state.addAll(List.of(t.getCurrentAmmo(), t.getTargetFilter(), t.getTargetRules(), t.getPlayerTargetMode(),
                t.getTargetPriority(), t.getBehaviorMode(), t.getPlayerWhitelist(), t.getOwnerUUID(), t.getOwnerName(),
                t.peekBarrelIndexForShot()));
        return state;
    }

    @Test
    void ownerSneakClickPicksTheTurretUpAndPlacingItRestoresIt() {
        var server = TestGame.startServer();
        ServerPlayer player = server.addPlayer("Dev");
        BlockPos ground = new BlockPos(3, -1, 0);
        AbstractTurretEntity turret = TestGame.placeTurret(player, "turrettacz:turret_556_dual", ground);
        configure(turret, player.m_20148_());
        // The state is read before the pickup, while the turret still exists.
        List<Object> before = state(turret);

        player.setSneaking(true);
        player.interactOn(turret, InteractionHand.MAIN_HAND);
        // The tick after the sneak-click removes the entity, so no turret is left in the level.
        server.tickServer();
        assertTrue(TestGame.all(server.overworld(), AbstractTurretEntity.class).isEmpty());
        ItemStack item = player.m_21205_();
        assertEquals(turret.createPickupItemStack().m_41720_(), item.m_41720_());
        // The item tag keeps the owner's UUID under the key "Owner".
        assertEquals(player.m_20148_(), item.m_41783_().m_128342_("Owner"));

        player.setSneaking(false);
        TestGame.useOnTop(player, item, ground);
        AbstractTurretEntity placed = TestGame.all(server.overworld(), AbstractTurretEntity.class).get(0);
        assertEquals(before, state(placed));
        // Placing the turret uses up the one item.
        assertTrue(item.m_41619_());
    }

    @Test
    void killedTurretDropsItsItemUnlessTheKillerIsCreative() {
        var server = TestGame.startServer();
        ServerLevel level = server.overworld();
        ServerPlayer owner = server.addPlayer("Dev");
        ServerPlayer raider = server.addPlayer("Raider");
        AbstractTurretEntity turret = TestGame.placeTurret(owner, "turrettacz:turret_308", new BlockPos(3, -1, 0));
        turret.getInventory().m_6836_(0, ammo("tacz:308", 12));
        // The loop strikes for 20 until the turret dies, so the number of hits depends on its
        // health.
        while (turret.m_6084_()) {
            raider.attack(turret, 20.0F);
        }
        List<ItemEntity> drops = TestGame.all(level, ItemEntity.class);
        assertEquals(1, drops.size());
        ItemStack drop = drops.get(0).m_32055_();
        assertEquals(TestGame.item("turrettacz:turret_308", 1).m_41720_(), drop.m_41720_());
        assertEquals(owner.m_20148_(), drop.m_41783_().m_128342_("Owner"));
        // The drop keeps the slot contents in its tag under Inventory and then Slot0, with the
        // same 12 rounds.
        assertEquals(12, ItemStack.m_41712_(drop.m_41783_().m_128469_("Inventory").m_128469_("Slot0")).m_41613_());

        raider.setCreative(true);
        AbstractTurretEntity second = TestGame.placeTurret(owner, "turrettacz:turret_308", new BlockPos(8, -1, 0));
        while (second.m_6084_()) {
            raider.attack(second, 20.0F);
        }
        // The count is still 1 only because the first drop is still in the level; the second
        // turret added nothing.
        assertEquals(1, TestGame.all(level, ItemEntity.class).size(), "no drop for a creative killer");
    }

    @Test
    void saveAndLoadKeepsTheTurretAndMortarState() {
        var server = TestGame.startServer();
        ServerLevel level = server.overworld();
        AbstractTurretEntity turret = TestGame.spawn(level, "turrettacz:turret_556_dual", 2.5, 0, 0.5, 90);
        // A random owner is enough here, since no player has to pick the turret up.
        configure(turret, UUID.randomUUID());
        ItemStack gun = TestGame.item("tacz:modern_kinetic_gun", 1);
        gun.m_41784_().m_128359_("GunId", "tacz:m4a1");
        turret.setGun(gun);
        turret.aimAtRawRotation(40.0F, 12.0F);
        // Aiming and then smoothing moves the current yaw and pitch away from their spawn values,
        // so the comparison after the round trip is not trivially equal.
        turret.smoothRotation();

        AbstractTurretEntity loaded = roundTrip(turret, level);
        assertEquals(state(turret), state(loaded));
        assertEquals(List.of(turret.getCurrentYaw(), turret.getCurrentPitch(), "tacz:m4a1"),
                List.of(loaded.getCurrentYaw(), loaded.getCurrentPitch(), loaded.getGun().m_41783_().m_128461_("GunId")));
        assertTrue(loaded.getCurrentYaw() != 0.0F && loaded.hasGun());

        Turret81MmMortarEntity mortar = TestGame.spawn(level, "turrettacz:81_mm_mortar_turret", 8.5, 0, 0.5, 0);
        mortar.setConfiguredMinRange(28);
        mortar.setStrikeTarget(40, -12);
        mortar.setSalvoSize(5);
        // Flipping the flag makes the test independent of its default.
        mortar.setAutoFireEnabled(!mortar.isAutoFireEnabled());
        Turret81MmMortarEntity copy = (Turret81MmMortarEntity) roundTrip(mortar, level);
        assertEquals(List.of(28, true, 40, -12, 5, mortar.isAutoFireEnabled()),
                List.of(copy.getConfiguredMinRange(), copy.hasStrikeTarget(), copy.getStrikeTargetX(),
                        copy.getStrikeTargetZ(), copy.getSalvoSize(), copy.isAutoFireEnabled()));
    }

    private static AbstractTurretEntity roundTrip(AbstractTurretEntity turret, ServerLevel level) {
        CompoundTag tag = new CompoundTag();
        // save has to return true, otherwise the tag is not written.
        assertTrue(turret.save(tag));
        // EntityType.create picks the entity type from the tag; an empty result fails the test
        // through orElseThrow.
        return (AbstractTurretEntity) EntityType.create(tag, level).orElseThrow();
    }
}
