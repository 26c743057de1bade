/*
 * Boots the game with the debug log switched on. It then changes a turret's filter, lets the
 * turret resupply from a chest and picks the turret up. After stopping the server it checks that
 * the log records each step and the start and end of the session.
 */
package com.core.turrettacz;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.network.ChangeFilterPacket;
import com.core.turrettacz.network.ModNetworkHandler;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** With -Dturrettacz.debugLog=true the mod writes its session and turret events to logs/turrettacz_debug.log. */
class DebugLogTest {
    /**
     * Relative path, resolved against the working directory of the test JVM.
     */
    private static final Path LOG = Path.of("logs", "turrettacz_debug.log");

    static {
        System.setProperty("turrettacz.debugLog", "true"); // before the boot loads TurretLogger
    }

    /**
     * Runs once after the class; deleteIfExists also passes when the log was never written.
     */
    @AfterAll
    static void removeLog() throws Exception {
        Files.deleteIfExists(LOG);
    }

    @Test
    void debugLogRecordsTheSessionAndTurretEvents() throws Exception {
        var server = TestGame.startServer();
        ServerPlayer player = server.addPlayer("Dev");
        AbstractTurretEntity turret = TestGame.placeTurret(player, "turrettacz:turret_308", new BlockPos(0, -1, 2));
        BlockPos chest = turret.m_20183_().m_122029_();
        server.overworld().setBlock(chest, Blocks.f_50087_.defaultBlockState());
        ((Container) server.overworld().m_7702_(chest)).m_6836_(0, TestGame.ammo("tacz:308", 20));

        ModNetworkHandler.CHANNEL.sendToServer(new ChangeFilterPacket(turret.m_19879_(), AbstractTurretEntity.FILTER_MOBS_ONLY));
        // 100 ticks give the turret time to pull the 20 rounds from the chest beside it.
        server.runTicks(100);
        player.setSneaking(true);
        player.interactOn(turret, InteractionHand.MAIN_HAND);
        // The server is stopped before the file is read, because the stopping and session-ended
        // lines are among the expected ones.
        server.stop();

        String log = Files.readString(LOG);
        // Fragments starting with ']' match only text that follows a closing bracket, so they need
        // the logger's bracketed prefix.
        for (String line : new String[] {"TURRETTACZ DEBUG LOG - Session started", "] TurretTACZ mod loaded",
                "[Turret] Target filter changed: mobs", "[Turret] Resupply: +20 ammo from container " + chest,
                "[Turret] Picked up by Dev", "] Server stopping", "] Session ended"}) {
            assertTrue(log.contains(line), line + " in\n" + log);
        }
    }
}
