/*
 * Draws a client-only preview of turret placement every frame, after translucent blocks have
 * rendered. It first gathers three inputs: the held turret's definition, the spawn block (from the
 * locked preview or from a block hit), and any turret shown by an open TurretScreen. For a
 * placement, it reuses or creates a cached preview entity, moves it to the spot and yaw, and tests
 * it for collisions to choose valid or invalid colours. It then draws the following:
 * terrain-following range rings and spokes, markers, an aim lane, the footprint, the elevation
 * arc, a resupply link, reachability history and a tinted ghost entity. All wireframe lines share
 * one line consumer that is flushed at the end of the handler. Surface heights found by ray
 * clipping are memoised in SURFACE_Y_CACHE, which is cleared before and after each frame's
 * drawing.
 */
package com.core.turrettacz.client.renderer;

import com.core.turrettacz.client.TurretPlacementPreviewState;
import com.core.turrettacz.client.gui.TurretScreen;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.item.TurretItem;
import com.core.turrettacz.turret.TurretDefinition;
import com.core.turrettacz.util.TurretPlacementHelper;
import com.core.turrettacz.util.TurretReachabilityHelper;
import com.core.turrettacz.util.TurretResupplyHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Registers with the Forge bus on the client distribution only, so the static onRenderLevelStage
 * handler is found and called without an instance.
 */
