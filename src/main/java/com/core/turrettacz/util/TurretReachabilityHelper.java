/*
 * Decides whether a turret placed at a block with a given yaw could hit a target point, and
 * reports a status with the muzzle-to-target distance. evaluate builds a base point and tries each
 * barrel through evaluateBarrel. evaluateBarrel alternates calculatePitchTo and
 * computeMuzzlePosition to settle a pitch. It then checks range, elevation limits and a block
 * raycast, in that order, and the first failure decides the status.
 */
package com.core.turrettacz.util;

import com.core.turrettacz.turret.TurretBarrelDefinition;
import com.core.turrettacz.turret.TurretDefinition;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Utility class to compute whether a turret can reach a specific point, including a line of sight check.
 */
public final class TurretReachabilityHelper {
    /**
     * Muzzle position depends on pitch, and pitch depends on muzzle position, so the solver
     * alternates the two this many times, starting from pitch 0.
     */
    private static final int PITCH_SOLVE_STEPS = 5;
    /**
     * Slack added to both pitch limits when judging the final required pitch. For limits -30 to
     * 60, pitches from -30.75 to 60.75 pass.
     */
    private static final float PITCH_TOLERANCE_DEGREES = 0.75F;

    private TurretReachabilityHelper() {
    }

    public static ReachabilityResult evaluate(
            Level level,
            TurretDefinition definition,
            BlockPos spawnPos,
            float yaw,
            Vec3 targetPoint
    ) {
        // Horizontal centre of the block, at its bottom face. For example, block (2, 64, -3) gives
        // (2.5, 64, -2.5).
        Vec3 basePos = new Vec3(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
        ReachabilityResult best = null;
        // With zero barrels the loop is skipped and null is returned. best is replaced only on
        // strictly higher priority, so among equal failures the earliest barrel's result is kept.
        for (int i = 0; i < definition.barrelCount(); i++) {
            ReachabilityResult current = evaluateBarrel(level, definition, definition.barrel(i), basePos, yaw, targetPoint);
            if (best == null || current.status().priority > best.status().priority) {
                best = current;
            }
            // REACHABLE has the top priority, so no later barrel could beat it, and returning here
            // skips their raycasts.
            if (current.status() == ReachabilityStatus.REACHABLE) {
                return current;
            }
        }
        return best;
    }

    private static ReachabilityResult evaluateBarrel(
            Level level,
            TurretDefinition definition,
            TurretBarrelDefinition barrel,
            Vec3 basePos,
            float yaw,
            Vec3 targetPoint
    ) {
        float solvedPitch = 0.0F;
        for (int i = 0; i < PITCH_SOLVE_STEPS; i++) {
            Vec3 muzzlePos = computeMuzzlePosition(basePos, barrel.muzzleOffset(), yaw, solvedPitch);
            float requiredPitch = calculatePitchTo(muzzlePos, targetPoint);
            // Clamping keeps every pitch fed back into the next pass inside the definition's
            // limits.
            solvedPitch = Mth.m_14036_(requiredPitch, definition.minPitchDegrees(), definition.maxPitchDegrees());
        }

        Vec3 muzzlePos = computeMuzzlePosition(basePos, barrel.muzzleOffset(), yaw, solvedPitch);
        // Left unclamped so the elevation check can see a target that truly lies outside the
        // limits.
        float requiredPitch = calculatePitchTo(muzzlePos, targetPoint);
        double distance = muzzlePos.m_82554_(targetPoint);

        // Checked first, so a distant target reports OUT_OF_RANGE even if it is also blocked or
        // outside elevation.
        if (distance > definition.range()) {
            return ReachabilityResult.outOfRange(distance);
        }

        if (!isPitchWithinLimits(requiredPitch, definition)) {
            return ReachabilityResult.outOfElevation(distance);
        }

        // Only block collision shapes stop the ray; fluids are ignored and no entity is given.
        HitResult hit = level.m_45547_(new ClipContext(
                muzzlePos,
                targetPoint,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        ));

        // A hit within 0.35 of the target is tolerated, so the surface the target point sits on
        // does not count as blocking.
        if (hit.m_6662_() != HitResult.Type.MISS && hit.m_82450_().m_82554_(targetPoint) > 0.35D) {
            return ReachabilityResult.blocked(distance);
        }

        return ReachabilityResult.reachable(distance);
    }

    private static boolean isPitchWithinLimits(float pitch, TurretDefinition definition) {
        return pitch >= definition.minPitchDegrees() - PITCH_TOLERANCE_DEGREES
                && pitch <= definition.maxPitchDegrees() + PITCH_TOLERANCE_DEGREES;
    }

    /**
     * Returns the negated elevation angle. A target 1 above and 1 away horizontally gives atan2(1,
     * 1) = 45 degrees, so the result is -45: upward pitches are negative.
     */
    private static float calculatePitchTo(Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double horizontalDistance = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        return (float) -Math.toDegrees(Math.atan2(delta.f_82480_, horizontalDistance));
    }

    /**
     * Maps a barrel-local offset to a world point. f_82480_ moves along world up, f_82481_ moves
     * against the aim direction built from pitch and yaw, and f_82479_ moves along a level
     * direction at yaw plus 90. Only the f_82481_ part tilts with pitch.
     */
    private static Vec3 computeMuzzlePosition(Vec3 basePos, Vec3 muzzleOffset, float absoluteYaw, float absolutePitch) {
        Vec3 forward = Vec3.m_82498_(absolutePitch, absoluteYaw);
        Vec3 right = Vec3.m_82498_(0.0F, absoluteYaw + 90.0F);
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);

        return basePos
                .m_82549_(up.m_82490_(muzzleOffset.f_82480_))
                .m_82549_(forward.m_82490_(-muzzleOffset.f_82481_))
                .m_82549_(right.m_82490_(muzzleOffset.f_82479_));
    }

    /**
     * Priority ranks failures for evaluate: blocked is preferred over out of elevation, which is
     * preferred over out of range.
     */
    public enum ReachabilityStatus {
        REACHABLE(3),
        BLOCKED(2),
        OUT_OF_ELEVATION(1),
        OUT_OF_RANGE(0);

        private final int priority;

        ReachabilityStatus(int priority) {
            this.priority = priority;
        }
    }

    public record ReachabilityResult(ReachabilityStatus status, double distance) {
        public static ReachabilityResult reachable(double distance) {
            return new ReachabilityResult(ReachabilityStatus.REACHABLE, distance);
        }

        public static ReachabilityResult blocked(double distance) {
            return new ReachabilityResult(ReachabilityStatus.BLOCKED, distance);
        }

        public static ReachabilityResult outOfElevation(double distance) {
            return new ReachabilityResult(ReachabilityStatus.OUT_OF_ELEVATION, distance);
        }

        public static ReachabilityResult outOfRange(double distance) {
            return new ReachabilityResult(ReachabilityStatus.OUT_OF_RANGE, distance);
        }
    }
}
