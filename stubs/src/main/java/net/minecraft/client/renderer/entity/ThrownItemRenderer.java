// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.ThrownItemRenderer: draws an ItemSupplier entity as its item sprite.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ThrownItemRenderer<T extends Entity & ItemSupplier> extends EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Hidden for its first 2 ticks when within 3.5 blocks of the camera (it would appear inside the thrower's view).
        if (entity.f_19797_ < 2 && entity.m_20182_().m_82557_(entityRenderDispatcher.camera.m_90583_()) < 12.25D) return;
        ItemStack stack = entity.m_7846_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (!stack.m_41619_() && id != null) {
            // The item's sprite (textures/item/<id>.png) on one camera-facing quad, as the GROUND item model draws it.
            VertexConsumer quad = buffers.m_6299_(RenderType.m_110458_(new ResourceLocation(id.m_135827_(), "textures/item/" + id.m_135815_() + ".png")));
            poseStack.m_85836_();
            poseStack.m_252781_(entityRenderDispatcher.camera.rotation());
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
            PoseStack.Pose pose = poseStack.m_85850_();
            float[][] corners = {{-0.25F, -0.25F, 0, 1}, {0.25F, -0.25F, 1, 1}, {0.25F, 0.25F, 1, 0}, {-0.25F, 0.25F, 0, 0}};
            for (float[] c : corners) {
                quad.m_252986_(pose.m_252922_(), c[0], c[1], 0.0F).m_6122_(255, 255, 255, 255).m_7421_(c[2], c[3])
                        .m_86008_(10 << 16).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F).m_5752_();
            }
            poseStack.m_85849_();
        }
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }
}