@Mod.EventBusSubscriber(modid = "turrettacz", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TurretPlacementPreviewRenderer {
    /**
     * Each ring is sampled at 73 points (segments 0 to 72 inclusive), which is 5 degrees apart;
     * the last sample lands back on the first angle.
     */
    private static final int RING_SEGMENTS = 72;
    /**
     * Four spokes at 0, 90, 180 and 270 degrees, each split into RADIAL_STEPS surface samples
     * spaced range / 12 apart.
     */
    private static final int RADIAL_DIRECTIONS = 4;
    private static final int RADIAL_STEPS = 12;
    /**
     * The elevation arc uses 21 pitch samples, from progress 0 to progress 1 in steps of 0.05.
     */
    private static final int ELEVATION_SEGMENTS = 20;
    /**
     * Added to every sampled surface Y and to the forward marker's base, so lines sit just above
     * the surface they trace.
     */
    private static final double SURFACE_OFFSET = 0.08D;
    /**
     * Half-length of each arm of the centre cross; it is also passed as the endpoint marker size,
     * which scales it by 0.35 again.
     */
    private static final double CENTER_MARKER = 0.35D;
    private static final double FORWARD_MARKER_LENGTH = 0.62D;
    private static final double FORWARD_WING = 0.19D;
    /**
     * Height of the vertical tick drawn at the outer end of each of the four spokes.
     */
    private static final double CARDINAL_MARKER_HEIGHT = 0.65D;
    /**
     * The elevation arc radius is min(10, range), so a range of 6 gives a 6-block arc and a range
     * of 30 gives a 10-block arc.
     */
    private static final double LOCAL_ELEVATION_LENGTH = 10.0D;
    /**
     * History squares are inset 0.08 from each block edge and drawn 0.003 above the block's top
     * face.
     */
    private static final double HISTORY_INSET = 0.08D;
    private static final double HISTORY_SURFACE_Y = 1.003D;
    /**
     * RGBA components in the 0..1 range. Blue is used for the centre cross, the unsnapped arrow,
     * the half-range ring and the spokes.
     */
    private static final float BLUE_R = 0.30F;
    private static final float BLUE_G = 0.72F;
    private static final float BLUE_B = 1.0F;
    private static final float BLUE_A = 0.90F;
    /**
     * Replaces the blue arrow colour while the preview is locked or snapped to a cardinal
     * direction.
     */
    private static final float SNAP_R = 0.50F;
    private static final float SNAP_G = 0.95F;
    private static final float SNAP_B = 1.0F;
    private static final float SNAP_A = 0.95F;
    /**
     * Colour of the elevation arc, its two end spokes and their endpoint markers.
     */
    private static final float LIMIT_R = 1.0F;
    private static final float LIMIT_G = 0.78F;
    private static final float LIMIT_B = 0.28F;
    private static final float LIMIT_A = 0.82F;
    /**
     * Colour of the container box and the link line drawn by renderResupplyHighlight.
     */
    private static final float RESUPPLY_R = 0.42F;
    private static final float RESUPPLY_G = 0.96F;
    private static final float RESUPPLY_B = 0.62F;
    private static final float RESUPPLY_A = 0.95F;
    /**
     * Per-status history colours. Their low alphas are raised by 0.35 at draw time, so 0.26
     * becomes 0.61 and 0.28 becomes 0.63.
     */
    private static final float HISTORY_REACHABLE_R = 0.20F;
    private static final float HISTORY_REACHABLE_G = 0.76F;
    private static final float HISTORY_REACHABLE_B = 1.0F;
    private static final float HISTORY_REACHABLE_A = 0.26F;
    private static final float HISTORY_BLOCKED_R = 1.0F;
    private static final float HISTORY_BLOCKED_G = 0.24F;
    private static final float HISTORY_BLOCKED_B = 0.24F;
    private static final float HISTORY_BLOCKED_A = 0.28F;
    private static final float HISTORY_ELEVATION_R = 1.0F;
    private static final float HISTORY_ELEVATION_G = 0.88F;
    private static final float HISTORY_ELEVATION_B = 0.22F;
    private static final float HISTORY_ELEVATION_A = 0.28F;
    private static final float HISTORY_RANGE_R = 1.0F;
    private static final float HISTORY_RANGE_G = 0.56F;
    private static final float HISTORY_RANGE_B = 0.16F;
    private static final float HISTORY_RANGE_A = 0.28F;
    /**
     * Maps a packed 1/8-block x/z cell to the raw surface Y without SURFACE_OFFSET. Clearing it
     * every frame lets terrain changes show on the next frame.
     */
    private static final Map<Long, Double> SURFACE_Y_CACHE = new HashMap<>();
    /**
     * One preview entity per turret item id string; an entry is only replaced, when its level no
     * longer matches the current one.
     */
    private static final Map<String, AbstractTurretEntity> PREVIEW_ENTITY_CACHE = new HashMap<>();
    /**
     * Valid and invalid tints. VALID_A and INVALID_A are used only for the ghost entity, while
     * line drawers pick their own alphas.
     */
    private static final float VALID_R = 0.82F;
    private static final float VALID_G = 1.0F;
    private static final float VALID_B = 0.86F;
    private static final float VALID_A = 0.56F;
    private static final float INVALID_R = 1.0F;
    private static final float INVALID_G = 0.80F;
    private static final float INVALID_B = 0.80F;
    private static final float INVALID_A = 0.56F;
    /**
     * The aim lane runs from 0.46 to 1.96 blocks ahead of the surface point under the centre.
     */
    private static final double AIM_LANE_START = 0.46D;
    private static final double AIM_LANE_LENGTH = 1.50D;
    private static final double AIM_LANE_WING = 0.16D;
    /**
     * The lifted copy of the full-range ring is drawn 10 blocks above the sampled terrain.
     */
    private static final double MAX_RANGE_RING_LIFT = 10.0D;
    /**
     * A vertical post is drawn on every third ring sample, that is every 15 degrees.
     */
    private static final int MAX_RANGE_WALL_STEP = 3;
    /**
     * Shrinks the footprint rectangle by 0.06 on each side of the preview entity's box.
     */
    private static final double FOOTPRINT_INSET = 0.06D;
    /**
     * Half-extent of the red X drawn over an invalid footprint; each diagonal spans 0.84 blocks on
     * both x and z.
     */
    private static final double INVALID_CROSS_SIZE = 0.42D;
    private static final float THEORETICAL_R = 0.58F;
    private static final float THEORETICAL_G = 0.84F;
    private static final float THEORETICAL_B = 1.0F;
    private static final float THEORETICAL_A = 0.34F;
    /**
     * Colour of the full-range ring, the lifted wall and the spoke-end ticks.
     */
    private static final float PRACTICAL_R = 0.28F;
    private static final float PRACTICAL_G = 0.88F;
    private static final float PRACTICAL_B = 0.92F;
    private static final float PRACTICAL_A = 0.88F;

    /**
     * All members are static and driven by the event bus, so instances are never needed.
     */
    private TurretPlacementPreviewRenderer() {
    }

    /**
     * Runs for every level render stage; only one stage does any drawing.
     */
    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Restricting drawing to one stage keeps the lines from being emitted several times in a
        // single frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        Level level = minecraft.f_91073_;
        // With no player or level, there is nothing to place or preview against.
        if (player == null || level == null) {
            return;
        }

        // Each of the three inputs can be null on its own. The handler leaves only when all are
        // missing, and the placement drawing below needs both a definition and a spawn position.
        TurretItem turretItem = getHeldTurretItem(player);
        TurretDefinition definition = turretItem == null ? null : turretItem.getDefinition();
        BlockPos placementPos = getPreviewSpawnPos(minecraft);
        AbstractTurretEntity screenTurret = getScreenTurret(minecraft);
        if (definition == null && placementPos == null && screenTurret == null) {
            return;
        }

        // Every world coordinate is made relative to this camera position before it becomes a
        // vertex.
        Vec3 cameraPos = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        // All wireframe geometry goes through this single consumer, and the ghost entity uses
        // bufferSource directly.
        VertexConsumer lineConsumer = bufferSource.m_6299_(RenderType.m_110504_());
        // Clearing here guarantees no heights carry over from a previous frame or from any other
        // use.
        SURFACE_Y_CACHE.clear();

        if (definition != null && placementPos != null) {
            // A locked preview's yaw wins only when one is stored; otherwise the yaw follows the
            // player through TurretPlacementHelper.
            float placementYaw = TurretPlacementPreviewState.hasLockedPreview() && TurretPlacementPreviewState.getLockedYaw() != null
                    ? TurretPlacementPreviewState.getLockedYaw()
                    : TurretPlacementHelper.getPlacementYaw(player);
            // The definition's yaw offset is added before wrapping, so every marker and the ghost
            // face the same way as the entity will.
            float entityYaw = Mth.m_14177_(placementYaw + definition.entityYawOffsetDegrees());
            // Snapping only affects the forward arrow's colour.
            boolean snapped = TurretPlacementPreviewState.hasLockedPreview() || TurretPlacementHelper.shouldSnapToCardinal(player);
            // The centre is the middle of the spawn block in x and z, at its bottom Y, and it
            // serves as the fallback Y for surface sampling.
            Vec3 center = new Vec3(placementPos.m_123341_() + 0.5D, placementPos.m_123342_(), placementPos.m_123343_() + 0.5D);
            // If no preview entity can be created, placement counts as invalid and the footprint
            // and ghost are skipped.
            AbstractTurretEntity previewEntity = turretItem == null ? null : getOrCreatePreviewEntity(level, turretItem);
            // The order matters: the entity must be moved and turned before isPlacementValid reads
            // its box. configurePreviewEntity always returns true, so it only sequences that step.
            boolean placementValid = previewEntity != null
                    && configurePreviewEntity(previewEntity, placementPos, entityYaw)
                    && isPlacementValid(level, previewEntity);

            // The line drawers only queue vertices into lineConsumer. The ghost goes through
            // bufferSource, which is why it is passed separately.
            renderRangeRing(poseStack, lineConsumer, cameraPos, level, player, center, definition.range());
            renderCenterMarker(poseStack, lineConsumer, cameraPos, level, player, center);
            renderForwardMarker(poseStack, lineConsumer, cameraPos, level, player, center, entityYaw, snapped);
            renderAimLane(poseStack, lineConsumer, cameraPos, level, player, center, entityYaw, placementValid);
            renderPlacementFootprint(poseStack, lineConsumer, cameraPos, level, player, previewEntity, placementValid);
            // The elevation arc needs no terrain sampling; it hangs off the centre at a fixed
            // height.
            renderElevationPreview(poseStack, lineConsumer, cameraPos, center, entityYaw, definition);
            renderResupplyHighlight(poseStack, lineConsumer, cameraPos, level, player, placementPos, center);
            // History markers are drawn whenever a placement is previewed, independent of where
            // that placement is.
            renderReachabilityHistory(poseStack, lineConsumer, cameraPos);
            renderGhostTurret(poseStack, bufferSource, cameraPos, level, placementPos, entityYaw, previewEntity, placementValid);
        }

        // A turret shown in the screen gets its own resupply link, anchored 0.10 above its
        // position, but only while screenTurret.m_6084_() holds.
        if (screenTurret != null && screenTurret.m_6084_()) {
            renderResupplyHighlight(poseStack, lineConsumer, cameraPos, level, player, screenTurret.m_20183_(),
                    screenTurret.m_20182_().m_82520_(0.0D, 0.10D, 0.0D));
        }
        // Ends the line batch for this RenderType once everything has been queued, then drops the
        // per-frame surface heights.
        bufferSource.m_109912_(RenderType.m_110504_());
        SURFACE_Y_CACHE.clear();
    }

    @Nullable
    private static TurretItem getHeldTurretItem(LocalPlayer player) {
        // The main hand is checked first, so it wins when both hands hold turret items.
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() instanceof TurretItem turretItem) {
            return turretItem;
        }

        ItemStack offHand = player.m_21206_();
        if (offHand.m_41720_() instanceof TurretItem turretItem) {
            return turretItem;
        }

        return null;
    }

    @Nullable
    private static AbstractTurretEntity getOrCreatePreviewEntity(Level level, TurretItem turretItem) {
        // The cache key is the definition's item id as a string, so two items with the same
        // definition id share one preview entity.
        String itemId = turretItem.getDefinition().itemId().toString();
        AbstractTurretEntity cached = PREVIEW_ENTITY_CACHE.get(itemId);
        // A cached entity is reused only when it belongs to this exact Level instance; any other
        // level causes a fresh entity to replace it.
        if (cached != null && cached.m_9236_() == level) {
            return cached;
        }

        // A null result is not cached, so creation is retried on the next frame.
        AbstractTurretEntity preview = turretItem.createPreviewEntity(level);
        if (preview == null) {
            return null;
        }

        PREVIEW_ENTITY_CACHE.put(itemId, preview);
        return preview;
    }

    /**
     * Places the entity at the block coordinates plus the definition's x/z placement offsets,
     * keeping the block's Y and a pitch of zero. It then writes the same yaw through three setters
     * and three fields so every yaw value on the entity agrees. It always returns true.
     */
    private static boolean configurePreviewEntity(AbstractTurretEntity turret, BlockPos placementPos, float placementYaw) {
        TurretDefinition definition = turret.getDefinition();
        turret.m_7678_(
                placementPos.m_123341_() + definition.placementOffsetX(),
                placementPos.m_123342_(),
                placementPos.m_123343_() + definition.placementOffsetZ(),
                placementYaw,
                0.0F
        );
        turret.m_146922_(placementYaw);
        turret.f_19859_ = placementYaw;
        turret.m_5618_(placementYaw);
        turret.f_20884_ = placementYaw;
        turret.m_5616_(placementYaw);
        turret.f_20886_ = placementYaw;
        return true;
    }

    /**
     * Valid only when level.m_45756_ accepts the turret's box and level.m_45933_ finds nothing in
     * that box; the entity must already be positioned.
     */
    private static boolean isPlacementValid(Level level, AbstractTurretEntity turret) {
        return level.m_45756_(turret, turret.m_20191_())
                && level.m_45933_(turret, turret.m_20191_()).isEmpty();
    }

    @Nullable
    private static BlockPos getPreviewSpawnPos(Minecraft minecraft) {
        // A locked preview takes priority even if its stored position is null, and in that case no
        // placement is drawn.
        if (TurretPlacementPreviewState.hasLockedPreview()) {
            return TurretPlacementPreviewState.getLockedSpawnPos();
        }

        // Entity hits and misses give null, so a placement is only previewed while
        // minecraft.f_91077_ is a block hit.
        if (minecraft.f_91077_ instanceof BlockHitResult blockHitResult) {
            return TurretPlacementHelper.getSpawnPos(blockHitResult);
        }

        return null;
    }

    @Nullable
    private static AbstractTurretEntity getScreenTurret(Minecraft minecraft) {
        // Only a TurretScreen supplies a turret, and its getPreviewTurret result may itself be
        // null.
        if (minecraft.f_91080_ instanceof TurretScreen turretScreen) {
            return turretScreen.getPreviewTurret();
        }

        return null;
    }

    /**
     * Draws four things: the full-range ring on the terrain, the same ring lifted into a wall, a
     * ring at half range, and four radial spokes with end ticks. For example, a range of 24 gives
     * a half ring of radius 12 and spoke samples every 2 blocks.
     */
    private static void renderRangeRing(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Level level, LocalPlayer player, Vec3 center, float range) {
        renderRing(poseStack, lineConsumer, cameraPos, level, player, center, range, PRACTICAL_R, PRACTICAL_G, PRACTICAL_B, PRACTICAL_A);
        renderRaisedRangeWall(poseStack, lineConsumer, cameraPos, level, player, center, range, MAX_RANGE_RING_LIFT,
                PRACTICAL_R, PRACTICAL_G, PRACTICAL_B, 0.52F);
        renderRing(poseStack, lineConsumer, cameraPos, level, player, center, range * 0.50F, BLUE_R, BLUE_G, BLUE_B, 0.35F);

        for (int direction = 0; direction < RADIAL_DIRECTIONS; direction++) {
            // Direction 1 gives an angle of π/2, so cos is 0 and sin is 1 and that spoke runs
            // along +Z.
            double angle = Math.PI * 2.0D * direction / RADIAL_DIRECTIONS;
            // Each spoke starts from the surface under the centre, so the first segment joins the
            // centre to the first sample.
            Vec3 previous = sampleSurface(level, player, center.f_82479_, center.f_82481_, center.f_82480_);
            for (int step = 1; step <= RADIAL_STEPS; step++) {
                // step / 12 of the range, so the final step lands exactly at the ring radius.
                double distance = range * step / RADIAL_STEPS;
                double sampleX = center.f_82479_ + Math.cos(angle) * distance;
                double sampleZ = center.f_82481_ + Math.sin(angle) * distance;
                Vec3 current = sampleSurface(level, player, sampleX, sampleZ, center.f_82480_);
                renderWorldLine(poseStack, lineConsumer, cameraPos, previous, current,
                        BLUE_R, BLUE_G, BLUE_B, 0.28F);
                previous = current;
            }

            // This re-samples the spoke's outer end; it has the same x and z as the last step, so
            // it normally comes straight from the cache.
            Vec3 topPoint = sampleSurface(level, player, center.f_82479_ + Math.cos(angle) * range, center.f_82481_ + Math.sin(angle) * range, center.f_82480_);
            renderWorldLine(poseStack, lineConsumer, cameraPos, topPoint, topPoint.m_82520_(0.0D, CARDINAL_MARKER_HEIGHT, 0.0D),
                    PRACTICAL_R, PRACTICAL_G, PRACTICAL_B, 0.72F);
        }
    }

    /**
     * A flat plus sign 0.7 blocks across, on the surface under the centre and aligned to the world
     * X and Z axes.
     */
    private static void renderCenterMarker(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Level level, LocalPlayer player, Vec3 center) {
        Vec3 markerCenter = sampleSurface(level, player, center.f_82479_, center.f_82481_, center.f_82480_);
        renderWorldLine(poseStack, lineConsumer, cameraPos,
                markerCenter.m_82520_(-CENTER_MARKER, 0.0D, 0.0D), markerCenter.m_82520_(CENTER_MARKER, 0.0D, 0.0D),
                BLUE_R, BLUE_G, BLUE_B, BLUE_A);
        renderWorldLine(poseStack, lineConsumer, cameraPos,
                markerCenter.m_82520_(0.0D, 0.0D, -CENTER_MARKER), markerCenter.m_82520_(0.0D, 0.0D, CENTER_MARKER),
                BLUE_R, BLUE_G, BLUE_B, BLUE_A);
    }

    /**
     * Draws an arrow at the centre's block height plus SURFACE_OFFSET rather than on the sampled
     * terrain. The arrow has a tail 0.24 behind, a tip 0.62 ahead, and wings set 0.19 back and
     * 0.19 to each side. A crossbar 0.361 wide sits at the base.
     */
    private static void renderForwardMarker(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Level level, LocalPlayer player, Vec3 center, float yaw, boolean snapped) {
        float red = snapped ? SNAP_R : BLUE_R;
        float green = snapped ? SNAP_G : BLUE_G;
        float blue = snapped ? SNAP_B : BLUE_B;
        float alpha = snapped ? SNAP_A : BLUE_A;
        Vec3 baseCenter = new Vec3(center.f_82479_, center.f_82480_ + SURFACE_OFFSET, center.f_82481_);
        // forward and right come from Vec3.m_82498_ at pitch 0 with yaw and yaw + 90, and are
        // normalised so the distances above are in blocks.
        Vec3 forward = Vec3.m_82498_(0.0F, yaw).m_82541_();
        Vec3 right = Vec3.m_82498_(0.0F, yaw + 90.0F).m_82541_();
        Vec3 tail = baseCenter.m_82549_(forward.m_82490_(-0.24D));
        Vec3 tip = baseCenter.m_82549_(forward.m_82490_(FORWARD_MARKER_LENGTH));
        Vec3 leftWing = tip.m_82549_(forward.m_82490_(-FORWARD_WING)).m_82549_(right.m_82490_(FORWARD_WING));
        Vec3 rightWing = tip.m_82549_(forward.m_82490_(-FORWARD_WING)).m_82549_(right.m_82490_(-FORWARD_WING));
        Vec3 crossLeft = baseCenter.m_82549_(right.m_82490_(0.1805D));
        Vec3 crossRight = baseCenter.m_82549_(right.m_82490_(-0.1805D));

        renderWorldLine(poseStack, lineConsumer, cameraPos, tail, tip, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, tip, leftWing, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, tip, rightWing, red, green, blue, alpha);
        // The crossbar is drawn at 85 percent of the arrow's alpha so the arrow head stands out.
        renderWorldLine(poseStack, lineConsumer, cameraPos, crossLeft, crossRight, red, green, blue, alpha * 0.85F);
    }

    /**
     * Draws a straight lane from 0.46 to 1.96 blocks along the facing, 0.1 above the surface under
     * the centre, with two branches at the far end. The colour and a slightly higher invalid alpha
     * follow the placement check.
     */
    private static void renderAimLane(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Level level, LocalPlayer player, Vec3 center, float yaw, boolean placementValid) {
        float red = placementValid ? VALID_R : INVALID_R;
        float green = placementValid ? VALID_G : INVALID_G;
        float blue = placementValid ? VALID_B : INVALID_B;
        float alpha = placementValid ? 0.88F : 0.92F;
        Vec3 origin = sampleSurface(level, player, center.f_82479_, center.f_82481_, center.f_82480_).m_82520_(0.0D, 0.1D, 0.0D);
        Vec3 forward = Vec3.m_82498_(0.0F, yaw).m_82541_();
        Vec3 right = Vec3.m_82498_(0.0F, yaw + 90.0F).m_82541_();
        Vec3 start = origin.m_82549_(forward.m_82490_(AIM_LANE_START));
        Vec3 end = origin.m_82549_(forward.m_82490_(AIM_LANE_START + AIM_LANE_LENGTH));
        // Each branch goes 0.16 back from the end and 0.128 to one side.
        Vec3 leftBranch = end.m_82549_(forward.m_82490_(-AIM_LANE_WING)).m_82549_(right.m_82490_(0.128D));
        Vec3 rightBranch = end.m_82549_(forward.m_82490_(-AIM_LANE_WING)).m_82549_(right.m_82490_(-0.128D));

        renderWorldLine(poseStack, lineConsumer, cameraPos, start, end, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, end, leftBranch, red, green, blue, alpha * 0.95F);
        renderWorldLine(poseStack, lineConsumer, cameraPos, end, rightBranch, red, green, blue, alpha * 0.95F);
    }

    /**
     * Sweeps 21 directions at the entity yaw, from an origin 0.85 above the centre, and joins them
     * into an arc of radius min(10, range). The pitch for each step comes from Mth.m_14179_ of the
     * progress between the definition's max and min pitch. The first point is kept as topPoint and
     * the last as bottomPoint.
     */
    private static void renderElevationPreview(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Vec3 center, float yaw, TurretDefinition definition) {
        Vec3 origin = center.m_82520_(0.0D, 0.85D, 0.0D);
        Vec3 topPoint = null;
        Vec3 bottomPoint = null;
        Vec3 previous = null;
        double previewLength = Math.min(LOCAL_ELEVATION_LENGTH, definition.range());

        for (int step = 0; step <= ELEVATION_SEGMENTS; step++) {
            float progress = step / (float) ELEVATION_SEGMENTS;
            float pitch = Mth.m_14179_(progress, definition.maxPitchDegrees(), definition.minPitchDegrees());
            Vec3 direction = Vec3.m_82498_(pitch, yaw).m_82541_();
            Vec3 current = origin.m_82549_(direction.m_82490_(previewLength));
            if (previous != null) {
                renderWorldLine(poseStack, lineConsumer, cameraPos, previous, current, LIMIT_R, LIMIT_G, LIMIT_B, LIMIT_A);
            }
            // Steps 0 and ELEVATION_SEGMENTS are the two ends of the pitch sweep, marked
            // separately below.
            if (step == 0) {
                topPoint = current;
            }
            if (step == ELEVATION_SEGMENTS) {
                bottomPoint = current;
            }
            previous = current;
        }

        if (topPoint != null) {
            // Each end gets a spoke from the origin at alpha 0.55 and a small cross whose arms
            // reach 0.35 × 0.35 = 0.1225 from the point.
            renderWorldLine(poseStack, lineConsumer, cameraPos, origin, topPoint, LIMIT_R, LIMIT_G, LIMIT_B, 0.55F);
            renderEndpointMarker(poseStack, lineConsumer, cameraPos, topPoint, CENTER_MARKER);
        }

        if (bottomPoint != null) {
            renderWorldLine(poseStack, lineConsumer, cameraPos, origin, bottomPoint, LIMIT_R, LIMIT_G, LIMIT_B, 0.55F);
            renderEndpointMarker(poseStack, lineConsumer, cameraPos, bottomPoint, CENTER_MARKER);
        }
    }

    /**
     * Samples 73 surface points around the centre at the given radius and joins each to the one
     * before. A final line joins the last point back to the first.
     */
    private static void renderRing(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Level level, LocalPlayer player, Vec3 center, float radius, float red, float green, float blue, float alpha) {
        Vec3 previous = null;
        Vec3 first = null;

        for (int segment = 0; segment <= RING_SEGMENTS; segment++) {
            double angle = Math.PI * 2.0D * segment / RING_SEGMENTS;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            Vec3 current = sampleSurface(level, player, x, z, center.f_82480_);
            if (first == null) {
                first = current;
            }

            if (previous != null) {
                renderWorldLine(poseStack, lineConsumer, cameraPos, previous, current, red, green, blue, alpha);
            }

            previous = current;
        }

        if (first != null && previous != null) {
            renderWorldLine(poseStack, lineConsumer, cameraPos, previous, first, red, green, blue, alpha);
        }
    }

    /**
     * Does the same sampling as renderRing, but lifts each point by lift and joins the lifted
     * points. On every third sample it also draws a dimmer post from the ground point up to the
     * lifted point. The seam at angle 0 gets its closing line and posts from both the first and
     * last samples.
     */
    private static void renderRaisedRangeWall(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Level level, LocalPlayer player, Vec3 center, float radius, double lift, float red, float green, float blue, float alpha) {
        Vec3 previous = null;
        Vec3 first = null;
        Vec3 previousGround = null;
        Vec3 firstGround = null;

        for (int segment = 0; segment <= RING_SEGMENTS; segment++) {
            double angle = Math.PI * 2.0D * segment / RING_SEGMENTS;
            double x = center.f_82479_ + Math.cos(angle) * radius;
            double z = center.f_82481_ + Math.sin(angle) * radius;
            Vec3 ground = sampleSurface(level, player, x, z, center.f_82480_);
            Vec3 current = ground.m_82520_(0.0D, lift, 0.0D);
            if (first == null) {
                first = current;
                firstGround = ground;
            }
            if (previous != null) {
                renderWorldLine(poseStack, lineConsumer, cameraPos, previous, current, red, green, blue, alpha);
            }
            // Samples 0, 3, …, 72 get posts, which is 25 in total; the last one stands where the
            // first does.
            if (segment % MAX_RANGE_WALL_STEP == 0) {
                renderWorldLine(poseStack, lineConsumer, cameraPos, ground, current, red, green, blue, alpha * 0.45F);
            }
            previous = current;
            previousGround = ground;
        }

        if (first != null && previous != null) {
            renderWorldLine(poseStack, lineConsumer, cameraPos, previous, first, red, green, blue, alpha);
        }
        if (firstGround != null && previousGround != null) {
            renderWorldLine(poseStack, lineConsumer, cameraPos, previousGround, previous, red, green, blue, alpha * 0.45F);
            renderWorldLine(poseStack, lineConsumer, cameraPos, firstGround, first, red, green, blue, alpha * 0.45F);
        }
    }

    /**
     * A small cross with one horizontal arm along X and one vertical arm; each half-arm is size ×
     * 0.35 long.
     */
    private static void renderEndpointMarker(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Vec3 center, double size) {
        renderWorldLine(poseStack, lineConsumer, cameraPos,
                center.m_82520_(-size * 0.35D, 0.0D, 0.0D), center.m_82520_(size * 0.35D, 0.0D, 0.0D),
                LIMIT_R, LIMIT_G, LIMIT_B, LIMIT_A);
        renderWorldLine(poseStack, lineConsumer, cameraPos,
                center.m_82520_(0.0D, -size * 0.35D, 0.0D), center.m_82520_(0.0D, size * 0.35D, 0.0D),
                LIMIT_R, LIMIT_G, LIMIT_B, LIMIT_A);
    }

    /**
     * Outlines the preview entity's box, shrunk by FOOTPRINT_INSET, at the four corner surface
     * heights, with both diagonals. It adds short drop lines from the box bottom to each corner,
     * and a red X when placement is invalid.
     */
    private static void renderPlacementFootprint(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Level level, LocalPlayer player, @Nullable AbstractTurretEntity previewEntity, boolean placementValid) {
        if (previewEntity == null) {
            return;
        }

        AABB box = previewEntity.m_20191_();
        double minX = box.f_82288_ + FOOTPRINT_INSET;
        double maxX = box.f_82291_ - FOOTPRINT_INSET;
        double minZ = box.f_82290_ + FOOTPRINT_INSET;
        double maxZ = box.f_82293_ - FOOTPRINT_INSET;
        // The box bottom is both the fallback Y for the corner samples and the starting height of
        // the drop lines.
        double baseY = box.f_82289_;

        Vec3 c1 = sampleSurface(level, player, minX, minZ, baseY);
        Vec3 c2 = sampleSurface(level, player, minX, maxZ, baseY);
        Vec3 c3 = sampleSurface(level, player, maxX, maxZ, baseY);
        Vec3 c4 = sampleSurface(level, player, maxX, minZ, baseY);

        float red = placementValid ? VALID_R : INVALID_R;
        float green = placementValid ? VALID_G : INVALID_G;
        float blue = placementValid ? VALID_B : INVALID_B;
        float alpha = placementValid ? 0.72F : 0.9F;

        renderWorldLine(poseStack, lineConsumer, cameraPos, c1, c2, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, c2, c3, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, c3, c4, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, c4, c1, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, c1, c3, red, green, blue, alpha * 0.65F);
        renderWorldLine(poseStack, lineConsumer, cameraPos, c2, c4, red, green, blue, alpha * 0.65F);

        // These points sit 0.01 above the box bottom, so each drop line shows how far the terrain
        // at a corner differs from the entity's base.
        Vec3 b1 = new Vec3(minX, baseY + 0.01D, minZ);
        Vec3 b2 = new Vec3(minX, baseY + 0.01D, maxZ);
        Vec3 b3 = new Vec3(maxX, baseY + 0.01D, maxZ);
        Vec3 b4 = new Vec3(maxX, baseY + 0.01D, minZ);
        renderWorldLine(poseStack, lineConsumer, cameraPos, b1, c1, red, green, blue, alpha * 0.45F);
        renderWorldLine(poseStack, lineConsumer, cameraPos, b2, c2, red, green, blue, alpha * 0.45F);
        renderWorldLine(poseStack, lineConsumer, cameraPos, b3, c3, red, green, blue, alpha * 0.45F);
        renderWorldLine(poseStack, lineConsumer, cameraPos, b4, c4, red, green, blue, alpha * 0.45F);

        if (!placementValid) {
            // The X is raised 0.12 above the highest of the four corners so uneven ground does not
            // hide it.
            Vec3 center = new Vec3((minX + maxX) * 0.5D, Math.max(Math.max(c1.f_82480_, c2.f_82480_), Math.max(c3.f_82480_, c4.f_82480_)) + 0.12D, (minZ + maxZ) * 0.5D);
            renderWorldLine(poseStack, lineConsumer, cameraPos,
                    center.m_82520_(-INVALID_CROSS_SIZE, 0.0D, -INVALID_CROSS_SIZE),
                    center.m_82520_(INVALID_CROSS_SIZE, 0.0D, INVALID_CROSS_SIZE),
                    INVALID_R, INVALID_G, INVALID_B, 0.95F);
            renderWorldLine(poseStack, lineConsumer, cameraPos,
                    center.m_82520_(-INVALID_CROSS_SIZE, 0.0D, INVALID_CROSS_SIZE),
                    center.m_82520_(INVALID_CROSS_SIZE, 0.0D, -INVALID_CROSS_SIZE),
                    INVALID_R, INVALID_G, INVALID_B, 0.95F);
        }
    }

    /**
     * Draws the preview entity itself, tinted green-white when valid and red-white when invalid.
     * Light is taken from the level at placementPos.m_7494_().
     */
    private static void renderGhostTurret(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, Vec3 cameraPos, Level level, BlockPos placementPos, float yaw, @Nullable AbstractTurretEntity previewEntity, boolean placementValid) {
        if (previewEntity == null) {
            return;
        }

        float red = placementValid ? VALID_R : INVALID_R;
        float green = placementValid ? VALID_G : INVALID_G;
        float blue = placementValid ? VALID_B : INVALID_B;
        float alpha = placementValid ? VALID_A : INVALID_A;
        int packedLight = LevelRenderer.m_109541_(level, placementPos.m_7494_());

        // Tints the entity renderer for the duration of this ghost draw only
        TurretEntityRenderer.pushPreviewState(red, green, blue, alpha);
        try {
            // The entity's coordinates minus the camera position match the camera-relative space
            // the line vertices use.
            Minecraft.m_91087_().m_91290_().m_114384_(
                    previewEntity,
                    previewEntity.m_20185_() - cameraPos.f_82479_,
                    previewEntity.m_20186_() - cameraPos.f_82480_,
                    previewEntity.m_20189_() - cameraPos.f_82481_,
                    0.0F,
                    Minecraft.m_91087_().m_91296_(),
                    poseStack,
                    bufferSource,
                    packedLight
            );
        } finally {
            TurretEntityRenderer.clearPreviewState();
        }
    }

    /**
     * Looks up the first container for originPos through TurretResupplyHelper. If one is found, it
     * outlines that block and draws a link from 0.15 above the anchor to 0.30 above the surface
     * sampled at the container's centre. It is used both for a placement and for a turret shown in
     * the screen.
     */
    private static void renderResupplyHighlight(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Level level,
            LocalPlayer player, BlockPos originPos, Vec3 anchorPos) {
        BlockPos containerPos = TurretResupplyHelper.findFirstContainer(level, originPos);
        if (containerPos == null) {
            return;
        }

        renderBlockBox(poseStack, lineConsumer, cameraPos, containerPos, RESUPPLY_R, RESUPPLY_G, RESUPPLY_B, RESUPPLY_A);
        // The container's own Y is the fallback if the clip finds no surface in that column.
        Vec3 containerTop = sampleSurface(level, player,
                containerPos.m_123341_() + 0.5D,
                containerPos.m_123343_() + 0.5D,
                containerPos.m_123342_()).m_82520_(0.0D, 0.30D, 0.0D);
        renderWorldLine(poseStack, lineConsumer, cameraPos, anchorPos.m_82520_(0.0D, 0.15D, 0.0D), containerTop,
                RESUPPLY_R, RESUPPLY_G, RESUPPLY_B, 0.55F);
    }

    /**
     * Draws one marker for each history entry, with no distance limit, in the order the state
     * returns them.
     */
    private static void renderReachabilityHistory(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos) {
        for (TurretPlacementPreviewState.ReachabilityHistoryEntry entry : TurretPlacementPreviewState.getReachabilityHistory()) {
            ColorSet colorSet = getHistoryColor(entry.status());
            renderHistoryMarker(poseStack, lineConsumer, cameraPos, entry.pos(), colorSet);
        }
    }

    /**
     * Maps each of the four statuses to its colour group, creating a new ColorSet on every call.
     */
    private static ColorSet getHistoryColor(TurretReachabilityHelper.ReachabilityStatus status) {
        return switch (status) {
            case REACHABLE -> new ColorSet(HISTORY_REACHABLE_R, HISTORY_REACHABLE_G, HISTORY_REACHABLE_B, HISTORY_REACHABLE_A);
            case BLOCKED -> new ColorSet(HISTORY_BLOCKED_R, HISTORY_BLOCKED_G, HISTORY_BLOCKED_B, HISTORY_BLOCKED_A);
            case OUT_OF_ELEVATION -> new ColorSet(HISTORY_ELEVATION_R, HISTORY_ELEVATION_G, HISTORY_ELEVATION_B, HISTORY_ELEVATION_A);
            case OUT_OF_RANGE -> new ColorSet(HISTORY_RANGE_R, HISTORY_RANGE_G, HISTORY_RANGE_B, HISTORY_RANGE_A);
        };
    }

    /**
     * Draws an inset square on the top face of the block at pos, plus its diagonals at 85 percent
     * alpha. The alpha boost is capped at 0.95, but with these constants the highest value is 0.28
     * + 0.35 = 0.63.
     */
    private static void renderHistoryMarker(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, BlockPos pos, ColorSet colorSet) {
        Vec3 p1 = new Vec3(pos.m_123341_() + HISTORY_INSET, pos.m_123342_() + HISTORY_SURFACE_Y, pos.m_123343_() + HISTORY_INSET);
        Vec3 p2 = new Vec3(pos.m_123341_() + HISTORY_INSET, pos.m_123342_() + HISTORY_SURFACE_Y, pos.m_123343_() + 1.0D - HISTORY_INSET);
        Vec3 p3 = new Vec3(pos.m_123341_() + 1.0D - HISTORY_INSET, pos.m_123342_() + HISTORY_SURFACE_Y, pos.m_123343_() + 1.0D - HISTORY_INSET);
        Vec3 p4 = new Vec3(pos.m_123341_() + 1.0D - HISTORY_INSET, pos.m_123342_() + HISTORY_SURFACE_Y, pos.m_123343_() + HISTORY_INSET);
        float alpha = Math.min(0.95F, colorSet.a() + 0.35F);

        renderWorldLine(poseStack, lineConsumer, cameraPos, p1, p2, colorSet.r(), colorSet.g(), colorSet.b(), alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p2, p3, colorSet.r(), colorSet.g(), colorSet.b(), alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p3, p4, colorSet.r(), colorSet.g(), colorSet.b(), alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p4, p1, colorSet.r(), colorSet.g(), colorSet.b(), alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p1, p3, colorSet.r(), colorSet.g(), colorSet.b(), alpha * 0.85F);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p2, p4, colorSet.r(), colorSet.g(), colorSet.b(), alpha * 0.85F);
    }

    /**
     * The twelve edges of the unit cube at pos: four on the bottom, four on the top and four
     * vertical.
     */
    private static void renderBlockBox(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, BlockPos pos, float red, float green, float blue, float alpha) {
        Vec3 p000 = new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        Vec3 p001 = new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_() + 1.0D);
        Vec3 p010 = new Vec3(pos.m_123341_(), pos.m_123342_() + 1.0D, pos.m_123343_());
        Vec3 p011 = new Vec3(pos.m_123341_(), pos.m_123342_() + 1.0D, pos.m_123343_() + 1.0D);
        Vec3 p100 = new Vec3(pos.m_123341_() + 1.0D, pos.m_123342_(), pos.m_123343_());
        Vec3 p101 = new Vec3(pos.m_123341_() + 1.0D, pos.m_123342_(), pos.m_123343_() + 1.0D);
        Vec3 p110 = new Vec3(pos.m_123341_() + 1.0D, pos.m_123342_() + 1.0D, pos.m_123343_());
        Vec3 p111 = new Vec3(pos.m_123341_() + 1.0D, pos.m_123342_() + 1.0D, pos.m_123343_() + 1.0D);

        renderWorldLine(poseStack, lineConsumer, cameraPos, p000, p100, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p100, p101, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p101, p001, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p001, p000, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p010, p110, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p110, p111, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p111, p011, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p011, p010, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p000, p010, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p100, p110, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p101, p111, red, green, blue, alpha);
        renderWorldLine(poseStack, lineConsumer, cameraPos, p001, p011, red, green, blue, alpha);
    }

    /**
     * Finds the ground Y at x/z by clipping a vertical ray through a window around both fallbackY
     * and the column's MOTION_BLOCKING_NO_LEAVES heightmap height. The window is clamped by
     * level.m_151558_() - 1 above and level.m_141937_() below. Colliders and any fluid both stop
     * the ray, so water surfaces count as ground.
     */
    private static Vec3 sampleSurface(Level level, LocalPlayer player, double x, double z, double fallbackY) {
        long cacheKey = surfaceCacheKey(x, z);
        Double cachedY = SURFACE_Y_CACHE.get(cacheKey);
        if (cachedY != null) {
            // A cache hit keeps the requested x and z but reuses the Y found first in that
            // 1/8-block cell.
            return new Vec3(x, cachedY + SURFACE_OFFSET, z);
        }

        int blockX = Mth.m_14107_(x);
        int blockZ = Mth.m_14107_(z);
        int approximateTopY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, blockX, blockZ);
        // Example: with fallbackY 64 and a heightmap of 70, startY = max(66, 72) = 72 and endY =
        // min(62, 66) = 62, so the ray runs from 72 down to 62.
        double startY = Math.min(level.m_151558_() - 1.0D, Math.max(fallbackY + 2.0D, approximateTopY + 2.0D));
        double endY = Math.max(level.m_141937_(), Math.min(fallbackY - 2.0D, approximateTopY - 4.0D));
        // Clamping near the build limits can invert the window; the ray then falls back to six
        // blocks below the start, still no lower than the bottom limit.
        if (endY >= startY) {
            endY = Math.max(level.m_141937_(), startY - 6.0D);
        }

        Vec3 start = new Vec3(x, startY, z);
        Vec3 end = new Vec3(x, endY, z);
        ClipContext context = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player);
        HitResult hit = level.m_45547_(context);

        double surfaceY;
        if (hit.m_6662_() != HitResult.Type.MISS) {
            surfaceY = hit.m_82450_().f_82480_;
        } else {
            // On a miss, the heightmap height is used if it lies above level.m_141937_();
            // otherwise fallbackY is.
            surfaceY = approximateTopY > level.m_141937_() ? approximateTopY : fallbackY;
        }

        // The raw Y is stored without SURFACE_OFFSET, so the offset is added exactly once on both
        // paths.
        SURFACE_Y_CACHE.put(cacheKey, surfaceY);
        return new Vec3(x, surfaceY + SURFACE_OFFSET, z);
    }

    // Packs x and z, quantized to 1/8 block, into one long
    private static long surfaceCacheKey(double x, double z) {
        // Example: x = 10.3 gives 82 and z = 5.9 gives 47, so the key is (82 << 32) ^ 47.
        long quantizedX = Mth.m_14107_(x * 8.0D);
        long quantizedZ = Mth.m_14107_(z * 8.0D);
        // Masking z to 32 bits stops a negative z from sign-extending into and flipping the x half
        // of the key.
        return (quantizedX << 32) ^ (quantizedZ & 0xffffffffL);
    }

    /**
     * Converts both ends to camera-relative floats, which keeps precision far from the origin.
     * Both vertices share the unnormalised direction from start to end as their line normal.
     */
    private static void renderWorldLine(PoseStack poseStack, VertexConsumer lineConsumer, Vec3 cameraPos, Vec3 start, Vec3 end, float red, float green, float blue, float alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        float startX = (float) (start.f_82479_ - cameraPos.f_82479_);
        float startY = (float) (start.f_82480_ - cameraPos.f_82480_);
        float startZ = (float) (start.f_82481_ - cameraPos.f_82481_);
        float endX = (float) (end.f_82479_ - cameraPos.f_82479_);
        float endY = (float) (end.f_82480_ - cameraPos.f_82480_);
        float endZ = (float) (end.f_82481_ - cameraPos.f_82481_);
        float normalX = endX - startX;
        float normalY = endY - startY;
        float normalZ = endZ - startZ;

        addLineVertex(lineConsumer, matrix, normalMatrix, startX, startY, startZ, normalX, normalY, normalZ, red, green, blue, alpha);
        addLineVertex(lineConsumer, matrix, normalMatrix, endX, endY, endZ, normalX, normalY, normalZ, red, green, blue, alpha);
    }

    /**
     * Emits one vertex by chaining the pose-transformed position, the RGBA colour and the normal
     * through the normal matrix, before m_5752_. renderWorldLine calls it twice for each segment.
     */
    private static void addLineVertex(VertexConsumer lineConsumer, Matrix4f pose, Matrix3f normalMatrix, float posX, float posY, float posZ, float normalX, float normalY, float normalZ, float red, float green, float blue, float alpha) {
        lineConsumer.m_252986_(pose, posX, posY, posZ)
                .m_85950_(red, green, blue, alpha)
                .m_252939_(normalMatrix, normalX, normalY, normalZ)
                .m_5752_();
    }

    /**
     * Holds one RGBA colour for the history markers, so getHistoryColor can return a status's four
     * components together.
     */
    private record ColorSet(float r, float g, float b, float a) {
    }
}
