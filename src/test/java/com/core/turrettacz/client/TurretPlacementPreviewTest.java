/*
 * Drives a test server and client through a held .308 turret item's placement preview. lookFrom
 * puts the item in hand, moves and turns the player and lets 8 ticks pass. press clicks a key
 * mapping and ticks once, and lines counts the segments the last frame drew in one colour. The
 * lock and the reach-check history are read through static getters on TurretPlacementPreviewState,
 * and the check key's held state lives on ModKeyMappings, so each test starts with an empty-handed
 * tick and ends by releasing that key.
 */
package com.core.turrettacz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.TestGame;
import com.core.turrettacz.turret.TurretDefinitions;
import com.core.turrettacz.util.TurretReachabilityHelper.ReachabilityStatus;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A held turret item previews its placement; V locks it, C checks what it could reach. */
class TurretPlacementPreviewTest {
    /**
     * Each test instance starts its own server and player, while the preview lock and history are
     * read through TurretPlacementPreviewState's static getters.
     */
    private final MinecraftServer server = TestGame.startServer();
    private final ServerPlayer player = server.addPlayer("Dev");
    private final Minecraft mc = Minecraft.m_91087_();

    @BeforeEach
    void emptyHanded() {
        server.tickServer(); // not holding a turret: lock and history from earlier tests are cleared
    }

    @AfterEach
    void releaseKeys() {
        // A test that fails while the check key is held would otherwise leave it down, and later
        // checks would be refused until release, as holdingCheckFor40TicksClearsTheHistory shows.
        ModKeyMappings.CHECK_TURRET_PREVIEW_REACH.setDown(false);
    }

    /** Holding a .308 turret item, the player stands at (x, z) and looks (yaw, pitch) for 8 ticks. */
    private void lookFrom(double x, double z, float yaw, float pitch) {
        player.m_21008_(InteractionHand.MAIN_HAND, TestGame.item("turrettacz:turret_308", 1));
        player.m_6034_(x, 0, z);
        player.m_146922_(yaw);
        player.m_146926_(pitch);
        // Eight ticks also outlast the 7-tick window in which a repeated reach check is ignored,
        // so checks taken after each lookFrom are all counted.
        server.runTicks(8);
    }

    private void press(net.minecraft.client.KeyMapping key) {
        key.click();
        // The single tick lets the click be handled before the caller asserts on its result.
        server.tickServer();
    }

    /** Lines drawn by the last frame in the colour (r, g, b). */
    private long lines(int r, int g, int b) {
        List<MultiBufferSource.Vertex> lines = mc.m_91269_().m_110104_().drawn(RenderType.m_110504_());
        // Each line has two vertices, so the matching vertices are halved: 26 vertices in the
        // exact colour count as 13 lines.
        return lines.stream().filter(v -> v.r() == r && v.g() == g && v.b() == b).count() / 2;
    }

    @Test
    void previewShowsValidityAndVLocksIt() {
        // Yaw 0 and pitch 50 from the block centre put the preview at (0, 0, 1), the spot the lock
        // records below.
        lookFrom(0.5, 0.5, 0, 50);
        mc.renderFrame(0.0F);
        assertEquals(13, lines(209, 255, 219), "footprint and aim lane in the valid colour");
        assertEquals(0, lines(255, 204, 204));
        // Only a lower bound is checked for the ring, unlike the exact counts for the footprint
        // and lane.
        assertTrue(lines(71, 224, 234) > 72, "range ring");
        assertFalse(mc.m_91269_().m_110104_().drawn(RenderType.m_110473_(TurretDefinitions.TURRET_308.textureResource())).isEmpty(),
                "translucent ghost turret");

        press(ModKeyMappings.TOGGLE_TURRET_PREVIEW_LOCK);
        assertEquals("Placement preview locked", TestGame.lastMessage(mc.f_91074_));
        assertEquals(new BlockPos(0, 0, 1), TurretPlacementPreviewState.getLockedSpawnPos());
        // After locking, the player turns to yaw 90 and pitch 10, yet the preview stays on the
        // locked spot, which the stone at (0, 1, 1) then blocks.
        lookFrom(0.5, 0.5, 90, 10);
        server.overworld().setBlock(new BlockPos(0, 1, 1), Blocks.f_50069_.defaultBlockState());
        server.tickServer();
        mc.renderFrame(0.0F);
        // The two lines beyond the valid 13 are the cross over the blocked footprint.
        assertEquals(15, lines(255, 204, 204), "blocked: footprint, aim lane and cross in the invalid colour");
        assertEquals(0, lines(209, 255, 219));

        press(ModKeyMappings.TOGGLE_TURRET_PREVIEW_LOCK);
        assertEquals("Placement preview unlocked", TestGame.lastMessage(mc.f_91074_));
        assertNull(TurretPlacementPreviewState.getLockedSpawnPos());
    }

