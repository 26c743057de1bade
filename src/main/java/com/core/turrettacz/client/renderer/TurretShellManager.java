/*
 * Keeps client-side spent shell casings and tracer lines for each turret in two concurrent maps
 * keyed by entity id. spawnShell builds a shell from the gun's shell-ejection settings, rotates it
 * into world space by the last shot's yaw and pitch, caps the turret's list, and plays an eject
 * sound; spawnTracer records a 12-block line from the muzzle. renderShells runs once per frame
 * with a partial tick: it expires old entries, advances each shell's fixed-step physics to the
 * current tick, and draws shells relative to the turret before handing tracers to renderTracers.
 * Emptied lists are dropped from the maps, and clearEntity drops both lists for an entity.
 */
package com.core.turrettacz.client.renderer;

import com.core.turrettacz.entity.AbstractTurretEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.client.resource.pojo.display.gun.ShellEjection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class TurretShellManager {
    /**
     * Each physics step scales acceleration into velocity and velocity into position by this
     * factor, so both vectors are per-second quantities at 20 steps per second.
     */
    private static final double SHELL_TICK_RATE = 0.05D;
    /**
     * Compared against age in seconds (ticks divided by 20), so a shell lives 360 ticks.
     */
    private static final float SHELL_LIFETIME_SECONDS = 18.0F;
    /**
     * When a turret exceeds this count, the oldest shells are dropped from the front of its deque.
     */
    private static final int MAX_SHELLS_PER_TURRET = 20;
    /**
     * Block hits after this many bounces stop the shell instead of reflecting it.
     */
    private static final int MAX_BOUNCES = 2;
    /**
     * Limits catch-up per frame; a shell further behind runs only this many steps and then jumps
     * its clock forward.
     */
    private static final int MAX_SHELL_SIMULATION_STEPS_PER_FRAME = 4;
    /**
     * On a bounce the normal part of the velocity is reversed and kept at 38%; e.g. (2, -3, 0)
     * hitting a floor becomes (1.44, 1.14, 0) together with the tangent damping below.
     */
    private static final double BOUNCE_DAMPING = 0.38D;
    /**
     * Fraction of the velocity along the hit surface that survives a bounce; also scales the spin
     * on each bounce.
     */
    private static final double TANGENT_DAMPING = 0.72D;
    /**
     * Shells are placed this far off the hit face so the next clip does not start inside the
     * block.
     */
    private static final double REST_OFFSET = 0.01D;
    /**
     * Squared speed threshold, i.e. a speed of 0.05, below which an airborne shell that has used
     * all its bounces comes to rest.
     */
    private static final double REST_SPEED_SQ = 0.0025D;
    /**
     * The deques' iterators are weakly consistent, so a shell added during iteration does not
     * throw ConcurrentModificationException.
     */
    private static final Map<Integer, ConcurrentLinkedDeque<ShellInstance>> SHELLS = new ConcurrentHashMap<>();
    private static final Map<Integer, ConcurrentLinkedDeque<TracerInstance>> TRACERS = new ConcurrentHashMap<>();

    private TurretShellManager() {}

    public static void spawnShell(AbstractTurretEntity turret) {
        if (turret.m_9236_() == null) {
            return;
        }

        float shotYaw = turret.getLastShotYaw();
        float shotPitch = turret.getLastShotPitch();
        int barrelIndex = turret.getLastShotBarrelIndex();
        // A missing gun index or display leaves display null, and a default ShellEjection is used
        // instead.
        GunDisplayInstance display = TimelessAPI.getClientGunIndex(turret.getDefinition().gunId())
            .map(ClientGunIndex::getDefaultDisplay)
            .orElse(null);
        ShellEjection shellEjection = display != null && display.getShellEjection() != null ? display.getShellEjection() : new ShellEjection();
        ResourceLocation shellTexture = turret.getDefinition().shellTexture();
        RandomSource random = turret.m_9236_().f_46441_;

        // A cached bone position is preferred; the turret's own computed position is only the
        // fallback.
        Vec3 spawnPos = TurretBoneWorldCache.getShellEjectPosition(turret.m_19879_(), barrelIndex)
            .orElseGet(() -> turret.getShellEjectPosition(barrelIndex, shotYaw, shotPitch));
        // Sign used to mirror the local x axis so each barrel ejects to its configured side.
        double shellSide = turret.getDefinition().barrel(barrelIndex).shellEjectDirectionSign();
        // Initial velocity gets a uniform random offset in [-random, +random] per axis, is
        // mirrored by side, then mapped so local x is right, y is up and z is forward.
        Vec3 velocity = rotateLocalVector(shotYaw, shotPitch, applyShellSide(addRandom(shellEjection.getInitialVelocity(), shellEjection.getRandomVelocity(), random), shellSide));
        // Gravity is added after the rotation so it always points straight down in world space.
        Vec3 acceleration = rotateLocalVector(shotYaw, shotPitch, applyShellSide(shellEjection.getAcceleration(), shellSide)).m_82520_(0.0D, -0.06D, 0.0D);
        // Spin is scaled by 0.01 and the y term is multiplied by zero, so shells never spin about
        // that axis; x and z spin are mirrored by side.
        Vec3 angularVelocity = new Vec3(
            shellEjection.getAngularVelocity().x() * 0.01D * shellSide,
            shellEjection.getAngularVelocity().y() * 0.0D,
            shellEjection.getAngularVelocity().z() * 0.01D * shellSide
        );

        // Start orientation is random on all three axes; spawnTick and the simulation clock both
        // start at the current tick.
        ShellInstance shell = new ShellInstance(spawnPos, velocity, acceleration, angularVelocity, shellTexture, random.m_188501_() * 360.0F, random.m_188501_() * 360.0F, random.m_188501_() * 360.0F, SHELL_LIFETIME_SECONDS, turret.m_9236_().m_46467_());
        ConcurrentLinkedDeque<ShellInstance> shells = SHELLS.computeIfAbsent(turret.m_19879_(), id -> new ConcurrentLinkedDeque<>());
        shells.addLast(shell);
        // Trims from the front, the oldest end, since new shells go at the back.
        while (shells.size() > MAX_SHELLS_PER_TURRET) {
            shells.pollFirst();
        }
        playShellEjectSound(turret, spawnPos);
    }

    public static void spawnTracer(AbstractTurretEntity turret) {
        if (turret.m_9236_() == null) {
            return;
        }

        float shotYaw = turret.getLastShotYaw();
        float shotPitch = turret.getLastShotPitch();
        int barrelIndex = turret.getLastShotBarrelIndex();
        Vec3 start = TurretBoneWorldCache.getMuzzlePosition(turret.m_19879_(), barrelIndex)
            .orElseGet(() -> turret.getMuzzlePosition(barrelIndex, shotYaw, shotPitch));
        // The tracer runs 12 blocks along the shot direction and lasts 0.10 seconds, i.e. two
        // ticks.
        Vec3 direction = Vec3.m_82498_(shotPitch, shotYaw);
        Vec3 end = start.m_82549_(direction.m_82490_(12.0D));
        TracerInstance tracer = new TracerInstance(start, end, 0.10F, turret.m_9236_().m_46467_());
        // Tracers have no count cap; they leave only through expiry in renderTracers or through
        // clearEntity.
        TRACERS.computeIfAbsent(turret.m_19879_(), id -> new ConcurrentLinkedDeque<>()).add(tracer);
    }

    public static void renderShells(AbstractTurretEntity turret, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        ConcurrentLinkedDeque<ShellInstance> shells = SHELLS.get(turret.m_19879_());
        ConcurrentLinkedDeque<TracerInstance> tracers = TRACERS.get(turret.m_19879_());

        // Checked before the world lookup so turrets with nothing to draw return as early as
        // possible.
        if ((shells == null || shells.isEmpty()) && (tracers == null || tracers.isEmpty())) {
            return;
        }

        if (turret.m_9236_() == null) {
            return;
        }

        // Fractional tick used only for ageing; physics is advanced to whole ticks below.
        double currentTick = turret.m_9236_().m_46467_() + (double) partialTick;

        if (shells != null) {
            var shellIterator = shells.iterator();
            while (shellIterator.hasNext()) {
                ShellInstance shell = shellIterator.next();
                // Example: spawned at tick 1000 and drawn at 1360.5 gives 18.025 seconds, which is
                // over the lifetime, so the shell is removed.
                float age = (float) (currentTick - shell.spawnTick) / 20.0F;
                if (age > shell.lifetimeSeconds) {
                    shellIterator.remove();
                    continue;
                }
                // Simulation targets the whole tick; partialTick then interpolates between the
                // previous and current state.
                shell.simulateToTick(turret, turret.m_9236_().m_46467_());

                Vec3 position = shell.getRenderPosition(partialTick);
                poseStack.m_85836_();
                // Shell positions are in world coordinates, so they are offset by the turret's
                // position because the stack is drawn relative to the turret.
                poseStack.m_85837_(position.f_82479_ - turret.m_20185_(), position.f_82480_ - turret.m_20186_(), position.f_82481_ - turret.m_20189_());
                poseStack.m_252781_(Axis.f_252529_.m_252977_(shell.getRenderPitch(partialTick)));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(shell.getRenderYaw(partialTick)));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(shell.getRenderRoll(partialTick)));
                // These two fixed quarter-turns come after the shell's own rotations and orient
                // the model within the shell's frame.
                poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
                float shellScale = turret.getDefinition().shellRenderScale();
                poseStack.m_85841_(shellScale, shellScale, shellScale);

                // The custom model is tried first; when it reports false, two crossed textured
                // quads are drawn instead.
                if (!Shell308CustomModel.render(poseStack, bufferSource, packedLight)) {
                    VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(shell.texture));
                    renderCrossShell(poseStack, consumer, packedLight);
                }
                poseStack.m_85849_();
            }

            // Drops the map entry once every shell has expired, so turrets without shells skip
            // this work next frame.
            if (shells.isEmpty()) {
                SHELLS.remove(turret.m_19879_());
            }
        }

        if (tracers != null) {
            renderTracers(turret, currentTick, poseStack, bufferSource, tracers);
        }
    }

    /**
     * Removes all shells and tracers for an entity id; a later spawn creates fresh deques.
     */
    public static void clearEntity(int entityId) {
        SHELLS.remove(entityId);
        TRACERS.remove(entityId);
    }

    /**
     * Each axis draws its own random number, mapped from [0, 1) to [-1, 1) and scaled by that axis
     * of the random range.
     */
    private static Vec3 addRandom(Vector3f base, Vector3f random, RandomSource source) {
        return new Vec3(
            base.x + ((source.m_188501_() * 2.0F) - 1.0F) * random.x,
            base.y + ((source.m_188501_() * 2.0F) - 1.0F) * random.y,
            base.z + ((source.m_188501_() * 2.0F) - 1.0F) * random.z
        );
    }

    /**
     * Only x is mirrored; y and z are kept, matching the Vector3f overload below.
     */
    private static Vec3 applyShellSide(Vec3 local, double shellSide) {
        return new Vec3(local.f_82479_ * shellSide, local.f_82480_, local.f_82481_);
    }

    private static Vec3 applyShellSide(Vector3f local, double shellSide) {
        return new Vec3(local.x * shellSide, local.y, local.z);
    }

    private static Vec3 rotateLocalVector(float absoluteYaw, float absolutePitch, Vector3f local) {
        return rotateLocalVector(absoluteYaw, absolutePitch, new Vec3(local.x, local.y, local.z));
    }

    /**
     * Right is the horizontal direction 90 degrees past yaw, up stays world vertical, and only
     * forward follows pitch, so pitch tilts just the z component of the local vector.
     */
    private static Vec3 rotateLocalVector(float absoluteYaw, float absolutePitch, Vec3 local) {
        Vec3 forward = Vec3.m_82498_(absolutePitch, absoluteYaw);
        Vec3 right = Vec3.m_82498_(0.0F, absoluteYaw + 90.0F);
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
        return right.m_82490_(local.f_82479_)
            .m_82549_(up.m_82490_(local.f_82480_))
            .m_82549_(forward.m_82490_(local.f_82481_));
    }

    /**
     * The second plane is turned 90 degrees about y, so the cross is visible from any horizontal
     * angle.
     */
    private static void renderCrossShell(PoseStack poseStack, VertexConsumer consumer, int packedLight) {
        renderShellPlane(poseStack, consumer, packedLight);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        renderShellPlane(poseStack, consumer, packedLight);
    }

    /**
     * Emits a 0.2 by 0.64 quad centred on the origin; the second four vertices repeat the first in
     * reverse order so the back face is also drawn.
     */
    private static void renderShellPlane(PoseStack poseStack, VertexConsumer consumer, int packedLight) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix4f = pose.m_252922_();
        Matrix3f matrix3f = pose.m_252943_();
        float halfWidth = 0.10F;
        float halfHeight = 0.32F;

        addTexturedVertex(consumer, matrix4f, matrix3f, -halfWidth, -halfHeight, 0.0F, 1.0F, packedLight);
        addTexturedVertex(consumer, matrix4f, matrix3f, halfWidth, -halfHeight, 1.0F, 1.0F, packedLight);
        addTexturedVertex(consumer, matrix4f, matrix3f, halfWidth, halfHeight, 1.0F, 0.0F, packedLight);
        addTexturedVertex(consumer, matrix4f, matrix3f, -halfWidth, halfHeight, 0.0F, 0.0F, packedLight);
        addTexturedVertex(consumer, matrix4f, matrix3f, -halfWidth, halfHeight, 0.0F, 0.0F, packedLight);
        addTexturedVertex(consumer, matrix4f, matrix3f, halfWidth, halfHeight, 1.0F, 0.0F, packedLight);
        addTexturedVertex(consumer, matrix4f, matrix3f, halfWidth, -halfHeight, 1.0F, 1.0F, packedLight);
        addTexturedVertex(consumer, matrix4f, matrix3f, -halfWidth, -halfHeight, 0.0F, 1.0F, packedLight);
    }

    /**
     * Vertices are full white and opaque with no overlay, and the normal faces +z in the current
     * pose.
     */
    private static void addTexturedVertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float u, float v, int packedLight) {
        consumer.m_252986_(pose, x, y, 0.0F)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(u, v)
            .m_86008_(Shell308CustomModel.NO_OVERLAY)
            .m_85969_(packedLight)
            .m_252939_(normal, 0.0F, 0.0F, 1.0F)
            .m_5752_();
    }

    /**
     * The pose is read once for all tracers; each live tracer adds one line of two vertices to the
     * line buffer.
     */
    private static void renderTracers(AbstractTurretEntity turret, double currentTick, PoseStack poseStack, MultiBufferSource bufferSource, ConcurrentLinkedDeque<TracerInstance> tracers) {
        var tracerIterator = tracers.iterator();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110504_());
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix4f = pose.m_252922_();
        Matrix3f matrix3f = pose.m_252943_();

        while (tracerIterator.hasNext()) {
            TracerInstance tracer = tracerIterator.next();
            float age = (float) (currentTick - tracer.spawnTick) / 20.0F;
            if (age > tracer.lifetimeSeconds) {
                tracerIterator.remove();
                continue;
            }
            // Alpha fades linearly with age but never drops below 40; e.g. 0.05 seconds into a
            // 0.10 second life gives 127.
            int alpha = Math.max(40, (int) (255.0F * (1.0F - age / tracer.lifetimeSeconds)));
            // Endpoints are offset by the turret position because the stack is relative to the
            // turret.
            Vec3 start = tracer.startPosition.m_82546_(turret.m_20182_());
            Vec3 end = tracer.endPosition.m_82546_(turret.m_20182_());
            addLineVertex(consumer, matrix4f, matrix3f, start, 255, 220, 140, alpha);
            addLineVertex(consumer, matrix4f, matrix3f, end, 255, 220, 140, alpha);
        }

        // Same cleanup as for shells: an emptied tracer deque is removed from the map.
        if (tracers.isEmpty()) {
            TRACERS.remove(turret.m_19879_());
        }
    }

    private static void playShellImpactSound(AbstractTurretEntity turret, Vec3 position, float strength) {
        if (turret.m_9236_() == null) {
            return;
        }
        // Strength is clamped to [0.2, 1]; at 0.2 the sound has volume 0.104 and pitch about 1.28,
        // at 1 volume 0.2 and pitch about 1.0, with up to 0.05 random pitch either way.
        float clampedStrength = Math.max(0.2F, Math.min(1.0F, strength));
        float volume = 0.08F + 0.12F * clampedStrength;
        float pitch = 1.35F - 0.35F * clampedStrength + (turret.m_9236_().f_46441_.m_188501_() - 0.5F) * 0.10F;
        turret.m_9236_().m_7785_(position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11744_, SoundSource.BLOCKS, volume, pitch, false);
    }

    private static void playShellEjectSound(AbstractTurretEntity turret, Vec3 position) {
        if (turret.m_9236_() == null) {
            return;
        }
        // Fixed volume 0.18, with pitch 1.55 varied randomly by up to 0.06 either way.
        float pitch = 1.55F + (turret.m_9236_().f_46441_.m_188501_() - 0.5F) * 0.12F;
        turret.m_9236_().m_7785_(position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_11746_, SoundSource.BLOCKS, 0.18F, pitch, false);
    }

    /**
     * Line vertices carry only position, colour and an upward normal.
     */
    private static void addLineVertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vec3 point, int red, int green, int blue, int alpha) {
        consumer.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
            .m_6122_(red, green, blue, alpha)
            .m_252939_(normal, 0.0F, 1.0F, 0.0F)
            .m_5752_();
    }

    /**
     * Holds previous and current position and angles so rendering can interpolate between the last
     * two physics steps.
     */
    private static final class ShellInstance {
        private Vec3 previousPosition;
        private Vec3 position;
        private Vec3 velocity;
        private Vec3 acceleration;
        private Vec3 angularVelocity;
        private final ResourceLocation texture;
        private float previousPitch;
        private float previousYaw;
        private float previousRoll;
        private float pitch;
        private float yaw;
        private float roll;
        private final float lifetimeSeconds;
        private final long spawnTick;
        /**
         * Tick up to which physics has been run; simulateToTick advances it in whole ticks.
         */
        private long lastSimulatedTick;
        /**
         * Counts reflected block hits; compared with MAX_BOUNCES both on impact and in the
         * airborne rest check.
         */
        private int bounces;
        /**
         * Once set, step only copies state to the previous fields, so the shell stays still.
         */
        private boolean resting;

        private ShellInstance(Vec3 startPosition, Vec3 velocity, Vec3 acceleration, Vec3 angularVelocity, ResourceLocation texture, float pitch, float yaw, float roll, float lifetimeSeconds, long spawnTick) {
            this.previousPosition = startPosition;
            this.position = startPosition;
            this.velocity = velocity;
            this.acceleration = acceleration;
            this.angularVelocity = angularVelocity;
            this.texture = texture;
            this.previousPitch = pitch;
            this.previousYaw = yaw;
            this.previousRoll = roll;
            this.pitch = pitch;
            this.yaw = yaw;
            this.roll = roll;
            this.lifetimeSeconds = lifetimeSeconds;
            this.spawnTick = spawnTick;
            this.lastSimulatedTick = spawnTick;
            this.bounces = 0;
            this.resting = false;
        }

        /**
         * Example: simulated to 1000 and asked for 1010, it runs 4 steps to 1004, then sets
         * previous equal to current and jumps to 1010, so the shell pauses instead of catching up.
         */
        private void simulateToTick(AbstractTurretEntity turret, long targetTick) {
            long ticksBehind = targetTick - this.lastSimulatedTick;
            if (ticksBehind <= 0L) {
                return;
            }

            long stepsToRun = Math.min(ticksBehind, MAX_SHELL_SIMULATION_STEPS_PER_FRAME);
            for (long i = 0L; i < stepsToRun; i++) {
                step(turret);
                this.lastSimulatedTick++;
            }

            if (this.lastSimulatedTick < targetTick) {
                this.previousPosition = this.position;
                this.previousPitch = this.pitch;
                this.previousYaw = this.yaw;
                this.previousRoll = this.roll;
                this.lastSimulatedTick = targetTick;
            }
        }

        private void step(AbstractTurretEntity turret) {
            // Copied before the resting check so a resting shell's interpolation collapses to a
            // single point.
            this.previousPosition = this.position;
            this.previousPitch = this.pitch;
            this.previousYaw = this.yaw;
            this.previousRoll = this.roll;

            if (this.resting) {
                return;
            }

            // Velocity is updated first and the new velocity moves the position; e.g. an
            // acceleration of -0.06 in y lowers y velocity by 0.003 per step.
            Vec3 nextVelocity = this.velocity.m_82549_(this.acceleration.m_82490_(SHELL_TICK_RATE));
            Vec3 nextPosition = this.position.m_82549_(nextVelocity.m_82490_(SHELL_TICK_RATE));
            // The step's segment is clipped against block colliders, ignoring fluids, with the
            // turret as the clip context's entity.
            BlockHitResult hit = turret.m_9236_().m_45547_(new ClipContext(this.position, nextPosition, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, turret));
            if (hit.m_6662_() == HitResult.Type.BLOCK) {
                // Unit normal of the struck face, used both for the rest offset and for splitting
                // the velocity.
                Vec3 normal = Vec3.m_82528_(hit.m_82434_().m_122436_());
                this.position = hit.m_82450_().m_82549_(normal.m_82490_(REST_OFFSET));
                // Impact strength is the step's speed capped at 1, and the sound plays on every
                // hit, including the one that stops the shell.
                playShellImpactSound(turret, this.position, (float) Math.min(1.0D, nextVelocity.m_82553_()));

                if (this.bounces < MAX_BOUNCES) {
                    double normalSpeed = nextVelocity.m_82526_(normal);
                    Vec3 normalComponent = normal.m_82490_(normalSpeed);
                    Vec3 tangentComponent = nextVelocity.m_82546_(normalComponent);
                    // Tangent part kept at 72% and normal part reversed at 38%, so the shell
                    // leaves the surface slower.
                    this.velocity = tangentComponent.m_82490_(TANGENT_DAMPING).m_82546_(normalComponent.m_82490_(BOUNCE_DAMPING));
                    this.angularVelocity = this.angularVelocity.m_82490_(TANGENT_DAMPING);
                    this.bounces++;
                } else {
                    // A hit after the bounce limit zeroes motion and spin and marks the shell
                    // resting at the offset hit point.
                    this.velocity = Vec3.f_82478_;
                    this.acceleration = Vec3.f_82478_;
                    this.angularVelocity = Vec3.f_82478_;
                    this.resting = true;
                }
            } else {
                this.position = nextPosition;
                this.velocity = nextVelocity;

                // In the air the shell rests only when it is both slow and out of bounces, so
                // early slow shells keep falling.
                if (this.velocity.m_82556_() < REST_SPEED_SQ && this.bounces >= MAX_BOUNCES) {
                    this.velocity = Vec3.f_82478_;
                    this.acceleration = Vec3.f_82478_;
                    this.angularVelocity = Vec3.f_82478_;
                    this.resting = true;
                }
            }

            // Spin is applied after movement on every non-resting step, including steps that hit a
            // block.
            this.pitch += (float) this.angularVelocity.f_82479_;
            this.yaw += (float) this.angularVelocity.f_82480_;
            this.roll += (float) this.angularVelocity.f_82481_;
        }

        /**
         * Linear blend from the previous to the current position by partialTick, with 0 giving the
         * previous state.
         */
        private Vec3 getRenderPosition(float partialTick) {
            return this.previousPosition.m_165921_(this.position, partialTick);
        }

        private float getRenderPitch(float partialTick) {
            return this.previousPitch + (this.pitch - this.previousPitch) * partialTick;
        }

        private float getRenderYaw(float partialTick) {
            return this.previousYaw + (this.yaw - this.previousYaw) * partialTick;
        }

        private float getRenderRoll(float partialTick) {
            return this.previousRoll + (this.roll - this.previousRoll) * partialTick;
        }
    }

    /**
     * Immutable tracer segment in world coordinates, with its lifetime in seconds and the tick it
     * was spawned on.
     */
    private record TracerInstance(Vec3 startPosition, Vec3 endPosition, float lifetimeSeconds, long spawnTick) {
    }
}
