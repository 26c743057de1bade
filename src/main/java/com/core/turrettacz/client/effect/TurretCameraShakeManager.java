/*
 * Adds short camera wobbles near turret events. addShake records an impulse with a tick from
 * f_19797_ and a seed from m_217043_(). On each ComputeCameraAngles event, every live impulse
 * within its radius adds sine offsets to yaw, pitch and roll, weighted by squared distance and
 * time falloff. Impulses past their duration are removed during that pass.
 */
package com.core.turrettacz.client.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "turrettacz", value = Dist.CLIENT)
public final class TurretCameraShakeManager {

    private static final int MAX_ACTIVE_SHAKES = 12;
    private static final List<ShakeImpulse> SHAKES = new ArrayList<>();

    private TurretCameraShakeManager() {
    }

    public static void addShake(double x, double y, double z, float strength, float radius, int durationTicks) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || radius <= 0.0F || strength <= 0.0F || durationTicks <= 0) {
            return;
        }

        // Once twelve shakes are held, the oldest one added is dropped to make room.
        if (SHAKES.size() >= MAX_ACTIVE_SHAKES) {
            SHAKES.remove(0);
        }

        SHAKES.add(new ShakeImpulse(
                new Vec3(x, y, z),
                strength,
                radius,
                durationTicks,
                minecraft.f_91074_.f_19797_,
                minecraft.f_91074_.m_217043_().m_188505_()
        ));
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || SHAKES.isEmpty()) {
            return;
        }

        Vec3 cameraPosition = event.getCamera().m_90583_();
        float partialTick = (float) event.getPartialTick();
        float yawOffset = 0.0F;
        float pitchOffset = 0.0F;
        float rollOffset = 0.0F;

        var iterator = SHAKES.iterator();
        while (iterator.hasNext()) {
            ShakeImpulse shake = iterator.next();
            // The age counts ticks since startTick plus the partial tick, and a negative age also
            // removes the shake.
            float age = minecraft.f_91074_.f_19797_ - shake.startTick() + partialTick;
            if (age < 0.0F || age >= shake.durationTicks()) {
                iterator.remove();
                continue;
            }

            double distance = Math.sqrt(cameraPosition.m_82557_(shake.origin()));
            // A shake out of range is skipped but kept, so it still applies if the camera moves
            // closer before it expires.
            if (distance >= shake.radius()) {
                continue;
            }

            // As an example, distance 2 in radius 8 gives 0.75 squared = 0.5625, and at age 5 of
            // 10 the time falloff 0.5 squared gives an envelope of 0.140625, so strength 2 yields
            // an amplitude of 0.28125.
            float distanceFalloff = 1.0F - (float) (distance / shake.radius());
            distanceFalloff *= distanceFalloff;

            float timeFalloff = 1.0F - Mth.m_14036_(age / shake.durationTicks(), 0.0F, 1.0F);
            float envelope = distanceFalloff * timeFalloff * timeFalloff;
            float amplitude = shake.strength() * envelope;

            // Per-shake phase offset derived from the seed so overlapping shakes don't oscillate in sync
            double time = age + (shake.seed() & 1023L) * 0.013D;
            // Each axis uses its own frequency and weight, so one shake moves yaw by at most 0.42
            // times its amplitude.
            yawOffset += (float) Math.sin(time * 2.9D + 0.7D) * amplitude * 0.42F;
            pitchOffset += (float) Math.sin(time * 3.7D + 1.9D) * amplitude * 0.55F;
            rollOffset += (float) Math.sin(time * 3.3D + 3.1D) * amplitude * 0.28F;
        }

        event.setYaw(event.getYaw() + yawOffset);
        event.setPitch(event.getPitch() + pitchOffset);
        event.setRoll(event.getRoll() + rollOffset);
    }

    /**
     * startTick is in f_19797_ units, and only the low 10 bits of seed are used, which gives phase
     * offsets of 0 to 13.299.
     */
    private record ShakeImpulse(
            Vec3 origin,
            float strength,
            float radius,
            int durationTicks,
            int startTick,
            long seed
    ) {
    }
}
