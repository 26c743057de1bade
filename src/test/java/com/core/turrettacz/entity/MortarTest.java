/*
 * Tests the mortar by sending it the same network packets its screen sends, from a test server,
 * and then reading its state back. Every test first calls placeMortar, which starts a fresh server
 * and sets the shared fields server, player and mortar that send, fire and the assertions read, so
 * it must run before anything else. The fire helper turns a trigger packet into either null for an
 * accepted mission or the text of the refusal. The tests cover auto fire, strike status labels,
 * refusal messages, the bounds on salvo and safe range, and the settings a picked-up mortar
 * carries in its item tag.
 */
package com.core.turrettacz.entity;

import static com.core.turrettacz.TestGame.ammo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.TestGame;
import com.core.turrettacz.network.ChangeMortarFireModePacket;
import com.core.turrettacz.network.ChangeMortarMinRangePacket;
import com.core.turrettacz.network.ChangeMortarSalvoPacket;
import com.core.turrettacz.network.ModNetworkHandler;
import com.core.turrettacz.network.SetMortarStrikeTargetPacket;
import com.core.turrettacz.network.TriggerMortarFireMissionPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The mortar: auto fire, and the fire-control rules the screen's packets rest on (the panel itself: MortarScreenTest). */
class MortarTest {
    /**
     * Item id of the mortar's ammo, used both to load shells and to reload between checks.
     */
    private static final String SHELL = "turrettacz:81mm_mortar_shell";

    /**
     * These three fields are null until placeMortar runs and are replaced by each call to it.
     */
    private MinecraftServer server;
    private ServerPlayer player;
    private Turret81MmMortarEntity mortar;

    /** The player places a mortar on the ground at (0, -1, 2): it stands at (1, 0, 3) facing +Z. */
    private void placeMortar(int shells) {
        server = TestGame.startServer();
        player = server.addPlayer("Dev");
        // The cast fails with a ClassCastException if that turret id does not create the mortar
        // entity.
        mortar = (Turret81MmMortarEntity) TestGame.placeTurret(player, "turrettacz:81_mm_mortar_turret", new BlockPos(0, -1, 2));
        // Zero skips the inventory write, so placeMortar(0) leaves the mortar with no shells.
        if (shells > 0) {
            mortar.getInventory().m_6836_(0, ammo(SHELL, shells));
        }
        // One tick runs before any packet is sent, so each test starts from a mortar that has been
        // ticked once.
        server.tickServer();
    }

    private static void send(Object packet) {
        // The assertions read the mortar right after each send, so the tests depend on the packet
        // being handled before this call returns.
        ModNetworkHandler.CHANNEL.sendToServer(packet);
    }

    private String fire() {
        // A refusal shows up as a new chat message, so the count is taken before the trigger to
        // tell a new message from an old one.
        int before = player.getMessages().size();
        send(new TriggerMortarFireMissionPacket(mortar.m_19879_()));
        // No new message means the mission was accepted, and null is returned; otherwise the
        // newest message is the refusal.
        return player.getMessages().size() == before ? null : TestGame.lastMessage(player);
    }

