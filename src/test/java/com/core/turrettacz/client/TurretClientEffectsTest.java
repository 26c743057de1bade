/*
 * Exercises the client side of a turret through the test game's recorded sounds and drawn
 * vertices. The fields give each test a fresh server and player. firstShotAt arms a .308 turret
 * and ticks until its first shot, and frame renders one frame and returns what one render type
 * drew. The tests check the aimed bones, muzzle, casing, tracer and shake of a shot, and the
 * casing's fall and bounces. They also check which turrets play the rotation loop, how the camera
 * shake scales with distance and time, and how items and the mortar shell are drawn.
 */
package com.core.turrettacz.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.TestGame;
import com.core.turrettacz.client.audio.TurretRotationLoopSound;
import com.core.turrettacz.client.effect.TurretCameraShakeManager;
import com.core.turrettacz.client.renderer.TurretBoneWorldCache;
import com.core.turrettacz.client.renderer.TurretEntityRenderer;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.entity.MortarShellEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A turret on the client is drawn aimed, throws shells and tracers, sounds while it turns and shakes the camera. */
class TurretClientEffectsTest {
    /**
     * Built on the same texture as the .308 casing model, so frame(SHELL) returns the casing
     * vertices.
     */
    private static final RenderType SHELL = RenderType.m_110458_(new ResourceLocation("tacz", "textures/shell/308_shell.png"));
    /**
     * JUnit makes a new instance for each test, so each test starts its own server and player,
     * while the boot happens only once per JVM.
     */
    private final MinecraftServer server = TestGame.startServer();
    private final ServerPlayer player = server.addPlayer("Dev");
    private final Minecraft mc = Minecraft.m_91087_();
    private final SoundManager sounds = mc.m_91106_();
    /**
     * Number of sounds already recorded when the instance is built; played skips them, so its
     * counts cover only the current test.
     */
    private final int earlierSounds = sounds.played().size();

    /** A .308 turret 2 blocks ahead, loaded, past the client's 20-tick effect warm-up, and a zombie at (x, z). */
    private AbstractTurretEntity firstShotAt(double x, double z, float zombieHealth) {
        // The turret stands at (0.5, 0, 2.5) with the player at (0.5, 0, 0.5); 21 ticks take it
        // past the warm-up, so its first shot produces client effects.
        AbstractTurretEntity turret = TestGame.armedTurret(player, "turrettacz:turret_308", 0);
        server.runTicks(21);
        LivingEntity zombie = TestGame.spawn(server.overworld(), "minecraft:zombie", x, 0, z, 0);
        zombie.m_21153_(zombieHealth);
        TurretRotationLoopSound loop = loopOf(turret);
        // Ticks until the first shot, and the rotation loop must be active on every tick of the
        // turn.
        while (turret.getShotSequence() == 0) {
            server.tickServer();
            assertTrue(sounds.isActive(loop), "the rotation loop plays while the turret turns");
        }
        // Returns the client copy, which holds the render state the tests inspect.
        return (AbstractTurretEntity) mc.f_91073_.m_6815_(turret.m_19879_());
    }

    private List<TurretRotationLoopSound> loops() {
        return sounds.played().stream().filter(TurretRotationLoopSound.class::isInstance).map(TurretRotationLoopSound.class::cast).toList();
    }

    private TurretRotationLoopSound loopOf(Entity turret) {
        // reduce keeps the last match, so a turret whose loop restarted yields its newest sound;
        // orElseThrow fails if it never played one.
        return loops().stream().filter(s -> s.getTurretId() == turret.m_19879_()).reduce((a, b) -> b).orElseThrow();
    }

    private long played(SoundEvent event) {
        return sounds.played().stream().skip(earlierSounds).filter(s -> s.getLocation().equals(event.getLocation())).count();
    }

    private List<MultiBufferSource.Vertex> frame(RenderType type) {
        // Renders at partial tick 0.5 and returns what the given render type received in that
        // frame.
        mc.renderFrame(0.5F);
        return mc.m_91269_().m_110104_().drawn(type);
    }

    private static double lowest(List<MultiBufferSource.Vertex> vertices) {
        return vertices.stream().mapToDouble(MultiBufferSource.Vertex::y).min().orElseThrow();
    }

