/*
 * Places turrets with the item's right-click and checks where each one lands, which way it faces,
 * which settings it takes from the item's tag and how the stack count changes. It covers the top
 * face, a side face, the yaw snap when sneaking or sprinting, the 2×2 mortar and creative mode,
 * and two refused placements.
 */
package com.core.turrettacz;

import static com.core.turrettacz.entity.AbstractTurretEntity.BEHAVIOR_MODE_GUARD;
import static com.core.turrettacz.entity.AbstractTurretEntity.TARGET_RULE_PASSIVES;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.entity.AbstractTurretEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Right-clicking a block face with a turret item places the turret on the adjacent block. */
class TurretPlacementTest {

    /** The n-th turret in the level stands at (x, 0, z) facing yaw. */
    private static AbstractTurretEntity turret(ServerLevel level, int n, double x, double z, float yaw) {
        // n counts turrets in the order they were added to the level, so the checks must follow
        // the placements in sequence.
        AbstractTurretEntity turret = TestGame.all(level, AbstractTurretEntity.class).get(n);
        assertEquals(0.0D, turret.m_20182_().m_82554_(new Vec3(x, 0.0D, z)), 1.0E-6D);
        assertEquals(yaw, turret.m_146908_(), 1.0E-4F);
        return turret;
    }

    @Test
    void rightClickPlacesAnOwnedTurretFromTheItem() {
        var server = TestGame.startServer();
        ServerPlayer player = server.addPlayer("Dev");
        ServerLevel level = server.overworld();
        ItemStack stack = TestGame.item("turrettacz:turret_308", 3);
        stack.m_41784_().m_128405_("TargetRules", TARGET_RULE_PASSIVES);
        stack.m_41784_().m_128405_("BehaviorMode", BEHAVIOR_MODE_GUARD);
        stack.m_41784_().m_128405_("CurrentAmmo", 12);
        player.m_146922_(37.0F);
        // Clicking the top of (0, -1, 4) puts the turret on the centre of (0, 0, 4), which is
        // (0.5, 0, 4.5), facing the player's 37 degrees.
        assertEquals(InteractionResult.CONSUME, TestGame.useOnTop(player, stack, new BlockPos(0, -1, 4)));
        AbstractTurretEntity placed = turret(level, 0, 0.5D, 4.5D, 37.0F);
        assertTrue(placed.isOwnedBy(player));
        assertEquals(TARGET_RULE_PASSIVES, placed.getTargetRules());
        assertEquals(BEHAVIOR_MODE_GUARD, placed.getBehaviorMode());
        assertEquals(12, placed.getCurrentAmmo());
        // One item was used, so 3 becomes 2.
        assertEquals(2, stack.m_41613_());

        // on the west face of a block: the block beside it; sneaking or sprinting snaps the yaw to 90 degrees
        BlockPos wall = new BlockPos(6, 0, 8);
        level.setBlock(wall, Blocks.f_50069_.defaultBlockState());
        player.setSneaking(true);
        player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(6.0D, 0.5D, 8.5D), Direction.WEST, wall, false));
        // The west face of (6, 0, 8) puts the turret on (5, 0, 8), centre (5.5, 8.5); sneaking
        // with yaw 37 snaps to the nearest multiple of 90, which is 0.
        turret(level, 1, 5.5D, 8.5D, 0.0F);
        player.setSneaking(false);
        player.setSprinting(true);
        player.m_146922_(130.0F);
        TestGame.useOnTop(player, stack, new BlockPos(10, -1, 0));
        // Sprinting with yaw 130 snaps to 90, the nearer multiple (40 away, against 50 for 180).
        turret(level, 2, 10.5D, 0.5D, 90.0F);
        assertEquals(0, stack.m_41613_());

        // the 2x2 mortar stands on the corner of its footprint; creative keeps the item
        player.setCreative(true);
        ItemStack mortar = TestGame.item("turrettacz:81_mm_mortar_turret", 1);
        TestGame.useOnTop(player, mortar, new BlockPos(20, -1, 0));
        // The footprint covers x 20–21 and z 0–1, so the mortar stands on their shared corner (21,
        // 1); sprinting with yaw 130 still gives 90.
        turret(level, 3, 21.0D, 1.0D, 90.0F);
        assertEquals(1, mortar.m_41613_());
        player.setCreative(false);

        // refused where a block or an entity fills the space
        level.setBlock(new BlockPos(30, 1, 0), Blocks.f_50069_.defaultBlockState());
        TestGame.spawn(level, "minecraft:zombie", 40.5D, 0.0D, 0.5D, 0.0F);
        ItemStack more = TestGame.item("turrettacz:turret_308", 2);
        // A block at (30, 1, 0) blocks the spot above (30, -1, 0), and the zombie on (40, 0, 0)
        // blocks the second spot; a refused placement costs no item and adds no turret.
        assertEquals(InteractionResult.FAIL, TestGame.useOnTop(player, more, new BlockPos(30, -1, 0)));
        assertEquals(InteractionResult.FAIL, TestGame.useOnTop(player, more, new BlockPos(40, -1, 0)));
        assertEquals(2, more.m_41613_());
        assertEquals(4, TestGame.all(level, AbstractTurretEntity.class).size());
    }
}
