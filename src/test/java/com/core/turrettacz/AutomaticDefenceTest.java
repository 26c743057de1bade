/*
 * Sets each of the three gun turrets against a zombie eight blocks to one side and a pig four
 * blocks to the other, then ticks the server until the zombie dies. Every tick it records how far
 * the turret turned and whether a new shot came. Each shot checks the barrel, the bullet's owner
 * and where the bullet appears. The first shot also checks the aim delay, the fire animation and
 * the camera shake. Afterwards it checks ammo, sounds and that nothing else lost health.
 */
package com.core.turrettacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.turret.TurretDefinition;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.core.animation.AnimationController;

/** A loaded turret turns to a zombie in range and shoots it dead with TACZ bullets, leaving passives and its owner alone;
 *  the dual turret alternates its barrels, a single one stays on barrel 0. */
class AutomaticDefenceTest {

    /**
     * Counts the third-person shoot sounds of the turret's gun: with gun path g it matches sound
     * paths equal to g/g_shoot_3p.
     */
    private static long shootSounds(TurretDefinition definition) {
        String gun = definition.gunId().m_135815_();
        return Minecraft.m_91087_().m_91106_().played().stream()
                .filter(s -> s.getLocation().m_135815_().equals(gun + "/" + gun + "_shoot_3p")).count();
    }

    /**
     * Posts a camera-angle event from the player's position that starts at zero yaw, pitch and
     * roll, so any angle left afterwards came from a listener such as the shake; the result is the
     * sum of their absolute values.
     */
    private static float cameraShake(ServerPlayer player) {
        Camera camera = new Camera();
        camera.setPosition(player.m_20182_());
        var angles = new ViewportEvent.ComputeCameraAngles(camera, 0.0D, 0.0F, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        return Math.abs(angles.getYaw()) + Math.abs(angles.getPitch()) + Math.abs(angles.getRoll());
    }

    @Test
    void gunTurretsShootZombiesDead() {
        var server = TestGame.startServer();
        ServerPlayer owner = server.addPlayer("Dev");
        ServerLevel level = server.overworld();
        // Each turret gets its own spot 100 blocks from the last, so each round starts away from
        // the previous round's entities.
        int x = 0;
        for (String id : List.of("turret_308", "turret_556_dual", "turret_4570_sniper")) {
            AbstractTurretEntity turret = TestGame.armedTurret(owner, "turrettacz:" + id, x);
            TurretDefinition definition = turret.getDefinition();
            LivingEntity zombie = TestGame.spawn(level, "minecraft:zombie", x + 8.5D, 0.0D, 2.5D, 0.0F);
            LivingEntity pig = TestGame.spawn(level, "minecraft:pig", x - 3.5D, 0.0D, 2.5D, 0.0F);
            // One tick lets the client level receive the turret; its client copy holds the fire
            // animation controller.
            server.tickServer();
            AbstractTurretEntity copy = (AbstractTurretEntity) Minecraft.m_91087_().f_91073_.m_6815_(turret.m_19879_());
            AnimationController<?> fire = copy.getAnimatableInstanceCache().getManagerForId(copy.m_19879_())
                    .getAnimationControllers().get("fire_controller");
            assertFalse(fire.isPlayingTriggeredAnimation(), id);
            assertEquals(0.0F, cameraShake(owner), id);
            long sounds = shootSounds(definition);
            int ammo = turret.getTotalAmmo();
            float yaw = turret.getCurrentYaw();
            float fastestTurn = 0.0F;
            int waited = 0;
            int shots = 0;
            for (int tick = 0; tick < 300 && zombie.m_6084_(); tick++) {
                server.tickServer();
                fastestTurn = Math.max(fastestTurn, Math.abs(turret.getCurrentYaw() - yaw));
                yaw = turret.getCurrentYaw();
                // With no new shot this tick, the aim-lock countdown is stored, so on the first
                // shot waited holds the value from the tick before. With a delay of 10 that is 9;
                // with 0 it stays 0.
                if (turret.getShotSequence() == shots) {
                    waited = turret.getAimLockTicksCurrent();
                    continue;
                }
                shots++;
                if (shots == 1) {
                    assertEquals(Math.max(0, definition.aimLockDelayTicks() - 1), waited, id);
                    assertTrue(fire.isPlayingTriggeredAnimation(), id);
                    assertNotEquals(0.0F, cameraShake(owner), id);
                }
                // The dual turret alternates barrels starting at 0 (shots 1, 2, 3 use 0, 1, 0);
                // the other two turrets use barrel 0 only.
                assertEquals(id.equals("turret_556_dual") ? (shots - 1) % 2 : 0, turret.getLastShotBarrelIndex(), id + " shot " + shots);
                EntityKineticBullet bullet = TestGame.all(level, EntityKineticBullet.class).get(0);
                assertSame(turret, bullet.m_19749_());
                assertEquals(0.0D, bullet.m_20182_().m_82554_(turret.getMuzzlePosition(turret.getLastShotBarrelIndex(),
                        turret.getLastShotYaw(), turret.getLastShotPitch())), 1.0E-6D, id);
            }
            assertFalse(zombie.m_6084_(), id);
            // Only the sniper is allowed to finish the zombie with a single shot.
            assertTrue(shots > 1 || id.equals("turret_4570_sniper"), id + " fired more than once");
            // At least one tick must have turned by the full rotation speed, within 0.001 degrees.
            assertEquals(definition.rotationSpeed(), fastestTurn, 1.0E-3F, id);
            assertEquals(ammo - shots, turret.getTotalAmmo(), id);
            // The magazine started full and fed every shot, so it drops by exactly one per shot.
            assertEquals(definition.maxAmmoInMag() - shots, turret.getCurrentAmmo(), id);
            assertEquals(sounds + shots, shootSounds(definition), id);
            // Forty more ticks with only the pig and the owner left must add no shots, and neither
            // of them may have lost health.
            server.runTicks(40);
            assertEquals(shots, turret.getShotSequence(), id);
            assertEquals(pig.m_21233_(), pig.m_21223_());
            assertEquals(owner.m_21233_(), owner.m_21223_());
            x += 100;
        }
    }
}
