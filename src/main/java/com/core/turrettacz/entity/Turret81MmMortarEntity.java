/*
 * Drives an indirect-fire mortar turret with two modes: automatic engagement of living targets, or
 * manual fire missions that shoot a queued salvo at a configured X/Z column whose height is read
 * from the MOTION_BLOCKING_NO_LEAVES heightmap. Settings (minimum range, strike column, salvo
 * size, auto-fire and mission flags) live in synced entity data and are written to both the entity
 * tag and the pickup item tag. Every aim check and shell launch goes through a ballistic solver
 * that samples muzzle velocities and refines pitch by simulating a dragged, gravity-pulled flight
 * and keeping its closest approach to the target. After each shot onShotFired starts a reload
 * cycle that returns the barrel to level pitch and then plays a reload animation, and isShootReady
 * stays false until it ends. Manual shots also wait for the aim to hold steady, and m_8119_ clears
 * the mission flag once the queue and cooldown are spent.
 */
package com.core.turrettacz.entity;

import com.core.turrettacz.network.ModNetworkHandler;
import com.core.turrettacz.turret.TurretDefinitions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Mortero de 81 mm - fuego indirecto con trayectoria balistica.
 * Modo de fuego automatico o misiones de fuego manuales sobre un punto configurado.
 */
public class Turret81MmMortarEntity extends AbstractTurretEntity {