    @Test
    void firingTurretIsDrawnAimedThrowsAShellAndATracerAndShakesTheCamera() {
        AbstractTurretEntity turret = firstShotAt(8.5, 6.5, 20.0F);
        List<MultiBufferSource.Vertex> shell = frame(SHELL);
        MultiBufferSource.BufferSource drawn = mc.m_91269_().m_110104_();
        var bones = ((TurretEntityRenderer<?>) mc.m_91290_().getRenderer(turret)).getGeoModel().getAnimationProcessor();
        assertFalse(drawn.drawn(RenderType.m_110458_(turret.getDefinition().textureResource())).isEmpty(), "GeckoLib drew the model");
        // The mount bone's Y rotation is the negated render yaw in radians; the vertical bone's X
        // rotation is the negated render pitch plus a 25 degree offset.
        assertEquals(Math.toRadians(-turret.getRenderYaw()), bones.getBone("rotating_mount").getRotY(), 1e-4);
        assertEquals(Math.toRadians(-turret.getRenderPitch() + 25.0F), bones.getBone("rotating_mount_vertical").getRotX(), 1e-4);
        assertEquals(turret.getCurrentYaw(), turret.getRenderYaw(), 10.0F, "the drawn yaw follows the synced yaw");
        assertTrue(TurretBoneWorldCache.getMuzzlePosition(turret.m_19879_(), 0).orElseThrow().m_82554_(turret.getMuzzlePosition(0)) < 0.1,
                "the drawn muzzle, where tracers start, sits at the bullet's origin");
        // 8 segments of 12 vertices each.
        assertEquals(96, shell.size(), "one casing drawn by Shell308CustomModel");
        assertTrue(shell.stream().allMatch(v -> v.overlay() == 655360), "drawn with no overlay (OverlayTexture.NO_OVERLAY), not the hurt tint");
        assertEquals(1, played(SoundEvents.f_11746_), "ejection sound");
        // The tracer is found by its vertex colour 255, 220, 140.
        assertTrue(drawn.drawn(RenderType.m_110504_()).stream().anyMatch(v -> v.r() == 255 && v.g() == 220 && v.b() == 140), "tracer line");
        Camera camera = mc.gameRenderer().getMainCamera();
        assertNotEquals(0.0F, Math.abs(camera.getYRot()) + Math.abs(camera.getXRot()) + Math.abs(camera.getRoll()), "shot shakes the camera");

        TurretRotationLoopSound loop = loopOf(turret);
        // Twenty more ticks, with a frame after each, let the turret settle on its target and the
        // casing drop.
        for (int i = 0; i < 20; i++) {
            server.tickServer();
            frame(SHELL);
        }
        assertTrue(loop.m_7801_() && !sounds.isActive(loop), "the loop stops once the turret rests on its target");
        // The lowest casing vertex must end more than half a block below its lowest point right
        // after the shot.
        assertTrue(lowest(frame(SHELL)) < lowest(shell) - 0.5, "the casing fell");
        assertTrue(played(SoundEvents.f_11744_) > 0, "and hit the ground");
    }

    @Test
    void aCasingBouncesTwiceWithASoundEachTimeThenRests() {
        firstShotAt(0.5, 10.5, 1.0F);
        List<Double> heights = new ArrayList<>();
        List<Long> impacts = new ArrayList<>();
        // Each sample is taken before its tick and records the mean casing height and the impact
        // sounds so far; 40 samples span the fall, both bounces and the rest.
        for (int i = 0; i < 40; i++) {
            heights.add(frame(SHELL).stream().mapToDouble(MultiBufferSource.Vertex::y).average().orElseThrow());
            impacts.add(played(SoundEvents.f_11744_));
            server.tickServer();
        }
        // Three impacts are the first landing plus two bounces, and the height sampled at 30 must
        // already equal the one at 39.
        assertEquals(3L, impacts.get(39), "hits the ground, bounces twice, then lands for good");
        assertEquals(heights.get(30), heights.get(39), "at rest");
    }

