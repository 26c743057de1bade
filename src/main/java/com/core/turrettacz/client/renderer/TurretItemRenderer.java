/*
 * A GeckoLib item renderer for turret items. It scales each item by a factor chosen from its id
 * path. It then translates and rotates according to the display context before handing over to
 * GeckoLib's preRender. In the GUI it adds a per-id offset plus a fixed recentring, tilts the
 * model and yaws it to a fixed angle. The renderer uses GeckoLib's alternate GUI lighting.
 */
package com.core.turrettacz.client.renderer;

import com.core.turrettacz.client.model.TurretItemModel;
import com.core.turrettacz.item.TurretItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class TurretItemRenderer extends GeoItemRenderer<TurretItem> {
    private static final float GUI_YAW_DEGREES = 208.0F;
    /**
     * Added to every item's GUI offset after scaling, so the shift is in scaled units.
     */
    private static final double GUI_ROTATED_RECENTER_X = 2.0D;
    private static final double GUI_ROTATED_RECENTER_Y = 0.5D;

    public TurretItemRenderer(TurretItemModel model) {
        super(model);
        this.useAlternateGuiLighting();
    }

    @Override
    public void preRender(PoseStack poseStack, TurretItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        float baseScale = getBaseScale(animatable);
        // Scaling comes first, so every later translation is multiplied by it. For turret_308 at
        // 0.50, the GUI x shift of 2.04 moves the model 1.02 units.
        poseStack.m_85841_(baseScale, baseScale, baseScale);

        if (this.renderPerspective == ItemDisplayContext.GUI) {
            Transform guiTransform = getGuiTransform(animatable);
            // For turret_308 this translates by (0.04 + 2.0, -0.58 + 0.5, -0.02) = (2.04, -0.08,
            // -0.02).
            poseStack.m_85837_(guiTransform.offsetX() + GUI_ROTATED_RECENTER_X, guiTransform.offsetY() + GUI_ROTATED_RECENTER_Y, guiTransform.offsetZ());
            // The -16 degree tilt about X is applied before the 208 degree yaw about Y, both
            // pivoting on the translated point.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-16.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(GUI_YAW_DEGREES));
        } else if (this.renderPerspective.m_269069_()) {
            poseStack.m_85837_(0.0D, -0.15D, 0.0D);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        } else if (this.renderPerspective == ItemDisplayContext.GROUND) {
            poseStack.m_85837_(0.0D, 0.05D, 0.0D);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(18.0F));
        } else if (this.renderPerspective == ItemDisplayContext.FIXED) {
            poseStack.m_85837_(0.0D, -0.10D, 0.0D);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(25.0F));
        } else {
            poseStack.m_85837_(0.0D, -0.35D, 0.0D);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-75.0F));
        }

        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    private static float getBaseScale(TurretItem item) {
        // Unlisted ids use 0.50, the same factor as turret_308.
        return switch (item.getDefinition().itemId().m_135815_()) {
            case "turret_308" -> 0.50F;
            case "turret_556_dual" -> 0.46F;
            case "81_mm_mortar_turret" -> 0.34F;
            case "turret_4570_sniper" -> 0.48F;
            default -> 0.50F;
        };
    }

    private static Transform getGuiTransform(TurretItem item) {
        // Unlisted ids share turret_308's offsets except x, which is 0.02 instead of 0.04.
        return switch (item.getDefinition().itemId().m_135815_()) {
            case "turret_308" -> new Transform(0.04D, -0.58D, -0.02D);
            case "81_mm_mortar_turret" -> new Transform(0.00D, -0.48D, -0.01D);
            case "turret_4570_sniper" -> new Transform(0.02D, -0.56D, -0.02D);
            case "turret_556_dual" -> new Transform(0.00D, -0.60D, -0.01D);
            default -> new Transform(0.02D, -0.58D, -0.02D);
        };
    }

    /**
     * Per-item GUI translation, added to the recentring constants and applied after the base
     * scale.
     */
    private record Transform(double offsetX, double offsetY, double offsetZ) {
    }
}
