/*
 * Tests the targeting settings of AbstractTurretEntity on a test server. The checks cover how
 * filter presets and rule bits map onto each other, which entities canEngageTarget accepts under
 * the owner, whitelist and hostility rules, and that a wall stops fire. They also check which of
 * two zombies each priority mode picks and how each behaviour mode scales the turn per tick. The
 * spawn helper puts a mob at y 0 with yaw 0, and each test builds its own server and turret.
 */
package com.core.turrettacz.entity;

import static com.core.turrettacz.entity.AbstractTurretEntity.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Targeting rules of AbstractTurretEntity: who is engaged, which target is picked, modes, line of sight (barrels: AutomaticDefenceTest). */
class TurretTargetingRulesTest {

    private static LivingEntity spawn(MinecraftServer server, String type, double x, double z) {
        return TestGame.spawn(server.overworld(), type, x, 0.0D, z, 0.0F);
    }

    @Test
    void filterPresetsAndRuleBitsFollowEachOther() {
        AbstractTurretEntity turret = TestGame.placeTurret(TestGame.startServer().addPlayer("Dev"),
                "turrettacz:turret_308", new BlockPos(0, -1, 2));
        int h = TARGET_RULE_HOSTILES, p = TARGET_RULE_PASSIVES, pl = TARGET_RULE_PLAYERS;
        // Each preset sets exactly its rule bits, and setting those bits directly maps back to the
        // same preset.
        for (int[] presetRules : new int[][] {{FILTER_MOBS_ONLY, h | p}, {FILTER_PLAYERS_ONLY, pl},
                {FILTER_ALL, h | p | pl}, {FILTER_HOSTILES_ONLY, h}}) {
            turret.setTargetFilter(presetRules[0]);
            assertEquals(presetRules[1], turret.getTargetRules());
            turret.setTargetRules(presetRules[1]);
            assertEquals(presetRules[0], turret.getTargetFilter());
        }
        turret.setTargetRules(p | pl);
        // Passives plus players matches no preset, so the filter reads as custom.
        assertEquals(FILTER_CUSTOM, turret.getTargetFilter());
        turret.setTargetFilter(FILTER_CUSTOM); // keeps the rules
        assertEquals(p | pl, turret.getTargetRules());
        turret.setTargetRules(0); // never none
        // Clearing every rule bit falls back to hostiles only.
        assertEquals(h, turret.getTargetRules());
        turret.setPlayerTargetMode(PLAYER_TARGET_MODE_WHITELIST);
        // Choosing whitelist mode alone moves the filter to custom.
        assertEquals(FILTER_CUSTOM, turret.getTargetFilter());
    }

    @Test
    void engagesByRulesOwnerWhitelistAndHostility() {
        var server = TestGame.startServer();
        ServerPlayer owner = server.addPlayer("Dev");
        ServerPlayer other = server.addPlayer("Other");
        other.m_6034_(4.5D, 0.0D, 8.5D);
        AbstractTurretEntity turret = TestGame.armedTurret(owner, "turrettacz:turret_308", 0);
        LivingEntity zombie = spawn(server, "minecraft:zombie", 0.5D, 10.5D);
        LivingEntity pig = spawn(server, "minecraft:pig", -3.5D, 8.5D);
        // Under the default filter only the zombie qualifies; the pig and the other player are
        // passed over.
        assertTrue(turret.canEngageTarget(zombie));
        assertFalse(turret.canEngageTarget(pig));
        assertFalse(turret.canEngageTarget(other));

        turret.setTargetFilter(FILTER_ALL);
        assertTrue(turret.canEngageTarget(pig));
        assertTrue(turret.canEngageTarget(other));
        // The owner is excluded even when every rule is on.
        assertFalse(turret.canEngageTarget(owner));
        turret.setPlayerTargetMode(PLAYER_TARGET_MODE_WHITELIST); // checked players only
        assertFalse(turret.canEngageTarget(other));
        turret.togglePlayerWhitelist(other.m_20148_());
        turret.togglePlayerWhitelist(owner.m_20148_());
        // Both players are now on the whitelist: the other player becomes a target, but the owner
        // stays excluded.
        assertTrue(turret.canEngageTarget(other));
        assertFalse(turret.canEngageTarget(owner));

        turret.setTargetFilter(FILTER_PLAYERS_ONLY);
        assertFalse(turret.canEngageTarget(zombie));
        turret.setTargetFilter(FILTER_HOSTILES_ONLY);
        ((Mob) pig).m_6710_(other); // a passive attacking someone counts as hostile
        assertTrue(turret.canEngageTarget(pig));
    }