    /**
     * Synced integer for the minimum horizontal firing distance; setConfiguredMinRange keeps it at
     * 18 or a multiple of 4 up to 48.
     */
    private static final EntityDataAccessor<Integer> CONFIGURED_MIN_RANGE =
            SynchedEntityData.m_135353_(Turret81MmMortarEntity.class, EntityDataSerializers.f_135028_);
    /**
     * True once setStrikeTarget has stored a column; while false, STRIKE_TARGET_X/Z are ignored
     * and getConfiguredStrikePoint returns null.
     */
    private static final EntityDataAccessor<Boolean> HAS_STRIKE_TARGET =
            SynchedEntityData.m_135353_(Turret81MmMortarEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Block X of the manual strike column; no Y is stored, it is read from the heightmap each time
     * the point is built.
     */
    private static final EntityDataAccessor<Integer> STRIKE_TARGET_X =
            SynchedEntityData.m_135353_(Turret81MmMortarEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STRIKE_TARGET_Z =
            SynchedEntityData.m_135353_(Turret81MmMortarEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Shots per fire mission, one of SALVO_OPTIONS after setSalvoSize (any other value becomes 1).
     */
    private static final EntityDataAccessor<Integer> SALVO_SIZE =
            SynchedEntityData.m_135353_(Turret81MmMortarEntity.class, EntityDataSerializers.f_135028_);
    /**
     * When true the turret picks targets itself and manual missions are refused or cancelled.
     */
    private static final EntityDataAccessor<Boolean> AUTO_FIRE_ENABLED =
            SynchedEntityData.m_135353_(Turret81MmMortarEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Raised by queueFireMission and cleared by m_8119_ once the queue and cooldown are done;
     * while it is set a new mission cannot be queued.
     */
    private static final EntityDataAccessor<Boolean> FIRE_MISSION_ACTIVE =
            SynchedEntityData.m_135353_(Turret81MmMortarEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Distance at which getLaunchVelocity starts raising velocity above the minimum; separate from
     * the configured minimum range that isWithinRange uses.
     */
    private static final double MIN_RANGE = 18.0D;
    /**
     * Increment for the range buttons; setConfiguredMinRange also rounds stored values down to a
     * multiple of it, so from 18 an increase lands on 20, not 22.
     */
    private static final int MIN_RANGE_STEP = 4;
    private static final int MIN_CONFIGURED_RANGE = 18;
    private static final int MAX_CONFIGURED_RANGE = 48;
    private static final int[] SALVO_OPTIONS = new int[] { 1, 3, 5 };
    /**
     * Bounds of the velocity search in blocks per simulated tick; with no drag the flat-ground
     * reach v²/g is 4.41/0.045 = 98 for the top speed and about 29 for the lowest.
     */
    private static final double MIN_MUZZLE_VELOCITY = 1.15D;
    private static final double MAX_MUZZLE_VELOCITY = 2.10D;
    /**
     * Per-tick drop in vertical speed, used both by the closed form in solveVisualPitch and by the
     * stepped simulation.
     */
    private static final double BALLISTIC_GRAVITY = 0.045D;
    /**
     * Per-tick multiplier on horizontal speed only; vertical speed is never damped in
     * simulateMissDistance.
     */
    private static final double BALLISTIC_DRAG = 0.995D;
    /**
     * Upper bound on simulated ticks per trajectory before simulateMissDistance gives its answer.
     */
    private static final int BALLISTIC_SIM_TICKS = 200;
    /**
     * 12 intervals give 13 sampled velocities (i from 0 to 12 inclusive), plus one extra solve at
     * the preferred velocity.
     */
    private static final int BALLISTIC_VELOCITY_SAMPLES = 12;
    /**
     * Each refinement pass evaluates 33 pitches; with 3 passes that is 99 simulations per velocity
     * and up to 1386 per full solve.
     */
    private static final int BALLISTIC_PITCH_SAMPLES = 32;
    private static final int BALLISTIC_REFINEMENT_PASSES = 3;
    /**
     * Largest closest-approach miss, in blocks, that getValidatedStrikePoint accepts for a manual
     * strike point.
     */
    private static final double BALLISTIC_VALIDATION_TOLERANCE = 2.0D;
    private static final float BLAST_RADIUS = 4.2F;
    /**
     * Pitch the barrel returns to between shots.
     */
    private static final float RELOAD_NEUTRAL_PITCH = 0.0F;
    /**
     * Longest wait for the barrel to reach neutral pitch before the reload animation starts
     * anyway.
     */
    private static final int RELOAD_RETURN_TIMEOUT_TICKS = 95;
    /**
     * Length of the reload animation phase; isShootReady stays false until it reaches 0.
     */
    private static final int RELOAD_ANIMATION_TICKS = 40;
    private static final float SHOT_CAMERA_SHAKE_STRENGTH = 5.2F;
    private static final float SHOT_CAMERA_SHAKE_RADIUS = 36.0F;
    private static final int SHOT_CAMERA_SHAKE_DURATION_TICKS = 12;
    /**
     * Fractions of the behaviour rotation speed; pitch turns slower than yaw (0.42 against 0.62).
     */
    private static final float YAW_ROTATION_SPEED_MULTIPLIER = 0.62F;
    private static final float PITCH_ROTATION_SPEED_MULTIPLIER = 0.42F;
    /**
     * Consecutive ready-and-aimed ticks at a steady aim point needed before each manual shot.
     */
    private static final int MANUAL_FIRE_SETTLE_TICKS = 32;
    /**
     * Compared against m_82557_ between the previous and current aim points; a larger value
     * restarts the settle count.
     */
    private static final double MANUAL_FIRE_TARGET_CHANGE_TOLERANCE_SQR = 0.25D;

    /**
     * Shots still owed by the current manual mission; held only in this object, not in synced data
     * or either saved tag, and cleared by any change of mode or strike target.
     */
    private int queuedMissionShots = 0;
    /**
     * Countdown while the barrel swings back to neutral after a shot; 0 when not returning.
     */
    private int reloadReturnTicks = 0;
    /**
     * Countdown of the reload animation that follows the return phase.
     */
    private int reloadAnimationTicks = 0;
    /**
     * Ticks the manual aim has stayed at lastManualFireAimPoint while ready and aimed.
     */
    private int manualFireSettledTicks = 0;
    /**
     * Aim point the settle count refers to; null after a reset, so the next settle tick restarts
     * counting.
     */
    @Nullable
    private Vec3 lastManualFireAimPoint = null;

    /**
     * Binds the turret to the TURRET_81_MM_MORTAR definition, whose range and pitch limits feed
     * every range check and ballistic solve below.
     */
    public Turret81MmMortarEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level, TurretDefinitions.TURRET_81_MM_MORTAR);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Every pose gets the same dimensions, taken from m_20680_ on m_6095_.
        return this.m_6095_().m_20680_();
    }

    @Override
    protected void m_8097_() {
        // Superclass entries are defined first; then each accessor above gets its default: range
        // 18, no strike target at column 0,0, salvo of 1, auto-fire off, no mission.
        super.m_8097_();
        this.f_19804_.m_135372_(CONFIGURED_MIN_RANGE, MIN_CONFIGURED_RANGE);
        this.f_19804_.m_135372_(HAS_STRIKE_TARGET, false);
        this.f_19804_.m_135372_(STRIKE_TARGET_X, 0);
        this.f_19804_.m_135372_(STRIKE_TARGET_Z, 0);
        this.f_19804_.m_135372_(SALVO_SIZE, 1);
        this.f_19804_.m_135372_(AUTO_FIRE_ENABLED, false);
        this.f_19804_.m_135372_(FIRE_MISSION_ACTIVE, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Mission state is only managed where the level's f_46443_ flag is false; the other side
        // just reads the synced flag.
        if (this.m_9236_().f_46443_) {
            return;
        }

        if (!this.isFireMissionActive()) {
            return;
        }

        // A mission is cancelled outright, dropping queued shots, if auto-fire was turned on or
        // the strike point no longer validates, for example when the heightmap value under the
        // column changes and no arc lands within tolerance.
        if (this.isAutoFireEnabled() || this.getValidatedStrikePoint() == null) {
            // Modo automatico o punto de disparo cambio - resetear estado manual
            this.queuedMissionShots = 0;
            this.setFireMissionActive(false);
            return;
        }

        // Modo manual - verificar si el disparo esta terminado
        if (this.queuedMissionShots > 0 || this.getSynShootCoolDown() > 0 || this.isFiring()) {
            // The flag stays up while shots remain or while the last shot's cooldown or firing
            // state lasts, which keeps queueFireMission from starting an overlapping salvo.
            return;
        }

        // El disparo manual ha terminado completamente - resetear estado
        this.setFireMissionActive(false);
    }

    // === SISTEMA DE ORIENTACION ===
    @Override
    protected boolean usesAutomaticTargeting() {
        // Superclass automatic targeting is enabled only in auto-fire mode.
        return this.isAutoFireEnabled();
    }

    @Override
    protected float getYawRotationSpeed() {
        // Scales the base behaviour speed, e.g. a base of 10 gives 6.2 for yaw and 4.2 for pitch.
        return this.getBehaviorRotationSpeed() * YAW_ROTATION_SPEED_MULTIPLIER;
    }

    @Override
    protected float getPitchRotationSpeed() {
        return this.getBehaviorRotationSpeed() * PITCH_ROTATION_SPEED_MULTIPLIER;
    }

    /**
     * Two phases after each shot: the barrel is driven to pitch 0 at its current yaw until
     * isAimedAtTarget or the 95-tick timeout, then the 40-tick reload animation counts down.
     * Returns true for every tick the cycle occupies and false once both counters are 0.
     */
    @Override
    protected boolean tickPostShotReloadCycle() {
        if (!this.isPostShotReloadCycleActive()) {
            return false;
        }

        // Keeps yaw where it is and only moves the barrel to level, re-issued on every tick of the
        // cycle.
        this.aimAtRawRotation(this.getCurrentYaw(), RELOAD_NEUTRAL_PITCH);
        this.smoothRotation();

        if (this.reloadReturnTicks > 0) {
            this.reloadReturnTicks--;
            // The timeout ends the wait even if the barrel never reports aimed, so at most 95
            // return ticks pass; if aimed on the first tick, the animation starts at once and the
            // whole cycle lasts 41 calls.
            if (this.isAimedAtTarget() || this.reloadReturnTicks <= 0) {
                this.reloadReturnTicks = 0;
                this.reloadAnimationTicks = RELOAD_ANIMATION_TICKS;
                this.triggerReloadAnimation();
            }
            return true;
        }

        // Second phase: one tick off the animation per call; when it reaches 0 the next call
        // reports the cycle over.
        this.reloadAnimationTicks = Math.max(0, this.reloadAnimationTicks - 1);
        return true;
    }

    @Override
    protected void onShotFired(int barrelIndex) {
        // Starts the return phase and drops any manual settle progress, so the next manual shot
        // must settle again from zero.
        this.reloadReturnTicks = RELOAD_RETURN_TIMEOUT_TICKS;
        this.reloadAnimationTicks = 0;
        this.resetManualFireSettle();
        // Begins the swing to neutral pitch on the firing tick itself.
        this.aimAtRawRotation(this.getCurrentYaw(), RELOAD_NEUTRAL_PITCH);
        this.spawnMortarShotPressureEffects();
    }

    @Override
    protected boolean isShootReady() {
        // Shots wait for the whole reload cycle on top of the superclass readiness rules.
        return !this.isPostShotReloadCycleActive() && super.isShootReady();
    }

    @Override
    protected String getReloadAnimationKey() {
        return "reloading";
    }

    /**
     * True while either phase of the reload cycle is still counting.
     */
    private boolean isPostShotReloadCycleActive() {
        return this.reloadReturnTicks > 0 || this.reloadAnimationTicks > 0;
    }

    /**
     * Launch feedback built only on a ServerLevel: a ground dust ring and a camera shake of
     * strength 5.2, radius 36 and 12 ticks sent through ModNetworkHandler, both centred 0.08 above
     * m_20182_.
     */
    private void spawnMortarShotPressureEffects() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 origin = this.m_20182_().m_82520_(0.0D, 0.08D, 0.0D);

            // Anillo de polvo en el suelo
            spawnGroundDustRing(serverLevel, origin);

            // Shake de cámara
            ModNetworkHandler.sendCameraShake(
                    serverLevel,
                    origin,
                    SHOT_CAMERA_SHAKE_STRENGTH,
                    SHOT_CAMERA_SHAKE_RADIUS,
                    SHOT_CAMERA_SHAKE_DURATION_TICKS);
        }
    }

    /**
     * Emits four rings of 20 particles each (80 in all) with radii 0.72, 1.17, 1.62 and 2.07 and
     * outward speeds 0.04, 0.052, 0.064 and 0.076, followed by three centred bursts of 24, 18 and
     * 5 particles.
     */
    private void spawnGroundDustRing(ServerLevel serverLevel, Vec3 origin) {
        int rings = 4;
        int pointsPerRing = 20;

        for (int ring = 0; ring < rings; ring++) {
            double radius = 0.72D + ring * 0.45D;
            double velocity = 0.04D + ring * 0.012D;
            // Random start angle per ring, so the points of successive rings are not lined up.
            double phase = this.f_19796_.m_188500_() * Math.PI * 2.0D;
            for (int point = 0; point < pointsPerRing; point++) {
                // Points are spaced 2π/20, i.e. 18 degrees, apart starting from the ring's phase.
                double angle = phase + ((Math.PI * 2.0D) * point / pointsPerRing);
                double xDir = Math.cos(angle);
                double zDir = Math.sin(angle);
                double x = origin.f_82479_ + xDir * radius;
                double z = origin.f_82481_ + zDir * radius;
                // Each call passes a count of 0 followed by the outward direction scaled by the
                // ring speed and a rising component of 0.018 + ring × 0.004 (0.018 to 0.030).
                serverLevel.m_8767_(
                        ParticleTypes.f_123796_,
                        x,
                        origin.f_82480_ + 0.03D,
                        z,
                        0,
                        xDir * velocity,
                        0.018D + ring * 0.004D,
                        zDir * velocity,
                        1.0D);
            }
        }

        // Centred bursts at small heights above origin (0.10, 0.16 and 0.12) with the given
        // spreads; unlike the ring, no per-particle direction is computed.
        serverLevel.m_8767_(
                ParticleTypes.f_123759_,
                origin.f_82479_,
                origin.f_82480_ + 0.10D,
                origin.f_82481_,
                24,
                0.56D,
                0.08D,
                0.56D,
                0.045D);
        serverLevel.m_8767_(
                ParticleTypes.f_123762_,
                origin.f_82479_,
                origin.f_82480_ + 0.16D,
                origin.f_82481_,
                18,
                0.42D,
                0.12D,
                0.42D,
                0.032D);
        serverLevel.m_8767_(
                ParticleTypes.f_123777_,
                origin.f_82479_,
                origin.f_82480_ + 0.12D,
                origin.f_82481_,
                5,
                0.38D,
                0.05D,
                0.38D,
                0.020D);
    }

    @Override
    protected Vec3 getAimOriginPosition() {
        // Aim origin equals the targeting reference, so aiming, the solve in
        // getValidatedStrikePoint and the range check all start from the same point.
        return this.getTargetingReferencePosition();
    }

    @Override
    @Nullable
    protected Vec3 getManualAimTargetPosition() {
        // No manual point in auto-fire mode; otherwise an out-of-range point, one with no arc, or
        // one missed by more than 2 blocks also yields null.
        if (this.isAutoFireEnabled()) {
            return null;
        }
        // Solo el punto configurado si actualmente es válido
        return this.getValidatedStrikePoint();
    }

    @Override
    protected void tickManualControl(Vec3 manualAimTarget) {
        // Runs only where f_46443_ is false, in manual mode, and while shots are queued; leaving
        // early here keeps the settle count as it was.
        if (this.m_9236_().f_46443_ || this.isAutoFireEnabled() || this.queuedMissionShots <= 0) {
            return;
        }

        // Settling only advances on ticks that are both shoot-ready and aimed; the shot fires on
        // the 32nd such consecutive tick at an unchanged aim point.
        if (this.isShootReady() && this.isAimedAtTarget()) {
            this.tickManualFireSettle(manualAimTarget);
            if (this.manualFireSettledTicks < MANUAL_FIRE_SETTLE_TICKS) {
                return;
            }

            // A successful shot uses up one queued round; a failed one abandons the rest of the
            // salvo, after which m_8119_ clears the mission once the cooldown ends.
            if (this.performManualShot(manualAimTarget)) {
                this.queuedMissionShots = Math.max(0, this.queuedMissionShots - 1);
                this.resetManualFireSettle();
            } else {
                this.queuedMissionShots = 0;
                this.resetManualFireSettle();
            }
            return;
        }

        // Losing readiness or aim for a single tick discards the settle progress.
        this.resetManualFireSettle();
    }

    /**
     * Restarts at 0 when there is no previous point or the new point differs beyond
     * MANUAL_FIRE_TARGET_CHANGE_TOLERANCE_SQR, then counts this tick, so the first call leaves the
     * count at 1.
     */
    private void tickManualFireSettle(Vec3 manualAimTarget) {
        if (this.lastManualFireAimPoint == null
                || this.lastManualFireAimPoint.m_82557_(manualAimTarget) > MANUAL_FIRE_TARGET_CHANGE_TOLERANCE_SQR) {
            this.lastManualFireAimPoint = manualAimTarget;
            this.manualFireSettledTicks = 0;
        }
        this.manualFireSettledTicks++;
    }

    /**
     * Clearing the remembered point makes the next tickManualFireSettle treat any aim as new.
     */
    private void resetManualFireSettle() {
        this.manualFireSettledTicks = 0;
        this.lastManualFireAimPoint = null;
    }

    /**
     * Horizontal distance only, inclusive at both ends: from (0,64,0) to (12.5,70,16.5) it is
     * √(156.25+272.25) ≈ 20.7, in range with a minimum of 18 or 20 but too close at 24; height
     * difference never matters.
     */
    @Override
    protected boolean isWithinRange(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        return horizontalDistance >= this.getConfiguredMinRange()
                && horizontalDistance <= this.getDefinition().range();
    }

    @Override
    protected boolean requiresDirectLineOfSight() {
        // Mortero de apoyo: puede apuntar/disparar sin línea directa a la celda.
        return false;
    }

    // === SISTEMA DE APUNTADO ===

    @Override
    protected float calculateAimPitchTo(Vec3 from, Vec3 to) {
        // Closed-form, no-drag pitch at the distance-scaled preferred velocity; this only poses
        // the barrel, while the shell uses the drag-aware solve from the muzzle in
        // spawnMortarShell, so the two pitches can differ.
        return this.solveVisualPitch(from, to, this.getLaunchVelocity(from, to));
    }

    @Override
    protected Vec3 getPreferredAimPoint(LivingEntity entity) {
        // Prefers the open surface above the entity; otherwise aims at m_20182_ raised 0.15.
        Vec3 surfaceImpactPoint = this.getSurfaceImpactPoint(entity);
        return surfaceImpactPoint != null
                ? surfaceImpactPoint
                : entity.m_20182_().m_82520_(0.0D, 0.15D, 0.0D);
    }

    @Override
    @Nullable
    protected Vec3 getEngageableAimPoint(LivingEntity entity) {
        // A target is engageable only through a surface impact point that also passes
        // isWithinRange from the targeting reference.
        Vec3 surfaceImpactPoint = this.getSurfaceImpactPoint(entity);
        if (surfaceImpactPoint == null) {
            return null;
        }
        return this.isWithinRange(this.getTargetingReferencePosition(), surfaceImpactPoint) ? surfaceImpactPoint : null;
    }

    // === SISTEMA DE DISPARO ===

    @Override
    protected void fireProjectile(float absolutePitch, float absoluteYaw, int barrelIndex, LivingEntity targetEntity) {
        // absolutePitch only places the muzzle; the launch pitch is solved again from that muzzle
        // position.
        Vec3 muzzlePos = this.getMuzzlePosition(barrelIndex, absoluteYaw, absolutePitch);
        // Falls back to the preferred point when the surface point is missing or out of range, so
        // a shot still goes toward the target.
        Vec3 targetPos = this.getEngageableAimPoint(targetEntity);
        if (targetPos == null) {
            targetPos = this.getPreferredAimPoint(targetEntity);
        }

        spawnMortarShell(muzzlePos, targetPos, absoluteYaw);
    }

    @Override
    protected void fireProjectileAtPoint(float absolutePitch, float absoluteYaw, int barrelIndex, Vec3 targetPos) {
        Vec3 muzzlePos = this.getMuzzlePosition(barrelIndex, absoluteYaw, absolutePitch);
        spawnMortarShell(muzzlePos, targetPos, absoluteYaw);
    }

    private void spawnMortarShell(Vec3 muzzlePos, Vec3 targetPos, float absoluteYaw) {
        // With no solution, or a pitch outside the definition limits, the method returns without a
        // shell or sound.
        BallisticSolution solution = this.solveBallisticSolution(muzzlePos, targetPos);
        if (solution == null || !isPitchWithinLimits(solution.pitchDegrees())) {
            return;
        }

        // Direction comes from the solved pitch with the caller's yaw through Vec3.m_82498_, then
        // m_82490_ with the solved velocity.
        Vec3 velocity = Vec3.m_82498_(solution.pitchDegrees(), absoluteYaw).m_82490_(solution.launchVelocity());

        MortarShellEntity shell = new MortarShellEntity(
                this.m_9236_(),
                muzzlePos,
                velocity,
                this,
                BLAST_RADIUS);

        // The shoot sound plays only after the shell has been added to the level.
        this.m_9236_().m_7967_(shell);
        this.playShootSound();
    }

    /**
     * Generic shell and tracer effects are off; this turret's launch effects come from
     * spawnMortarShotPressureEffects.
     */
    @Override
    protected boolean shouldSpawnShellEffects() {
        return false;
    }

    @Override
    protected boolean shouldSpawnTracerEffects() {
        return false;
    }

    @Override
    protected boolean canEngageTarget(LivingEntity entity) {
        // Beyond the superclass checks, a target needs an open surface point, and m_83281_ must
        // hold for the shape that m_60812_ gives for the block at that point.
        if (!super.canEngageTarget(entity)) {
            return false;
        }

        Vec3 impactPoint = this.getSurfaceImpactPoint(entity);
        if (impactPoint == null) {
            return false;
        }

        BlockPos impactBlockPos = BlockPos.m_274561_(impactPoint.f_82479_, impactPoint.f_82480_, impactPoint.f_82481_);
        BlockState impactState = this.m_9236_().m_8055_(impactBlockPos);
        return impactState.m_60812_(this.m_9236_(), impactBlockPos).m_83281_();
    }

    // === SISTEMA DE PERSISTENCIA ===

    @Override
    public void writePickupData(CompoundTag itemTag) {
        // Writes the same keys as m_7380_; queued shots and the mission flag are not stored.
        super.writePickupData(itemTag);
        itemTag.m_128405_("ConfiguredMinRange", this.getConfiguredMinRange());
        itemTag.m_128379_("HasStrikeTarget", this.hasStrikeTarget());
        // Coordinates are written only with a target, and read back only when HasStrikeTarget is
        // true.
        if (this.hasStrikeTarget()) {
            itemTag.m_128405_("StrikeTargetX", this.getStrikeTargetX());
            itemTag.m_128405_("StrikeTargetZ", this.getStrikeTargetZ());
        }
        itemTag.m_128405_("SalvoSize", this.getSalvoSize());
        itemTag.m_128379_("AutoFireEnabled", this.isAutoFireEnabled());
    }

    @Override
    public void readPickupData(CompoundTag itemTag) {
        super.readPickupData(itemTag);
        // Each setting is applied only if its key is present (HasStrikeTarget only if true) and
        // goes through its setter, so values are sanitized and setStrikeTarget and
        // setAutoFireEnabled both cancel any mission. An absent or false HasStrikeTarget leaves
        // the current target as it is.
        if (itemTag != null && itemTag.m_128441_("ConfiguredMinRange")) {
            this.setConfiguredMinRange(itemTag.m_128451_("ConfiguredMinRange"));
        }
        if (itemTag != null && itemTag.m_128471_("HasStrikeTarget")) {
            this.setStrikeTarget(itemTag.m_128451_("StrikeTargetX"), itemTag.m_128451_("StrikeTargetZ"));
        }
        if (itemTag != null && itemTag.m_128441_("SalvoSize")) {
            this.setSalvoSize(itemTag.m_128451_("SalvoSize"));
        }
        if (itemTag != null && itemTag.m_128441_("AutoFireEnabled")) {
            this.setAutoFireEnabled(itemTag.m_128471_("AutoFireEnabled"));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Same keys and conditions as writePickupData.
        tag.m_128405_("ConfiguredMinRange", this.getConfiguredMinRange());
        tag.m_128379_("HasStrikeTarget", this.hasStrikeTarget());
        if (this.hasStrikeTarget()) {
            tag.m_128405_("StrikeTargetX", this.getStrikeTargetX());
            tag.m_128405_("StrikeTargetZ", this.getStrikeTargetZ());
        }
        tag.m_128405_("SalvoSize", this.getSalvoSize());
        tag.m_128379_("AutoFireEnabled", this.isAutoFireEnabled());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Same restore rules as readPickupData, without the null check on the tag.
        if (tag.m_128441_("ConfiguredMinRange")) {
            this.setConfiguredMinRange(tag.m_128451_("ConfiguredMinRange"));
        }
        if (tag.m_128471_("HasStrikeTarget")) {
            this.setStrikeTarget(tag.m_128451_("StrikeTargetX"), tag.m_128451_("StrikeTargetZ"));
        }
        if (tag.m_128441_("SalvoSize")) {
            this.setSalvoSize(tag.m_128451_("SalvoSize"));
        }
        if (tag.m_128441_("AutoFireEnabled")) {
            this.setAutoFireEnabled(tag.m_128471_("AutoFireEnabled"));
        }
    }

    // === INTERFAZ DE USUARIO Y CONFIGURACION ===

    public int getConfiguredMinRange() {
        return this.f_19804_.m_135370_(CONFIGURED_MIN_RANGE);
    }

    public boolean isAutoFireEnabled() {
        return this.f_19804_.m_135370_(AUTO_FIRE_ENABLED);
    }

    public boolean isFireMissionActive() {
        return this.f_19804_.m_135370_(FIRE_MISSION_ACTIVE);
    }

    /**
     * Any call wipes queued shots, settle progress and the mission flag, then marks targeting
     * dirty, even when the value is unchanged.
     */
    public void setAutoFireEnabled(boolean autoFireEnabled) {
        this.f_19804_.m_135381_(AUTO_FIRE_ENABLED, autoFireEnabled);
        this.queuedMissionShots = 0;
        this.resetManualFireSettle();
        this.setFireMissionActive(false);
        this.markTargetingDirty();
    }

    public void toggleAutoFireMode() {
        this.setAutoFireEnabled(!this.isAutoFireEnabled());
    }

    public void setConfiguredMinRange(int minRange) {
        // Limits to 18..48 and rounds down to a multiple of 4, lifting results under 18 back to
        // 18: 23 becomes 20, 19 becomes 18, 46 becomes 44, 100 becomes 48; stored values are
        // therefore 18, 20, 24, ..., 48.
        int sanitized = Math.max(MIN_CONFIGURED_RANGE, Math.min(MAX_CONFIGURED_RANGE, minRange));
        sanitized -= sanitized % MIN_RANGE_STEP;
        if (sanitized < MIN_CONFIGURED_RANGE) {
            sanitized = MIN_CONFIGURED_RANGE;
        }
        this.f_19804_.m_135381_(CONFIGURED_MIN_RANGE, sanitized);
        this.markTargetingDirty();
    }

    /**
     * Steps by 4 but the setter re-rounds: 24 goes to 20, while 20 and 18 both go to 18.
     */
    public int decreaseConfiguredMinRange() {
        int updated = Math.max(MIN_CONFIGURED_RANGE, this.getConfiguredMinRange() - MIN_RANGE_STEP);
        this.setConfiguredMinRange(updated);
        return this.getConfiguredMinRange();
    }

    /**
     * 18 goes to 20 (22 rounded down), 20 to 24, and 48 stays 48.
     */
    public int increaseConfiguredMinRange() {
        int updated = Math.min(MAX_CONFIGURED_RANGE, this.getConfiguredMinRange() + MIN_RANGE_STEP);
        this.setConfiguredMinRange(updated);
        return this.getConfiguredMinRange();
    }

    public int getMinRangeStep() {
        return MIN_RANGE_STEP;
    }

    public int getMinRangeMax() {
        return MAX_CONFIGURED_RANGE;
    }

    public boolean hasStrikeTarget() {
        return this.f_19804_.m_135370_(HAS_STRIKE_TARGET);
    }

    public int getStrikeTargetX() {
        return this.f_19804_.m_135370_(STRIKE_TARGET_X);
    }

    public int getStrikeTargetZ() {
        return this.f_19804_.m_135370_(STRIKE_TARGET_Z);
    }

    /**
     * Stores a block column, not a height; changing it cancels any running mission and its queued
     * shots.
     */
    public void setStrikeTarget(int x, int z) {
        this.f_19804_.m_135381_(HAS_STRIKE_TARGET, true);
        this.f_19804_.m_135381_(STRIKE_TARGET_X, x);
        this.f_19804_.m_135381_(STRIKE_TARGET_Z, z);
        this.queuedMissionShots = 0;
        this.resetManualFireSettle();
        this.setFireMissionActive(false);
        this.markTargetingDirty();
    }

    public int getSalvoSize() {
        return this.f_19804_.m_135370_(SALVO_SIZE);
    }

    /**
     * Accepts only 1, 3 or 5; anything else, e.g. 4, becomes 1. A mission already queued keeps its
     * count.
     */
    public void setSalvoSize(int salvoSize) {
        int sanitized = 1;
        for (int option : SALVO_OPTIONS) {
            if (option == salvoSize) {
                sanitized = option;
                break;
            }
        }
        this.f_19804_.m_135381_(SALVO_SIZE, sanitized);
    }

    /**
     * Refuses in auto-fire mode, while a mission runs, when the strike point fails validation, or
     * when total ammo is below the salvo size; the ammo comparison is made once, at queue time. On
     * success it queues the full salvo with a fresh settle count and raises the mission flag.
     */
    public boolean queueFireMission() {
        if (this.isAutoFireEnabled() || this.isFireMissionActive()) {
            return false;
        }

        if (this.getValidatedStrikePoint() == null) {
            return false;
        }
        if (!this.hasEnoughAmmoForSalvo()) {
            return false;
        }
        this.queuedMissionShots = this.getSalvoSize();
        this.resetManualFireSettle();
        this.setFireMissionActive(true);
        return true;
    }

    private void setFireMissionActive(boolean active) {
        this.f_19804_.m_135381_(FIRE_MISSION_ACTIVE, active);
    }

    /**
     * Cycles 1 → 3 → 5 → 1; a value not in the list resets to 1.
     */
    public void cycleSalvoSize() {
        int current = this.getSalvoSize();
        for (int i = 0; i < SALVO_OPTIONS.length; i++) {
            if (SALVO_OPTIONS[i] == current) {
                this.setSalvoSize(SALVO_OPTIONS[(i + 1) % SALVO_OPTIONS.length]);
                return;
            }
        }
        this.setSalvoSize(1);
    }

    /**
     * Compares total ammo with the salvo size, so a 5-round salvo needs at least 5.
     */
    public boolean hasEnoughAmmoForSalvo() {
        return this.getTotalAmmo() >= this.getSalvoSize();
    }

    public int getAvailableMissionAmmo() {
        return this.getTotalAmmo();
    }

    public int getQueuedMissionShots() {
        return this.queuedMissionShots;
    }

    /**
     * Builds the point from the stored column at the block centre, 0.2 above the height m_6924_
     * gives now: column 10,-3 with height 70 gives (10.5, 70.2, -2.5).
     */
    @Nullable
    public Vec3 getConfiguredStrikePoint() {
        if (!this.hasStrikeTarget()) {
            return null;
        }

        int x = this.getStrikeTargetX();
        int z = this.getStrikeTargetZ();
        int surfaceY = this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new Vec3(x + 0.5D, surfaceY + 0.2D, z + 0.5D);
    }

    /**
     * Rounded horizontal distance from the targeting reference; 0 with no target.
     */
    public int getConfiguredStrikeRangeBlocks() {
        Vec3 strikePoint = this.getConfiguredStrikePoint();
        if (strikePoint == null) {
            return 0;
        }

        double dx = strikePoint.f_82479_ - this.getTargetingReferencePosition().f_82479_;
        double dz = strikePoint.f_82481_ - this.getTargetingReferencePosition().f_82481_;
        return (int) Math.round(Math.sqrt(dx * dx + dz * dz));
    }

    public String getConfiguredStrikeDispersionLabel() {
        Vec3 strikePoint = this.getConfiguredStrikePoint();
        if (strikePoint == null) {
            return "N/A";
        }

        // Ratio of rounded strike range to the definition range, bounded to 0..1, then banded:
        // below 0.34 LOW, below 0.68 MED, otherwise HIGH.
        double normalized = Math.max(0.0D, Math.min(1.0D, this.getConfiguredStrikeRangeBlocks() / this.getDefinition().range()));
        if (normalized < 0.34D) {
            return "LOW";
        }
        if (normalized < 0.68D) {
            return "MED";
        }
        return "HIGH";
    }

    /**
     * Checks in order: VALID, then NO TARGET, then a range failure split by comparing the rounded
     * distance with the minimum (TOO CLOSE or OUT OF RANGE); a point in range that still fails
     * validation has no accepted arc (no solution, pitch outside limits or a miss over 2 blocks)
     * and shows INVALID ARC.
     */
    public String getConfiguredStrikeStatusLabel() {
        Vec3 strikePoint = this.getValidatedStrikePoint();
        if (strikePoint != null) {
            return "VALID";
        }

        strikePoint = this.getConfiguredStrikePoint();
        if (strikePoint == null) {
            return "NO TARGET";
        }
        if (!this.isWithinRange(this.getTargetingReferencePosition(), strikePoint)) {
            return this.getConfiguredStrikeRangeBlocks() < this.getConfiguredMinRange() ? "TOO CLOSE" : "OUT OF RANGE";
        }
        return "INVALID ARC";
    }

    // === METODOS AUXILIARES DE BALISTICA (FISICA DE PROYECTILES) ===

    @Nullable
    private Vec3 getSurfaceImpactPoint(LivingEntity entity) {
        // Uses the entity's block column and the MOTION_BLOCKING_NO_LEAVES height there.
        BlockPos targetPos = BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        int surfaceY = this.m_9236_().m_6924_(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                targetPos.m_123341_(),
                targetPos.m_123343_());

        // An entity more than 2 blocks below the surface has no impact point: at y 60 under height
        // 63, 62 < 63 gives null; at y 61.5 it passes (63.5 ≥ 63).
        if (entity.m_20186_() + 2.0D < surfaceY) {
            return null;
        }

        BlockPos surfacePos = new BlockPos(targetPos.m_123341_(), surfaceY, targetPos.m_123343_());
        // The surface block must also pass m_45527_ on the level.
        if (!this.m_9236_().m_45527_(surfacePos)) {
            return null;
        }

        // Same centring and 0.2 lift as getConfiguredStrikePoint, so manual and automatic targets
        // are solved alike.
        return new Vec3(targetPos.m_123341_() + 0.5D, surfaceY + 0.2D, targetPos.m_123343_() + 0.5D);
    }

    /**
     * Recomputed on every call with a full ballistic solve (up to 1386 simulations), and called
     * from m_8119_ each tick of a mission as well as from the manual aim and status methods.
     */
    @Nullable
    private Vec3 getValidatedStrikePoint() {
        Vec3 strikePoint = this.getConfiguredStrikePoint();
        if (strikePoint == null) {
            return null;
        }

        Vec3 targetingReference = this.getTargetingReferencePosition();
        if (!this.isWithinRange(targetingReference, strikePoint)) {
            return null;
        }

        // A strike point is valid only if an arc lands within 2 blocks at a pitch inside the
        // definition limits.
        BallisticSolution solution = this.solveBallisticSolution(this.getAimOriginPosition(), strikePoint);
        if (solution == null
                || !isPitchWithinLimits(solution.pitchDegrees())
                || solution.missDistance() > BALLISTIC_VALIDATION_TOLERANCE) {
            return null;
        }
        return strikePoint;
    }

    /**
     * Linear in horizontal distance between 18 and the definition range: at or below 18 it is
     * 1.15, at or beyond the range 2.10. With a range of 58, a distance of 38 gives (38-18)/40 =
     * 0.5 and 1.15 + 0.95 × 0.5 = 1.625. The Math.max keeps the divisor at least 1.
     */
    private double getLaunchVelocity(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        double maxRange = Math.max(MIN_RANGE + 1.0D, this.getDefinition().range());
        double normalized = (horizontalDistance - MIN_RANGE) / (maxRange - MIN_RANGE);
        normalized = Math.max(0.0D, Math.min(1.0D, normalized));
        return MIN_MUZZLE_VELOCITY + (MAX_MUZZLE_VELOCITY - MIN_MUZZLE_VELOCITY) * normalized;
    }

    /**
     * High-arc root of the no-drag equation tanθ = (v² + √(v⁴ − g(g x² + 2 y v²))) / (g x),
     * negated because upward pitch is negative here. With v 1.15, x 18, y 0: discriminant 1.749 −
     * 0.656 = 1.093, tanθ ≈ 2.923, θ ≈ 71.1°, returned as about −71.1. Directly overhead or out of
     * reach it falls back to the minimum pitch.
     */
    private float solveVisualPitch(Vec3 from, Vec3 to, double muzzleVelocity) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        if (horizontalDistance < 0.001D) {
            return this.getDefinition().minPitchDegrees();
        }

        double dy = to.f_82480_ - from.f_82480_;
        double velocitySquared = muzzleVelocity * muzzleVelocity;
        double discriminant = velocitySquared * velocitySquared
                - BALLISTIC_GRAVITY * (BALLISTIC_GRAVITY * horizontalDistance * horizontalDistance
                        + 2.0D * dy * velocitySquared);

        if (discriminant <= 0.0D) {
            return this.getDefinition().minPitchDegrees();
        }

        // Solucion de arco alto (raiz positiva)
        double sqrt = Math.sqrt(discriminant);
        double tanTheta = (velocitySquared + sqrt) / (BALLISTIC_GRAVITY * horizontalDistance);
        double theta = Math.atan(tanTheta);
        return (float) -Math.toDegrees(theta);
    }

    /**
     * Searches 13 velocities from 1.15 to 2.10 plus the distance-scaled preferred one, solving
     * pitch for each, and keeps the smallest miss, breaking near-ties toward the preferred
     * velocity.
     */
    @Nullable
    private BallisticSolution solveBallisticSolution(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);

        // Straight up or down: no search, just the minimum velocity and pitch, with the miss equal
        // to the height gap.
        if (horizontalDistance < 0.001D) {
            return new BallisticSolution(MIN_MUZZLE_VELOCITY, this.getDefinition().minPitchDegrees(),
                    Math.abs(to.f_82480_ - from.f_82480_));
        }

        double dy = to.f_82480_ - from.f_82480_;
        double preferredVelocity = this.getLaunchVelocity(from, to);
        BallisticSolution bestSolution = null;

        for (int i = 0; i <= BALLISTIC_VELOCITY_SAMPLES; i++) {
            double progress = i / (double) BALLISTIC_VELOCITY_SAMPLES;
            // progress runs 0, 1/12, ..., 1 and is passed with both velocity bounds to
            // Mth.m_14139_.
            double sampledVelocity = Mth.m_14139_(progress, MIN_MUZZLE_VELOCITY, MAX_MUZZLE_VELOCITY);
            BallisticSolution sampledSolution = this.solvePitchForVelocity(horizontalDistance, dy, sampledVelocity);
            bestSolution = this.chooseBetterSolution(bestSolution, sampledSolution, preferredVelocity);
        }

        // The preferred velocity is solved as well, since it may lie between the sampled values.
        BallisticSolution preferredSolution = this.solvePitchForVelocity(horizontalDistance, dy, preferredVelocity);

        return this.chooseBetterSolution(bestSolution, preferredSolution, preferredVelocity);
    }

    /**
     * Coarse-to-fine pitch search: each pass tries 33 evenly spaced pitches, keeps the best, then
     * narrows to one step either side of it within the definition limits. With limits 90 degrees
     * apart the steps are 2.8125, about 0.176 and about 0.011 degrees. The best sample carries
     * across passes, so later samples must beat it by more than 0.0001 to replace it.
     */
    @Nullable
    private BallisticSolution solvePitchForVelocity(double horizontalDistance, double verticalDistance, double muzzleVelocity) {
        double lowerPitch = this.getDefinition().minPitchDegrees();
        double upperPitch = this.getDefinition().maxPitchDegrees();
        BallisticSolution bestSolution = null;

        for (int pass = 0; pass < BALLISTIC_REFINEMENT_PASSES; pass++) {
            double step = (upperPitch - lowerPitch) / BALLISTIC_PITCH_SAMPLES;
            // A zero or inverted pitch range ends the search, returning null if it happens on the
            // first pass.
            if (step <= 0.0D) {
                break;
            }

            for (int i = 0; i <= BALLISTIC_PITCH_SAMPLES; i++) {
                float pitch = (float) (lowerPitch + step * i);
                double missDistance = this.simulateMissDistance(horizontalDistance, verticalDistance, muzzleVelocity, pitch);
                BallisticSolution sampledSolution = new BallisticSolution(muzzleVelocity, pitch, missDistance);
                // All samples share this velocity, so a tie in miss keeps the pitch sampled first.
                bestSolution = this.chooseBetterSolution(bestSolution, sampledSolution, muzzleVelocity);
            }

            if (bestSolution == null) {
                break;
            }

            // Refinar el intervalo alrededor de la mejor muestra
            lowerPitch = Math.max(this.getDefinition().minPitchDegrees(), bestSolution.pitchDegrees() - (float) step);
            upperPitch = Math.min(this.getDefinition().maxPitchDegrees(), bestSolution.pitchDegrees() + (float) step);
        }

        return bestSolution;
    }

    /**
     * Steps a point launched from (0,0) in the horizontal/vertical plane and returns the closest
     * it gets to (horizontalDistance, verticalDistance), counting the launch point and every
     * segment between ticks. Each tick moves by the current velocity first, then applies drag to
     * horizontal speed and gravity to vertical speed.
     */
    private double simulateMissDistance(double horizontalDistance, double verticalDistance, double muzzleVelocity, float pitchDegrees) {
        // Negating the pitch makes negative pitch give positive (upward) vertical speed.
        double pitchRadians = Math.toRadians(-pitchDegrees);
        double horizontalVelocity = Math.cos(pitchRadians) * muzzleVelocity;
        double verticalVelocity = Math.sin(pitchRadians) * muzzleVelocity;

        double currentHorizontal = 0.0D;
        double currentVertical = 0.0D;
        double previousHorizontal = 0.0D;
        double previousVertical = 0.0D;
        // Starting from the launch point caps the result at the straight-line distance to the
        // target.
        double bestDistanceSq = this.distanceSquaredToTarget(horizontalDistance, verticalDistance, 0.0D, 0.0D);

        for (int tick = 0; tick < BALLISTIC_SIM_TICKS; tick++) {
            previousHorizontal = currentHorizontal;
            previousVertical = currentVertical;

            currentHorizontal += horizontalVelocity;
            currentVertical += verticalVelocity;

            // Checking the segment too catches a shell passing between tick positions: stepping
            // from (0,0) to (2,0) past a target at (1,1), both tick points miss by √2 but the
            // segment gives 1.
            bestDistanceSq = Math.min(bestDistanceSq,
                    this.distanceSquaredToTarget(horizontalDistance, verticalDistance, currentHorizontal, currentVertical));
            bestDistanceSq = Math.min(bestDistanceSq,
                    this.distanceSquaredToSegment(horizontalDistance, verticalDistance,
                            previousHorizontal, previousVertical,
                            currentHorizontal, currentVertical));

            // Stops early once the shell is descending and either more than 8 blocks past the
            // target horizontally while below it, or more than 16 blocks below it.
            if (currentHorizontal > horizontalDistance + 8.0D && currentVertical < verticalDistance && verticalVelocity <= 0.0D) {
                break;
            }
            if (currentVertical < verticalDistance - 16.0D && verticalVelocity <= 0.0D) {
                break;
            }

            // Drag and gravity come after the move, so the first step uses the full launch
            // velocity.
            horizontalVelocity *= BALLISTIC_DRAG;
            verticalVelocity -= BALLISTIC_GRAVITY;
        }

        return Math.sqrt(bestDistanceSq);
    }

    private double distanceSquaredToTarget(double targetHorizontal, double targetVertical,
            double horizontal, double vertical) {
        double dx = horizontal - targetHorizontal;
        double dy = vertical - targetVertical;
        return dx * dx + dy * dy;
    }

    /**
     * Squared distance from the target to the closest point of the segment: the target is
     * projected onto the segment direction, the factor goes through Mth.m_14008_ with 0 and 1, and
     * the point at that factor is measured. Target (1,1) with segment (0,0)–(2,0) gives factor
     * 0.5, nearest (1,0), result 1.
     */
    private double distanceSquaredToSegment(double targetHorizontal, double targetVertical,
            double startHorizontal, double startVertical,
            double endHorizontal, double endVertical) {
        double segmentHorizontal = endHorizontal - startHorizontal;
        double segmentVertical = endVertical - startVertical;
        double segmentLengthSq = segmentHorizontal * segmentHorizontal + segmentVertical * segmentVertical;

        // A near-zero segment would divide by almost zero, so it is measured as a single point.
        if (segmentLengthSq < 0.000001D) {
            return this.distanceSquaredToTarget(targetHorizontal, targetVertical, startHorizontal, startVertical);
        }

        double projected = ((targetHorizontal - startHorizontal) * segmentHorizontal
                + (targetVertical - startVertical) * segmentVertical) / segmentLengthSq;
        double clamped = Mth.m_14008_(projected, 0.0D, 1.0D);
        double nearestHorizontal = startHorizontal + segmentHorizontal * clamped;
        double nearestVertical = startVertical + segmentVertical * clamped;
        return this.distanceSquaredToTarget(targetHorizontal, targetVertical, nearestHorizontal, nearestVertical);
    }

    /**
     * The lower miss wins when better by more than 0.0001; within that margin the velocity closer
     * to preferredVelocity wins, and a full tie keeps currentBest. With preferred 1.6, misses 0.5
     * at 1.15 and 0.50005 at 1.625 count as equal, so 1.625 (off by 0.025, not 0.45) wins. Null
     * candidates are skipped.
     */
    @Nullable
    private BallisticSolution chooseBetterSolution(@Nullable BallisticSolution currentBest,
            @Nullable BallisticSolution candidate,
            double preferredVelocity) {
        if (candidate == null) {
            return currentBest;
        }
        if (currentBest == null) {
            return candidate;
        }
        if (candidate.missDistance() + 0.0001D < currentBest.missDistance()) {
            return candidate;
        }
        if (currentBest.missDistance() + 0.0001D < candidate.missDistance()) {
            return currentBest;
        }

        // Con error similar, preferir la velocidad mas cercana a la preferida
        double currentVelocityBias = Math.abs(currentBest.launchVelocity() - preferredVelocity);
        double candidateVelocityBias = Math.abs(candidate.launchVelocity() - preferredVelocity);
        if (candidateVelocityBias + 0.0001D < currentVelocityBias) {
            return candidate;
        }

        return currentBest;
    }

    /**
     * One candidate launch: speed per simulated tick, pitch in degrees (negative is upward), and
     * the closest approach in blocks from simulateMissDistance.
     */
    private record BallisticSolution(double launchVelocity, float pitchDegrees, double missDistance) {
    }
}
