// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.ThrownItemRenderer: draws an ItemSupplier entity as its item sprite.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemDisplayContext;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) { super(context); }

    /**
     * The near-camera check here measures to the camera position; vanilla measures to the camera's
     * entity.
     */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Hidden for its first 2 ticks when within 3.5 blocks of the camera (it would appear inside the thrower's view).
        if (entity.f_19797_ < 2 && entity.m_20182_().m_82557_(entityRenderDispatcher.camera.m_90583_()) < 12.25D) return;
        // The item as the GROUND display draws it, turned to face the camera.
        poseStack.m_85836_();
        poseStack.m_252781_(entityRenderDispatcher.camera.rotation());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        Minecraft.m_91087_().getItemRenderer().renderStatic(entity.m_7846_(), ItemDisplayContext.GROUND, packedLight, 10 << 16, poseStack, buffers);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }
}