    @Test
    void aWallInTheLineOfSightStopsFiring() {
        var server = TestGame.startServer();
        ServerLevel level = server.overworld();
        AbstractTurretEntity turret = TestGame.armedTurret(server.addPlayer("Dev"), "turrettacz:turret_308", 0);
        LivingEntity zombie = spawn(server, "minecraft:zombie", 0.5D, 10.5D);
        // Three blocks stacked at x 0, z 6 stand between the turret and the zombie at z 10.5.
        for (int y = 0; y < 3; y++) {
            level.setBlock(new BlockPos(0, y, 6), Blocks.f_50069_.defaultBlockState());
        }
        assertFalse(turret.canEngageTarget(zombie));
        server.runTicks(60);
        // For 60 ticks no shot is fired and the zombie's two compared readings stay equal.
        assertEquals(0, turret.getShotSequence());
        assertEquals(zombie.m_21233_(), zombie.m_21223_());
        for (int y = 0; y < 3; y++) {
            level.setBlock(new BlockPos(0, y, 6), Blocks.f_50016_.defaultBlockState());
        }
        server.runTicks(60);
        // Once the wall is gone, shots are fired and the zombie's reading drops.
        assertTrue(turret.getShotSequence() > 0);
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }

    @Test
    void priorityModesPickBetweenTwoZombies() {
        var server = TestGame.startServer();
        AbstractTurretEntity turret = TestGame.placeTurret(server.addPlayer("Dev"), "turrettacz:turret_308", new BlockPos(0, -1, 2));
        LivingEntity beside = spawn(server, "minecraft:zombie", 3.5D, 3.0D); // near, 90 degrees off the aim
        LivingEntity ahead = spawn(server, "minecraft:zombie", 0.5D, 16.5D); // far, straight ahead
        int[] modes = {TARGET_PRIORITY_NEAREST, TARGET_PRIORITY_EASY_LOCK, TARGET_PRIORITY_LOW_HEALTH, TARGET_PRIORITY_LOW_HEALTH};
        // Nearest picks the close zombie and easy lock the one straight ahead. Low health picks
        // the close one while both readings are equal, and picks the one ahead once it is set to
        // 1.0 before the last mode.
        LivingEntity[] picks = {beside, ahead, beside, ahead};
        for (int i = 0; i < modes.length; i++) {
            if (i == 3) {
                ahead.m_21153_(1.0F);
            }
            turret.setTargetPriority(modes[i]);
            // One tick per mode lets the turret pick its target again before the check.
            server.tickServer();
            // assertSame requires the very entity returned by m_5448_, not just an equal one.
            assertSame(picks[i], turret.m_5448_(), "priority " + modes[i]);
        }
    }

    @Test
    void behaviourModesSetTheTurnSpeed() {
        var server = TestGame.startServer();
        AbstractTurretEntity turret = TestGame.placeTurret(server.addPlayer("Dev"), "turrettacz:turret_308", new BlockPos(0, -1, 2));
        // The zombie sits far off the turret's aim, so the turret is still turning on each of the
        // three ticks and each tick's turn equals the full per-tick limit.
        spawn(server, "minecraft:zombie", 12.5D, 2.5D);
        float speed = turret.getDefinition().rotationSpeed();
        int[] modes = {BEHAVIOR_MODE_BALANCED, BEHAVIOR_MODE_AGGRESSIVE, BEHAVIOR_MODE_GUARD};
        // Balanced turns at the definition's speed, aggressive at 1.12 times it and guard at 0.92
        // times it.
        float[] turns = {speed, speed * 1.12F, speed * 0.92F};
        for (int i = 0; i < modes.length; i++) {
            float yaw = turret.getCurrentYaw();
            turret.setBehaviorMode(modes[i]);
            server.tickServer();
            // The yaw change over one tick must match within 1.0E-4.
            assertEquals(turns[i], Math.abs(turret.getCurrentYaw() - yaw), 1.0E-4F, "mode " + modes[i]);
        }
    }
}
