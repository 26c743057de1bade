/*
 * Keeps at most one TurretRotationLoopSound per turret entity id near the listener and updates the
 * set on the END phase of each client tick. It queries turrets within MAX_TRACKING_DISTANCE,
 * rebinds the sounds it already has, and starts new ones through m_120367_ when shouldStartFor
 * agrees. A sweep afterwards stops and drops every entry whose turret was not seen this tick or
 * whose sound reports m_7801_.
 */
package com.core.turrettacz.client.audio;

import com.core.turrettacz.entity.AbstractTurretEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "turrettacz", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TurretRotationSoundManager {

    private static final double MAX_TRACKING_DISTANCE = 48.0D;
    /**
     * Only the tick handler and stopAll touch this static map, and it is keyed by m_19879_.
     */
    private static final Map<Integer, TurretRotationLoopSound> ACTIVE_SOUNDS = new HashMap<>();

    private TurretRotationSoundManager() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no f_91073_ or f_91074_, every tracked sound is stopped and forgotten.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            stopAll();
            return;
        }

        // When m_91104_ is true the method returns before the sweep, so the tracked sounds stay as
        // they are.
        if (minecraft.m_91104_()) {
            return;
        }

        Entity listener = minecraft.m_91288_() != null ? minecraft.m_91288_() : minecraft.f_91074_;
        AABB searchBox = listener.m_20191_().m_82400_(MAX_TRACKING_DISTANCE);
        Set<Integer> trackedThisTick = new HashSet<>();

        for (AbstractTurretEntity turret : minecraft.f_91073_.m_45976_(AbstractTurretEntity.class, searchBox)) {
            if (!turret.m_6084_() || turret.m_213877_() || turret.m_20067_()) {
                continue;
            }

            int turretId = turret.m_19879_();
            trackedThisTick.add(turretId);

            TurretRotationLoopSound sound = ACTIVE_SOUNDS.get(turretId);
            // A stale entry is dropped here so that a fresh loop can start for the same id on this
            // same tick.
            if (sound != null && sound.m_7801_()) {
                ACTIVE_SOUNDS.remove(turretId);
                sound = null;
            }

            if (sound != null) {
                sound.bindTurret(turret);
                continue;
            }

            if (TurretRotationLoopSound.shouldStartFor(turret)) {
                sound = new TurretRotationLoopSound(turret);
                ACTIVE_SOUNDS.put(turretId, sound);
                minecraft.m_91106_().m_120367_(sound);
            }
        }

        // This sweep covers turrets that left the box, failed the filter, or were removed, as well
        // as any remaining m_7801_ sounds.
        var iterator = ACTIVE_SOUNDS.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            TurretRotationLoopSound sound = entry.getValue();
            if (trackedThisTick.contains(entry.getKey()) && !sound.m_7801_()) {
                continue;
            }
            sound.requestStop();
            iterator.remove();
        }
    }

    private static void stopAll() {
        for (TurretRotationLoopSound sound : ACTIVE_SOUNDS.values()) {
            sound.requestStop();
        }
        ACTIVE_SOUNDS.clear();
    }
}
