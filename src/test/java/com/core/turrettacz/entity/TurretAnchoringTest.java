/*
 * Tests how a turret stays on the block it rests on: it moves with a block a piston pushes, and
 * when its support goes it searches straight down first and then to the side. assertAt compares
 * all three coordinates as one string, so a failure shows the whole position. piston builds a
 * block state with a given facing. move shifts the only support block in the second test along row
 * y 9, z 8 by clearing the old spot and filling the new one.
 */
package com.core.turrettacz.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

/** A turret anchored to its support follows a piston push, and the support search below and beside it. */
class TurretAnchoringTest {

    private static void assertAt(double x, double y, double z, Entity e) {
        // Comparing strings makes this an exact match on the double values, with no tolerance.
        assertEquals(x + " " + y + " " + z, e.m_20185_() + " " + e.m_20186_() + " " + e.m_20189_());
    }

    private static BlockState piston(Block block, Direction facing) {
        return block.defaultBlockState().setValue(DirectionalBlock.f_52588_, facing);
    }

    private static void move(ServerLevel level, int fromX, int toX) {
        // The old spot is cleared before the new one is filled, so a move to the same x leaves
        // that block set.
        level.setBlock(new BlockPos(fromX, 9, 8), Blocks.f_50016_.defaultBlockState());
        level.setBlock(new BlockPos(toX, 9, 8), Blocks.f_50069_.defaultBlockState());
    }

    @Test
    void turretRidesAPistonPushedSupportAndRefindsSupportBelowWhenItIsGone() {
        var server = TestGame.startServer();
        ServerLevel level = server.overworld();
        BlockPos block = new BlockPos(2, 0, 3);
        level.setBlock(block, Blocks.f_50069_.defaultBlockState());
        AbstractTurretEntity turret = TestGame.placeTurret(server.addPlayer("Dev"), "turrettacz:turret_308", block);
        server.tickServer();
        // After one tick the turret is centred on top of the block.
        assertAt(2.5, 1.0, 3.5, turret);

        assertTrue(level.pushBlock(block, Direction.EAST));
        server.tickServer();
        // One tick after the push the turret is halfway along, at 3.0, and ten more ticks bring it
        // to 3.5, so it follows the block as it moves rather than jumping.
        assertAt(3.0, 1.0, 3.5, turret);
        server.runTicks(10);
        assertAt(3.5, 1.0, 3.5, turret);

        // The block the turret now rides is removed, leaving it nothing under it, and the next
        // tick drops it to y 0.
        level.setBlock(block.m_122029_(), Blocks.f_50016_.defaultBlockState());
        server.tickServer();
        assertAt(3.5, 0.0, 3.5, turret);
    }

    @Test
    void supportSearchLooksBelowThenBesideFollowsAPushBetweenTicksAndElseStaysPut() {
        var server = TestGame.startServer();
        ServerLevel level = server.overworld();
        AbstractTurretEntity low = TestGame.spawn(level, "turrettacz:turret_308", 0.5, 3, 8.5, 0);
        AbstractTurretEntity high = TestGame.spawn(level, "turrettacz:turret_308", 10.5, 12, 8.5, 0);
        server.runTicks(3);
        // The low turret settles to y 0 within three ticks, while the high one, with nothing found
        // under it, stays at 12.
        assertAt(0.5, 0.0, 8.5, low);
        assertAt(10.5, 12.0, 8.5, high);
        // The new block is one column east and below the high turret, with its top at y 10, so the
        // side search moves the turret onto it.
        level.setBlock(new BlockPos(11, 9, 8), Blocks.f_50069_.defaultBlockState());
        server.tickServer();
        assertAt(11.5, 10.0, 8.5, high);

        // the block moved a step between ticks, pushed by a piston behind it, then pulled by a sticky one ahead:
        // the turret goes with it, not to the west neighbour the plain search would pick
        level.setBlock(new BlockPos(10, 9, 8), piston(Blocks.f_50039_, Direction.EAST));
        move(level, 11, 12);
        server.tickServer();
        // With a piston to the west facing east, the one-block move is taken as a push, and the
        // turret goes to x 12.5.
        assertAt(12.5, 10.0, 8.5, high);
        level.setBlock(new BlockPos(14, 9, 8), piston(Blocks.f_50032_, Direction.WEST));
        move(level, 12, 13);
        // A fresh block to the west of the old spot would catch the plain search, yet the turret
        // still follows the moved block to 13.5.
        level.setBlock(new BlockPos(11, 9, 8), Blocks.f_50069_.defaultBlockState());
        server.tickServer();
        assertAt(13.5, 10.0, 8.5, high);
    }
}
