/*
 * Plays a full manual fire mission on an 81 mm mortar through its screen. The type helper clicks a
 * coordinate box by its label and types characters, OnScreen clicks labelled controls, and the
 * server is ticked between actions so the mortar and the drawn text catch up. The loop then ticks
 * while the mission lasts, recording the tick of each shot and of each reload animation, the last
 * position of each shell and how many zombies died at the strike point. The assertions after it
 * check the count, order and landing spot of the salvo.
 */
package com.core.turrettacz.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.TestGame;
import com.core.turrettacz.entity.MortarShellEntity;
import com.core.turrettacz.entity.Turret81MmMortarEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimationController;

/** The player sets up and fires a manual mission from the mortar's fire-control panel. */
class MortarScreenTest {

    /** The player clicks into the coordinate field labelled {@code name} and types {@code value}. */
    private static void type(String name, String value) {
        // Boxes are matched by message text, so X and Z must be unique among the edit boxes;
        // orElseThrow fails the test if none matches.
        EditBox box = OnScreen.screen().children().stream().filter(c -> c instanceof EditBox e && e.getMessage().getString().equals(name))
                .map(EditBox.class::cast).findFirst().orElseThrow();
        // The click 4 pixels inside the box's corner focuses it so the typed characters go into
        // it.
        OnScreen.screen().m_6375_(box.getX() + 4, box.getY() + 4, 0);
        value.chars().forEach(c -> OnScreen.screen().charTyped((char) c, 0));
    }

    @Test
    void manualMissionFromThePanelShellsTheStrikePoint() {
        MinecraftServer server = TestGame.startServer();
        ServerPlayer player = server.addPlayer("Dev");
        ServerLevel level = server.overworld();
        Turret81MmMortarEntity mortar = (Turret81MmMortarEntity) TestGame.placeTurret(player, "turrettacz:81_mm_mortar_turret", new BlockPos(0, -1, 2));
        // Five shells in inventory slot 0; the salvo of 3 later leaves 2.
        mortar.getInventory().m_6836_(0, TestGame.ammo("turrettacz:81mm_mortar_shell", 5));
        OnScreen.rightClick(server, player, mortar);

        type("X", "0");
        type("Z", "33");
        // The strike target is read straight after typing, with no server tick in between.
        assertEquals(List.of(true, 0, 33), List.of(mortar.hasStrikeTarget(), mortar.getStrikeTargetX(), mortar.getStrikeTargetZ()));
        // The mode button shows the current mode: MANUAL FIRE switches to auto, and after a tick
        // the button reads AUTO FIRE and switches back.
        OnScreen.click("MANUAL FIRE");
        assertTrue(mortar.isAutoFireEnabled());
        server.tickServer();
        OnScreen.click("AUTO FIRE");
        assertFalse(mortar.isAutoFireEnabled());
        OnScreen.click("3X");
        assertEquals(3, mortar.getSalvoSize());
        GuiGraphics.Text safeRange = OnScreen.find("- 18 BLOCKS +");
        // The click lands 3 pixels left of the text's right end, on the trailing +, measured with
        // the client's font.
        OnScreen.screen().m_6375_(safeRange.x() + Minecraft.m_91087_().font.m_92895_(safeRange.text()) - 3, safeRange.y() + 3, 0);
        assertTrue(mortar.getConfiguredMinRange() > 18, "+ raises the safe range");
        server.tickServer();
        // The label now shows the raised range, so it is found again and clicked near its left
        // end, on the -.
        OnScreen.click(OnScreen.find("- " + mortar.getConfiguredMinRange() + " BLOCKS +").text());
        assertEquals(18, mortar.getConfiguredMinRange(), "- lowers it back");
        server.tickServer();
        // The target is 31 blocks along z from the mortar's block at z 2, beyond the 18-block safe
        // range.
        assertNotNull(OnScreen.find("Status: Valid"));
        OnScreen.click("FIRE");
        assertTrue(mortar.isFireMissionActive());

        int id = mortar.m_19879_();
        // The controller comes from the client-side copy of the mortar, found by the server
        // entity's id.
        AnimationController<?> reload = ((GeoEntity) Minecraft.m_91087_().f_91073_.m_6815_(id)).getAnimatableInstanceCache()
                .getManagerForId(id).getAnimationControllers().get("reload_controller");
        LivingEntity zombie = TestGame.spawn(level, "minecraft:zombie", 0.5, 0, 33.5, 0);
        Map<MortarShellEntity, Vec3> shells = new LinkedHashMap<>();
        List<Integer> shots = new ArrayList<>(), reloads = new ArrayList<>();
        int killed = 0, lockedTicks = 0;
        for (int t = 0; t < 800 && mortar.isFireMissionActive(); t++) {
            server.tickServer();
            // lockedTicks counts consecutive locked ticks and falls to 0 when the lock is lost, so
            // at a shot it tells how long the aim was held.
            lockedTicks = mortar.hasTargetLock() ? lockedTicks + 1 : 0;
            // The shot sequence grows by one per shot, so a value above the shots recorded so far
            // marks a new shot on this tick.
            if (mortar.getShotSequence() > shots.size()) {
                shots.add(t);
                assertTrue(lockedTicks >= 32, "aimed, then settled 32 ticks before the shot: " + lockedTicks);
                assertTrue(mortar.getLastShotPitch() <= -45.0F, "high arc");
            }
            if (reload.isPlayingTriggeredAnimation()) {
                reloads.add(t);
                reload.stopTriggeredAnimation(); // the client's animation plays out
            }
            // The map keeps each shell once and overwrites its position every tick, leaving the
            // last position seen before it was removed.
            TestGame.all(level, MortarShellEntity.class).forEach(e -> shells.put(e, e.m_20182_()));
            // A dead zombie is counted and replaced at the point, so the next shell has its own
            // target.
            if (!zombie.m_6084_()) {
                killed++;
                zombie = TestGame.spawn(level, "minecraft:zombie", 0.5, 0, 33.5, 0);
            }
        }
        assertFalse(mortar.isFireMissionActive(), "the mission ends");
        assertEquals(3, shots.size());
        assertEquals(2, mortar.getTotalAmmo(), "5 shells less a salvo of 3");
        assertEquals(3, reloads.size());
        for (int i = 0; i < 3; i++) {
            // Shots and reloads alternate: each shot precedes its reload and each reload the next
            // shot, except after the third.
            assertTrue(shots.get(i) < reloads.get(i) && (i == 2 || reloads.get(i) < shots.get(i + 1)), "a reload between shots");
        }
        assertEquals(3, shells.size());
        shells.forEach((shell, last) -> {
            assertTrue(shell.m_213877_());
            // Within 3 blocks of the zombie's column at (0.5, 33.5), on x and z only.
            assertTrue(Math.hypot(last.f_82479_ - 0.5, last.f_82481_ - 33.5) < 3.0, "landed near the point: " + last);
        });
        assertEquals(3, killed, "each shell's blast kills the zombie standing at the point");
        // With 2 shells still loaded, 200 more ticks fire nothing once the mission is over.
        server.runTicks(200);
        assertEquals(3, mortar.getShotSequence());
    }
}