    @Test
    void autoFireEngagesHostilesBeyondTheSafeRangeUnderOpenSkyOnly() {
        placeMortar(5);
        ServerLevel level = server.overworld();
        int id = mortar.m_19879_();
        // Three +4 steps from the default safe range end at 28.
        for (int i = 0; i < 3; i++) {
            send(new ChangeMortarMinRangePacket(id, 4));
        }
        assertEquals(28, mortar.getConfiguredMinRange());
        // The mortar stands at (1, 0, 3), so this zombie is about 23 blocks away, inside the
        // 28-block safe range, and the second zombie is about 33 blocks away, beyond it.
        LivingEntity near = TestGame.spawn(level, "minecraft:zombie", 4.5, 0, 26.5, 0);
        LivingEntity roofed = TestGame.spawn(level, "minecraft:zombie", -2.5, 0, 36.5, 0);
        // Block x -3 and z 36 contain the second zombie's x -2.5 and z 36.5, so this block sits
        // three above it and puts it under cover.
        BlockPos roof = new BlockPos(-3, 3, 36);
        level.setBlock(roof, Blocks.f_50069_.defaultBlockState());
        send(new ChangeMortarFireModePacket(id, true));
        assertTrue(mortar.isAutoFireEnabled());

        server.runTicks(300);
        assertEquals(0, mortar.getShotSequence(), "neither the zombie inside the safe range nor the roofed one");
        // Swapping the roof block clears the sky over the second zombie, which is now the only
        // thing stopping fire.
        level.setBlock(roof, Blocks.f_50016_.defaultBlockState());
        server.runTicks(300);
        assertFalse(roofed.m_6084_(), "under open sky it is shelled");
        assertEquals(20.0F, near.m_21223_());
        // Each shot uses one of the five shells, so the shot count equals the shells spent.
        assertEquals(mortar.getShotSequence(), 5 - mortar.getTotalAmmo());
    }

    @Test
    void strikeStatusFollowsDistanceSafeRangeAndArc() {
        // The status checks need no ammo, so the mortar is left empty.
        placeMortar(0);
        int id = mortar.m_19879_();
        assertEquals("NO TARGET", mortar.getConfiguredStrikeStatusLabel());
        // Points are (x, z) pairs: (0, 12) falls inside the default safe range, (0, 120) lies past
        // the mortar's reach, and (90, 3) is level with the mortar off to the east, square to its
        // +Z facing.
        int[][] points = {{0, 33}, {0, 12}, {0, 120}, {90, 3}};
        List<String> labels = new ArrayList<>();
        for (int[] p : points) {
            send(new SetMortarStrikeTargetPacket(id, p[0], p[1]));
            labels.add(mortar.getConfiguredStrikeStatusLabel());
        }
        assertEquals(List.of("VALID", "TOO CLOSE", "OUT OF RANGE", "INVALID ARC"), labels);
        // The valid point is set again so that only the safe range changes from here on.
        send(new SetMortarStrikeTargetPacket(id, 0, 33));
        for (int i = 0; i < 3; i++) {
            send(new ChangeMortarMinRangePacket(id, 4));
        }
        assertEquals("VALID", mortar.getConfiguredStrikeStatusLabel(), "29 blocks, safe range 28");
        // The fourth step takes the safe range from 28 to 32, and the label changes without a new
        // target, so the status is worked out from the current safe range.
        send(new ChangeMortarMinRangePacket(id, 4));
        assertEquals("TOO CLOSE", mortar.getConfiguredStrikeStatusLabel(), "29 blocks, safe range 32");
    }

    @Test
    void refusedMissionsTellThePlayerWhy() {
        placeMortar(0);
        int id = mortar.m_19879_();
        send(new SetMortarStrikeTargetPacket(id, 0, 33));
        // The salvo is set to 3 first, so every ammo check below is against 3 shells.
        send(new ChangeMortarSalvoPacket(id, 3));
        assertEquals("No mortar shells loaded", fire());
        mortar.getInventory().m_6836_(0, ammo(SHELL, 1));
        // Each call replaces the stack in slot 0, so the messages report 1 and then 2, not a
        // running total.
        assertEquals("Only 1 shell loaded: not enough for this salvo", fire());
        mortar.getInventory().m_6836_(0, ammo(SHELL, 2));
        assertEquals("Only 2 shells loaded: not enough for this salvo", fire());
        mortar.getInventory().m_6836_(0, ammo(SHELL, 3));
        // With 3 shells the ammo check passes, so a point that is too close now reaches the target
        // check.
        send(new SetMortarStrikeTargetPacket(id, 0, 12));
        assertEquals("The strike target is not valid: set reachable coordinates first", fire());
        send(new SetMortarStrikeTargetPacket(id, 0, 33));
        assertEquals(null, fire());
        // The mission accepted above is still running, so a second trigger is refused.
        assertEquals("A fire mission is already under way", fire());
        send(new ChangeMortarFireModePacket(id, true));
        // Switching to auto mode ends the running mission, and the next trigger is refused because
        // of the mode.
        assertFalse(mortar.isFireMissionActive(), "auto mode cancels the mission");
        assertEquals("The mortar is in automatic fire mode: switch to manual fire first", fire());
    }