    @Test
    void reachCheckReportsEachStatusWithItsDistanceNewestFirst() {
        lookFrom(0.5, 0.5, 0, 50);
        press(ModKeyMappings.TOGGLE_TURRET_PREVIEW_LOCK); // the turret would stand at (0, 0, 1) facing south
        server.overworld().setBlock(new BlockPos(0, 0, 5), Blocks.f_50069_.defaultBlockState());
        server.overworld().setBlock(new BlockPos(0, 4, 4), Blocks.f_50069_.defaultBlockState());
        // Each row is {z to stand at, yaw, pitch}, looked from x 0.5, and must yield messages[i];
        // the looked-at blocks appear in the history below in reverse order, the stone at (0, 0,
        // 5) being the reachable mark and the one at (0, 4, 4) the elevation case.
        float[][] views = {{3.5F, 0, 45}, {8.5F, 180, 39}, {5.5F, 180, -67}, {55.5F, 0, 45}};
        String[] messages = {"Reachable (3 blocks)", "Line of fire blocked (5 blocks)", "Cannot aim that high or low (4 blocks)", "Out of range (55 blocks)"};
        for (int i = 0; i < views.length; i++) {
            lookFrom(0.5, views[i][0], views[i][1], views[i][2]);
            press(ModKeyMappings.CHECK_TURRET_PREVIEW_REACH);
            assertEquals(messages[i], TestGame.lastMessage(mc.f_91074_));
        }
        // Only press's single tick separates this from the last check, inside the 7-tick window,
        // so no message is added: the 5 are the lock message plus four results.
        press(ModKeyMappings.CHECK_TURRET_PREVIEW_REACH);
        assertEquals(5, mc.f_91074_.getMessages().size(), "a second check within 7 ticks is ignored");
        // Newest first: the out-of-range mark at z 57 leads and the first, reachable mark at (0,
        // 0, 5) comes last.
        assertEquals(List.of(new BlockPos(0, -1, 57), new BlockPos(0, 4, 4), new BlockPos(0, -1, 6), new BlockPos(0, 0, 5)),
                TurretPlacementPreviewState.getReachabilityHistory().stream().map(e -> e.pos()).toList());
        assertEquals(List.of(ReachabilityStatus.OUT_OF_RANGE, ReachabilityStatus.OUT_OF_ELEVATION, ReachabilityStatus.BLOCKED, ReachabilityStatus.REACHABLE),
                TurretPlacementPreviewState.getReachabilityHistory().stream().map(e -> e.status()).toList());
    }

    @Test
    void holdingCheckFor40TicksClearsTheHistory() {
        lookFrom(0.5, 0.5, 0, 50);
        press(ModKeyMappings.CHECK_TURRET_PREVIEW_REACH);
        assertEquals(1, TurretPlacementPreviewState.getReachabilityHistory().size());
        ModKeyMappings.CHECK_TURRET_PREVIEW_REACH.setDown(true);
        // Held without a new click, the key keeps the single mark for 39 ticks; the 40th tick
        // clears it.
        server.runTicks(39);
        assertEquals(1, TurretPlacementPreviewState.getReachabilityHistory().size());
        server.tickServer();
        assertTrue(TurretPlacementPreviewState.getReachabilityHistory().isEmpty());
        assertEquals("Reach check marks cleared", TestGame.lastMessage(mc.f_91074_));
        // These 8 ticks pass the 7-tick repeat window, so the refused check that follows is due to
        // the still-held key alone.
        server.runTicks(8);
        press(ModKeyMappings.CHECK_TURRET_PREVIEW_REACH);
        assertTrue(TurretPlacementPreviewState.getReachabilityHistory().isEmpty(), "no check until the key is released");
        ModKeyMappings.CHECK_TURRET_PREVIEW_REACH.setDown(false);
        server.runTicks(8);
        press(ModKeyMappings.CHECK_TURRET_PREVIEW_REACH);
        assertEquals(1, TurretPlacementPreviewState.getReachabilityHistory().size());
    }
}
