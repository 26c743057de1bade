/*
 * A GeckoLib model that reads the geometry, texture and animation locations from the turret's
 * definition. After each animation pass it turns the horizontal and vertical mount bones toward
 * the entity's render yaw and pitch. An idle scan sway can be added to that aim. The sway is
 * switched off while TurretEntityRenderer has a preview state on this thread, or when the
 * definition disables idle scanning.
 */
package com.core.turrettacz.client.model;

import com.core.turrettacz.client.renderer.TurretEntityRenderer;
import com.core.turrettacz.entity.AbstractTurretEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class TurretEntityModel<T extends AbstractTurretEntity> extends GeoModel<T> {
    @Override
    public ResourceLocation getModelResource(T animatable) {
        return animatable.getDefinition().modelResource();
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return animatable.getDefinition().textureResource();
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animatable.getDefinition().animationResource();
    }

    @Override
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        CoreGeoBone rotatingMount = this.getAnimationProcessor().getBone(animatable.getDefinition().horizontalBoneName());
        CoreGeoBone rotatingMountVertical = this.getAnimationProcessor().getBone(animatable.getDefinition().verticalBoneName());
        // Both bones must exist for either to be rotated; a model missing one keeps only its
        // animated pose.
        if (rotatingMount == null || rotatingMountVertical == null) {
            return;
        }

        float yaw = animatable.getRenderYaw();
        float pitch = animatable.getRenderPitch();

        // The blend only decides whether the offsets are fetched: above 0.001 both are read from
        // the entity, otherwise both stay 0.
        float idleBlend = TurretEntityRenderer.isPreviewRenderActive() || !animatable.getDefinition().idleScanEnabled()
            ? 0.0F
            : animatable.getClientIdleBlend();
        float idleYawOffset = idleBlend > 0.001F ? getIdleScanYawOffset(animatable, animationState.getPartialTick()) : 0.0F;
        float idlePitchOffset = idleBlend > 0.001F ? getIdleScanPitchOffset(animatable, animationState.getPartialTick()) : 0.0F;

        // Yaw, idle offset and the model's yaw offset are summed in degrees, then the sum is
        // flipped by the sign and converted to radians. For example, 30 + 5 + 180 with sign -1
        // gives -215 degrees, about -3.75 rad.
        rotatingMount.setRotY((float) Math.toRadians((yaw + idleYawOffset + animatable.getDefinition().modelYawOffsetDegrees()) * animatable.getDefinition().horizontalRotationSign()));
        // Only pitch plus idle offset is flipped by the sign; the render offset is added
        // afterwards. For example, pitch 10, sign -1 and offset 5 give -5 degrees.
        rotatingMountVertical.setRotX((float) Math.toRadians((pitch + idlePitchOffset) * animatable.getDefinition().verticalRotationSign() + animatable.getDefinition().verticalAimRenderOffsetDegrees()));
    }

    /**
     * Static so other code can read the same sway the model applies; it delegates to the entity
     * with the frame's partial tick.
     */
    public static float getIdleScanYawOffset(AbstractTurretEntity animatable, float partialTick) {
        return animatable.getClientIdleYawOffset(partialTick);
    }

    public static float getIdleScanPitchOffset(AbstractTurretEntity animatable, float partialTick) {
        return animatable.getClientIdlePitchOffset(partialTick);
    }

}