    @Test
    void salvoAndSafeRangeStayOnTheirOptionsAndBounds() {
        placeMortar(0);
        int id = mortar.m_19879_();
        List<Integer> salvos = new ArrayList<>();
        for (int size : new int[] {5, 3, 4, 0}) {
            send(new ChangeMortarSalvoPacket(id, size));
            salvos.add(mortar.getSalvoSize());
        }
        // A size of 4 or 0 falls back to 1, not to the nearest allowed size.
        assertEquals(List.of(5, 3, 1, 1), salvos, "only 1, 3 or 5");

        // A step down from the default stays at 18, which is the floor.
        send(new ChangeMortarMinRangePacket(id, -4));
        assertEquals(18, mortar.getConfiguredMinRange(), "lower bound");
        List<Integer> ranges = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            send(new ChangeMortarMinRangePacket(id, 4));
            ranges.add(mortar.getConfiguredMinRange());
        }
        // The first reading is left out of the check; the last two are both 48 because a step past
        // the top is clamped.
        assertEquals(List.of(24, 28, 32, 36, 40, 44, 48, 48), ranges.subList(1, 9), "steps of 4 up to 48");
        send(new ChangeMortarMinRangePacket(id, -4));
        assertEquals(44, mortar.getConfiguredMinRange());
    }

    @Test
    void pickedUpMortarKeepsItsSettingsInItsItem() {
        placeMortar(0);
        int id = mortar.m_19879_();
        // Two +4 steps give 24, the value the item tag is expected to hold.
        send(new ChangeMortarMinRangePacket(id, 4));
        send(new ChangeMortarMinRangePacket(id, 4));
        send(new SetMortarStrikeTargetPacket(id, -40, 25));
        send(new ChangeMortarSalvoPacket(id, 5));
        send(new ChangeMortarFireModePacket(id, true));
        // A sneaking use by the player who placed the mortar picks it up into the main hand, and
        // the settings go into the item's tag.
        player.setSneaking(true);
        player.interactOn(mortar, InteractionHand.MAIN_HAND);
        ItemStack item = player.m_21205_();
        CompoundTag tag = item.m_41783_();
        assertEquals(List.of(24, true, -40, 25, 5, true), List.of(tag.m_128451_("ConfiguredMinRange"), tag.m_128471_("HasStrikeTarget"),
                tag.m_128451_("StrikeTargetX"), tag.m_128451_("StrikeTargetZ"), tag.m_128451_("SalvoSize"), tag.m_128471_("AutoFireEnabled")));

        // The tag is given out-of-range values before the item is placed again, to check that they
        // are cleaned up on load.
        tag.m_128405_("ConfiguredMinRange", 50);
        tag.m_128405_("SalvoSize", 4);
        player.setSneaking(false);
        TestGame.useOnTop(player, item, new BlockPos(6, -1, 2));
        // The first mortar is skipped by the m_213877_ filter, so this finds the copy placed from
        // the item.
        Turret81MmMortarEntity placed = TestGame.all(server.overworld(), Turret81MmMortarEntity.class).stream()
                .filter(e -> !e.m_213877_()).findFirst().orElseThrow();
        // The range of 50 is clamped to 48 and the salvo of 4 falls back to 1, the same rules the
        // packets follow.
        assertEquals(List.of(48, -40, 25, 1, true), List.of(placed.getConfiguredMinRange(), placed.getStrikeTargetX(),
                placed.getStrikeTargetZ(), placed.getSalvoSize(), placed.isAutoFireEnabled()), "read back, out-of-bounds values sanitised");
    }
}
