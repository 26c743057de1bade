/*
 * A GeckoLib renderer for turret entities. Before each render it clears the entity's cached bone
 * positions. While bones are drawn, it stores the world positions of every barrel's muzzle and
 * shell-eject bones in TurretBoneWorldCache. After the model it draws shells through
 * TurretShellManager. A thread-local preview state, set by pushPreviewState and removed by
 * clearPreviewState, swaps the render type and tints vertex colours. TurretEntityModel also checks
 * that state to suppress idle scanning.
 */
package com.core.turrettacz.client.renderer;

import com.core.turrettacz.client.model.TurretEntityModel;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.turret.TurretBarrelDefinition;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class TurretEntityRenderer<T extends AbstractTurretEntity> extends GeoEntityRenderer<T> {
    private static final boolean DEBUG_BARREL_MARKERS = false;
    private static final float MARKER_SIZE = 0.12F;
    /**
     * Thread-local, so a preview tint only affects renders on the thread that set it; callers must
     * clear it afterwards or later renders on that thread stay tinted.
     */
    private static final ThreadLocal<PreviewRenderState> PREVIEW_STATE = new ThreadLocal<>();

    private record PreviewRenderState(float red, float green, float blue, float alpha) {
    }

    public TurretEntityRenderer(EntityRendererProvider.Context context) {
        super(context, new TurretEntityModel<>());
    }

    /**
     * Replaces any state already set on this thread; calls do not nest.
     */
    public static void pushPreviewState(float red, float green, float blue, float alpha) {
        PREVIEW_STATE.set(new PreviewRenderState(red, green, blue, alpha));
    }

    public static void clearPreviewState() {
        PREVIEW_STATE.remove();
    }

    public static boolean isPreviewRenderActive() {
        return PREVIEW_STATE.get() != null;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Clearing first means that after super returns, the cache holds only positions resolved
        // in this pass.
        TurretBoneWorldCache.clearEntity(entity.m_19879_());
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        TurretShellManager.renderShells(entity, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
        PreviewRenderState preview = PREVIEW_STATE.get();
        // In preview mode the texture goes to RenderType.m_110473_ instead of GeckoLib's default
        // choice.
        if (preview != null) {
            return RenderType.m_110473_(texture);
        }
        return super.getRenderType(animatable, texture, bufferSource, partialTick);
    }

    @Override
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        PreviewRenderState preview = PREVIEW_STATE.get();
        // The incoming colour is multiplied by the preview's factors, so a preview alpha of 0.5
        // halves the alpha of this bone.
        if (preview != null) {
            red *= preview.red();
            green *= preview.green();
            blue *= preview.blue();
            alpha *= preview.alpha();
        }

        int barrelIndex = findTrackedBarrelIndex(animatable, bone.getName());
        boolean shouldTrack = barrelIndex >= 0;
        if (shouldTrack) {
            // Tracking matrices must be on before super renders the bone, or the world position
            // read afterwards is not computed for this pass.
            bone.setTrackingMatrices(true);
        }

        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);

        if (shouldTrack) {
            Vector3d worldPos = bone.getWorldPosition();
            Vec3 resolved = new Vec3(worldPos.x, worldPos.y, worldPos.z);
            TurretBarrelDefinition barrel = animatable.getDefinition().barrel(barrelIndex);
            // A bone named as both muzzle and shell eject is stored only as a muzzle. A name
            // shared by several barrels is credited to the lowest index, from
            // findTrackedBarrelIndex.
            if (bone.getName().equals(barrel.muzzleBoneName())) {
                TurretBoneWorldCache.putMuzzlePosition(animatable.m_19879_(), barrelIndex, resolved);
            } else if (bone.getName().equals(barrel.shellEjectBoneName())) {
                TurretBoneWorldCache.putShellEjectPosition(animatable.m_19879_(), barrelIndex, resolved);
            }
        }
    }

    private void renderDebugBarrelMarkers(T entity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        // Positions are made relative to the entity's position at this partial tick, matching the
        // pose stack's origin at the entity.
        Vec3 renderOrigin = entity.m_20318_(partialTick);
        VertexConsumer lineBuffer = bufferSource.m_6299_(RenderType.m_110504_());
        poseStack.m_85836_();

        for (int barrelIndex = 0; barrelIndex < entity.getDefinition().barrelCount(); barrelIndex++) {
            Vec3 muzzlePos = entity.getMuzzlePosition(barrelIndex);
            Vec3 shellPos = entity.getShellEjectPosition(barrelIndex);
            Vec3 muzzleRel = muzzlePos.m_82546_(renderOrigin);
            Vec3 shellRel = shellPos.m_82546_(renderOrigin);

            // Crosses at the entity-reported muzzle and shell positions. Where a cached bone
            // position exists, a smaller cross plus a link show how far it lies from the reported
            // one.
            drawCross(lineBuffer, poseStack, muzzleRel, MARKER_SIZE, 0.15F, 0.95F, 1.0F, 1.0F);
            drawCross(lineBuffer, poseStack, shellRel, MARKER_SIZE * 0.9F, 1.0F, 0.65F, 0.15F, 1.0F);

            Vec3 resolvedMuzzle = TurretBoneWorldCache.getMuzzlePosition(entity.m_19879_(), barrelIndex).orElse(null);
            if (resolvedMuzzle != null) {
                Vec3 resolvedRel = resolvedMuzzle.m_82546_(renderOrigin);
                drawCross(lineBuffer, poseStack, resolvedRel, MARKER_SIZE * 0.85F, 1.0F, 0.1F, 1.0F, 1.0F);
                drawLink(lineBuffer, poseStack, muzzleRel, resolvedRel, 0.85F, 0.35F, 1.0F, 0.55F);
            }

            Vec3 resolvedShell = TurretBoneWorldCache.getShellEjectPosition(entity.m_19879_(), barrelIndex).orElse(null);
            if (resolvedShell != null) {
                Vec3 resolvedRel = resolvedShell.m_82546_(renderOrigin);
                drawCross(lineBuffer, poseStack, resolvedRel, MARKER_SIZE * 0.75F, 1.0F, 1.0F, 0.1F, 1.0F);
                drawLink(lineBuffer, poseStack, shellRel, resolvedRel, 1.0F, 0.95F, 0.3F, 0.55F);
            }

            // With more than one barrel, each barrel's shell point is also linked to its muzzle.
            if (entity.getDefinition().barrelCount() > 1) {
                drawLink(lineBuffer, poseStack, shellRel, muzzleRel, 0.55F, 0.55F, 1.0F, 0.45F);
            }
        }

        poseStack.m_85849_();
    }

    /**
     * Returns the first barrel whose muzzle or shell-eject bone has this name, or -1 so the bone
     * is not tracked.
     */
    private int findTrackedBarrelIndex(T entity, String boneName) {
        for (int i = 0; i < entity.getDefinition().barrelCount(); i++) {
            TurretBarrelDefinition barrel = entity.getDefinition().barrel(i);
            if (boneName.equals(barrel.muzzleBoneName()) || boneName.equals(barrel.shellEjectBoneName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Three axis-aligned segments through the centre, each 2 * size long.
     */
    private void drawCross(VertexConsumer buffer, PoseStack poseStack, Vec3 center, float size, float red, float green, float blue, float alpha) {
        drawLine(buffer, poseStack, center.m_82520_(-size, 0.0D, 0.0D), center.m_82520_(size, 0.0D, 0.0D), red, green, blue, alpha);
        drawLine(buffer, poseStack, center.m_82520_(0.0D, -size, 0.0D), center.m_82520_(0.0D, size, 0.0D), red, green, blue, alpha);
        drawLine(buffer, poseStack, center.m_82520_(0.0D, 0.0D, -size), center.m_82520_(0.0D, 0.0D, size), red, green, blue, alpha);
    }

    private void drawLink(VertexConsumer buffer, PoseStack poseStack, Vec3 from, Vec3 to, float red, float green, float blue, float alpha) {
        drawLine(buffer, poseStack, from, to, red, green, blue, alpha);
    }

    private void drawLine(VertexConsumer buffer, PoseStack poseStack, Vec3 from, Vec3 to, float red, float green, float blue, float alpha) {
        float dx = (float) (to.f_82479_ - from.f_82479_);
        float dy = (float) (to.f_82480_ - from.f_82480_);
        float dz = (float) (to.f_82481_ - from.f_82481_);
        float length = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
        // Segments shorter than 0.0001 are skipped, which also avoids dividing by zero when
        // normalising.
        if (length <= 0.0001F) {
            return;
        }
        // The unit direction is written as each vertex's normal.
        float nx = dx / length;
        float ny = dy / length;
        float nz = dz / length;

        // Colour channels are truncated to 0..255, so 0.95 becomes 242.
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_)
            .m_6122_((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255))
            .m_252939_(poseStack.m_85850_().m_252943_(), nx, ny, nz)
            .m_5752_();
        buffer.m_252986_(poseStack.m_85850_().m_252922_(), (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_)
            .m_6122_((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255))
            .m_252939_(poseStack.m_85850_().m_252943_(), nx, ny, nz)
            .m_5752_();
    }
}
