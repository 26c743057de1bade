/*
 * Plays a looping sound for one turret whose level follows how fast the turret is turning. Each
 * m_7788_ tick measures the change in yaw and pitch since the last tick, the change in the
 * TurretEntityModel idle-scan offsets, and the gap left to the target angles. It scales the
 * largest of these against an expected rotation speed and sets f_119573_ and f_119574_ from the
 * result. It calls m_119609_ after quiet ticks or when the turret is gone, while
 * TurretRotationSoundManager starts instances and rebinds them.
 */
package com.core.turrettacz.client.audio;

import com.core.turrettacz.client.model.TurretEntityModel;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.init.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public final class TurretRotationLoopSound extends AbstractTickableSoundInstance {

    /**
     * The start threshold sits above STOP_PENDING_THRESHOLD_DEGREES, so a pending gap between 0.03
     * and 0.08 degrees keeps a running loop alive but never starts a new one.
     */
    private static final float START_PENDING_THRESHOLD_DEGREES = 0.08F;
    private static final float STOP_PENDING_THRESHOLD_DEGREES = 0.03F;
    private static final float STOP_MOVEMENT_THRESHOLD_DEGREES = 0.02F;
    /**
     * Consecutive quiet ticks needed before m_7788_ calls m_119609_, and any tick that is not
     * quiet resets the count.
     */
    private static final int STOP_GRACE_TICKS = 2;

    private static final float MIN_VOLUME = 0.06F;
    private static final float MAX_VOLUME = 0.55F;
    private static final float MIN_PITCH = 0.70F;
    private static final float MAX_PITCH = 1.10F;

    /**
     * Idle scan counts as audible above a blend of 0.05, and while it is audible the signal has a
     * floor of 0.18 times the blend, so a blend of 0.5 gives 0.09 degrees.
     */
    private static final float IDLE_SCAN_BLEND_AUDIBLE_THRESHOLD = 0.05F;
    private static final float IDLE_SCAN_BASE_SIGNAL_DEGREES = 0.18F;

    /**
     * Stays fixed even when bindTurret swaps the entity, because the manager uses it as the
     * ACTIVE_SOUNDS key.
     */
    private final int turretId;

    @Nullable
    private AbstractTurretEntity turret;

    /**
     * NaN means no earlier sample exists, so the first tick reports zero actual and idle movement
     * rather than a jump from an arbitrary start value.
     */
    private float lastYaw = Float.NaN;
    private float lastPitch = Float.NaN;
    private float lastIdleYawOffset = Float.NaN;
    private float lastIdlePitchOffset = Float.NaN;
    private int stationaryTicks = 0;

    public TurretRotationLoopSound(AbstractTurretEntity turret) {
        super(ModSounds.TURRET_ROTATION_LOOP.get(), SoundSource.BLOCKS, SoundInstance.m_235150_());
        this.turretId = turret.m_19879_();
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.0F;
        this.f_119574_ = 1.0F;
        bindTurret(turret);
    }

    /**
     * The manager uses this start test, which passes on a target gap of at least 0.08 degrees or
     * an audible idle scan, and it ignores movement because there is no earlier sample yet.
     */
    public static boolean shouldStartFor(AbstractTurretEntity turret) {
        return getPendingRotationDegrees(turret) >= START_PENDING_THRESHOLD_DEGREES || isIdleScanAudible(turret);
    }

    public int getTurretId() {
        return turretId;
    }

    /**
     * The manager calls this on each tick the turret is found, so the loop follows the current
     * entity object, and the position is refreshed at once.
     */
    public void bindTurret(AbstractTurretEntity turret) {
        this.turret = turret;
        updatePosition(turret);
    }

    public void requestStop() {
        m_119609_();
    }

    @Override
    public boolean m_7767_() {
        return turret != null && turret.m_6084_() && !turret.m_213877_() && !turret.m_20067_();
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    @Override
    public void m_7788_() {
        if (turret == null || turret.m_213877_() || !turret.m_6084_()) {
            m_119609_();
            return;
        }

        updatePosition(turret);

        float currentYaw = turret.getCurrentYaw();
        float currentPitch = turret.getCurrentPitch();
        float actualMovement = 0.0F;
        if (!Float.isNaN(lastYaw)) {
            // The yaw difference goes through Mth.m_14177_ before abs, while the pitch difference
            // is used as is.
            float yawDelta = Math.abs(Mth.m_14177_(currentYaw - lastYaw));
            float pitchDelta = Math.abs(currentPitch - lastPitch);
            actualMovement = Math.max(yawDelta, pitchDelta);
        }
        lastYaw = currentYaw;
        lastPitch = currentPitch;

        float idleYawOffset = TurretEntityModel.getIdleScanYawOffset(turret, 0.0F);
        float idlePitchOffset = TurretEntityModel.getIdleScanPitchOffset(turret, 0.0F);
        float idleMovement = 0.0F;
        if (!Float.isNaN(lastIdleYawOffset)) {
            float idleYawDelta = Math.abs(Mth.m_14177_(idleYawOffset - lastIdleYawOffset));
            float idlePitchDelta = Math.abs(idlePitchOffset - lastIdlePitchOffset);
            idleMovement = Math.max(idleYawDelta, idlePitchDelta);
        }
        lastIdleYawOffset = idleYawOffset;
        lastIdlePitchOffset = idlePitchOffset;

        float pendingRotation = getPendingRotationDegrees(turret);
        float expectedSpeed = getExpectedRotationSpeed(turret);
        boolean idleScanAudible = isIdleScanAudible(turret);

        // As an example, movement 0.5, gap 3.0 and idle change 0.2 give max(0.5, 1.95, 0.2) = 1.95
        // degrees.
        float rotationSignal = Math.max(actualMovement, pendingRotation * 0.65F);
        rotationSignal = Math.max(rotationSignal, idleMovement);

        if (idleScanAudible) {
            rotationSignal = Math.max(
                    rotationSignal,
                    IDLE_SCAN_BASE_SIGNAL_DEGREES * turret.getClientIdleBlend()
            );
        }

        // The expected speed is at least 0.50, so the divisor is never zero, and 1.95 / 3.0 =
        // 0.65, while a result of 0.01 or less forces f_119573_ to exactly 0.0.
        float normalized = Mth.m_14036_(rotationSignal / expectedSpeed, 0.0F, 1.0F);
        this.f_119573_ = normalized <= 0.01F
                ? 0.0F
                : Mth.m_14179_(normalized, MIN_VOLUME, MAX_VOLUME);
        this.f_119574_ = Mth.m_14179_(normalized, MIN_PITCH, MAX_PITCH);

        // Idle movement plays no part in stopping, and an audible idle scan blocks stopping
        // entirely.
        if (!idleScanAudible && pendingRotation <= STOP_PENDING_THRESHOLD_DEGREES && actualMovement <= STOP_MOVEMENT_THRESHOLD_DEGREES) {
            stationaryTicks++;
            if (stationaryTicks >= STOP_GRACE_TICKS) {
                m_119609_();
            }
            return;
        }

        stationaryTicks = 0;
    }

    private static float getPendingRotationDegrees(AbstractTurretEntity turret) {
        float yawGap = Math.abs(Mth.m_14177_(turret.getTargetYaw() - turret.getCurrentYaw()));
        float pitchGap = Math.abs(turret.getTargetPitch() - turret.getCurrentPitch());
        return Math.max(yawGap, pitchGap);
    }

    /**
     * The definition speed is scaled by the behavior mode and floored at 0.50, so base 2.0 when
     * aggressive gives 2.24, and base 0.4 in guard mode gives 0.368, which is raised to 0.50.
     */
    private static float getExpectedRotationSpeed(AbstractTurretEntity turret) {
        float baseSpeed = turret.getDefinition().rotationSpeed();
        // Rotation speed multiplier per behavior mode
        float behaviorMultiplier = switch (turret.getBehaviorMode()) {
            case AbstractTurretEntity.BEHAVIOR_MODE_AGGRESSIVE -> 1.12F;
            case AbstractTurretEntity.BEHAVIOR_MODE_GUARD -> 0.92F;
            default -> 1.0F;
        };
        return Math.max(0.50F, baseSpeed * behaviorMultiplier);
    }

    private static boolean isIdleScanAudible(AbstractTurretEntity turret) {
        return turret.getDefinition().idleScanEnabled()
                && turret.getClientIdleBlend() > IDLE_SCAN_BLEND_AUDIBLE_THRESHOLD;
    }

    /**
     * f_119576_ is raised by 0.55 times m_20206_, so a value of 2.0 adds 1.1.
     */
    private void updatePosition(AbstractTurretEntity turret) {
        this.f_119575_ = turret.m_20185_();
        this.f_119576_ = turret.m_20186_() + turret.m_20206_() * 0.55D;
        this.f_119577_ = turret.m_20189_();
    }
}