    @Test
    void rotationLoopOnlyForAudibleTurretsInRangeAndStopsWhenTheTurretGoes() {
        ServerLevel level = server.overworld();
        // near is at z 4.5 and the unnamed turret is far off at z 60.5; silent is as close as near
        // but set with m_20225_(true).
        AbstractTurretEntity near = TestGame.spawn(level, "turrettacz:turret_308", 0.5, 0, 4.5, 0);
        TestGame.spawn(level, "turrettacz:turret_308", 0.5, 0, 60.5, 0);
        AbstractTurretEntity silent = TestGame.spawn(level, "turrettacz:turret_308", 4.5, 0, 4.5, 0);
        silent.m_20225_(true);
        server.runTicks(3);
        // Only loops for which m_7801_() is false are kept, and that list must hold near's id
        // alone.
        List<TurretRotationLoopSound> loops = loops().stream().filter(s -> !s.m_7801_()).toList();
        assertEquals(List.of(near.m_19879_()), loops.stream().map(TurretRotationLoopSound::getTurretId).toList(), "idle scan is heard; far and silent turrets are not");
        // Removing the turret must end its loop within one tick.
        near.m_146870_();
        server.tickServer();
        assertTrue(loops.get(0).m_7801_() && !sounds.isActive(loops.get(0)));
    }

    @Test
    void cameraShakeFadesWithTheSquareOfDistanceAndEndsAfterItsDuration() {
        server.runTicks(60);
        mc.renderFrame(0.0F); // shakes left by earlier tests end
        List<Entity> viewers = new ArrayList<>();
        // Viewers stand 2, 8 and 15 blocks along z from the shake's origin at x 0.5, z 0.5; one
        // tick after each spawn gives the client copy that becomes the camera.
        for (double z : new double[] {2.5, 8.5, 15.5}) {
            LivingEntity zombie = TestGame.spawn(server.overworld(), "minecraft:zombie", 0.5, 0, z, 0);
            server.tickServer();
            viewers.add(mc.f_91073_.m_6815_(zombie.m_19879_()));
        }
        mc.setCameraEntity(viewers.get(0));
        mc.renderFrame(0.0F);
        Camera camera = mc.gameRenderer().getMainCamera();
        // The shake starts at the first viewer's camera height, so the distances differ along z
        // only; its radius is 14 and it lasts 10 ticks.
        TurretCameraShakeManager.addShake(0.5, camera.m_90583_().f_82480_, 0.5, 1.0F, 14.0F, 10);
        float[][] angles = new float[4][];
        for (int i = 0; i < 4; i++) {
            // The fourth sample waits 10 ticks, the whole duration, then views from the first
            // viewer again (i % 3 is 0).
            if (i == 3) server.runTicks(10);
            mc.setCameraEntity(viewers.get(i % 3));
            mc.renderFrame(0.0F);
            angles[i] = new float[] {camera.getYRot(), camera.getXRot(), camera.getRoll()};
        }
        mc.setCameraEntity(null);
        // 2 and 8 blocks from the origin of a 14-block shake: ((1 - 2/14) / (1 - 8/14))^2 = 4
        for (int axis = 0; axis < 3; axis++) {
            assertNotEquals(0.0F, angles[0][axis]);
            assertEquals(4.0F, angles[0][axis] / angles[1][axis], 1e-3);
            // 15 blocks lies past the 14-block radius.
            assertEquals(0.0F, angles[2][axis], "beyond the radius");
            assertEquals(0.0F, angles[3][axis], "after its duration");
        }
    }

    @Test
    void itemsAreDrawnThroughTheItemRendererOfTheirDisplayContext() {
        // The mortar shell starts at y 30 with zero velocity, and the player holds the sniper
        // turret item, so the frames draw both.
        MortarShellEntity shell = new MortarShellEntity(server.overworld(), new Vec3(0.5, 30, 6.5), Vec3.f_82478_, null, 3.5F);
        server.overworld().m_7967_(shell);
        player.m_21008_(InteractionHand.MAIN_HAND, TestGame.item("turrettacz:turret_4570_sniper", 1));
        server.runTicks(3);
        // Four vertices make one flat sprite quad.
        assertEquals(4, frame(RenderType.m_110458_(new ResourceLocation("minecraft", "textures/item/fire_charge.png"))).size(),
                "the mortar shell as the fire charge's sprite (no item is registered under its ammo id)");
        var heldModel = frame(RenderType.m_110458_(new ResourceLocation("turrettacz", "textures/entity/turret_4570_sniper.png")));
        // The held turret model gives 48 vertices, all with z below 0.
        assertEquals(48, heldModel.size(), "the held turret item drawn by TurretItemRenderer from its GeckoLib model");
        assertTrue(heldModel.stream().allMatch(v -> v.z() < 0.0F), "in front of the camera");
    }
}
